/*
 * Lists the switch keys stored under "SAVES_KET_SP", filtered by the search text and sorted, and
 * opens SwitchEditActivity when a key is tapped. loadSwitches builds SwitchUiData items on the IO
 * dispatcher and posts them to the view model's LiveData, whose observer feeds the
 * MultiTypeAdapter. The adapter is created in getDataBindingConfig, which reads viewModel, so
 * initViewModel must have run first or the lateinit access throws. onUpdateFinish is added to
 * SwitchConfigs.callbackQueue in initView and removed in onDestroy.
 */
package com.brirevel.kb.debug

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.brirevel.kb.R
import com.brirevel.kb.util.ToastHelper
import app.zenrimex.ActionClickListener
import app.base.DataBindingConfig
import app.ui.BaseDataBindingActivity
import com.minenia.global.jetpackmvvm.adapter.ItemBinder
import com.minenia.global.jetpackmvvm.adapter.MultiTypeAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.SwitchConfigs
import app.ViewActionRunnable
import binding.ActivitySwitchToolBinding
import app.ui.listeners.MultiActionClickListener
import app.ui.listeners.SwitchToolsViewModel
import app.ui.listeners.SwitchUiData
import app.ui.listeners.ToolsClickListener
import java.util.Locale

class SwitchToolsActivity : BaseDataBindingActivity<ActivitySwitchToolBinding>() {

    private lateinit var viewModel: SwitchToolsViewModel // ViewModel对象
    private lateinit var adapter: MultiTypeAdapter

    override fun getDataBindingConfig(): DataBindingConfig {
        adapter = MultiTypeAdapter(this).apply {
            register(SwitchUiData::class.java, ItemBinder(R.layout.layout_item_switch_tool))
        }
        val config = DataBindingConfig(R.layout.activity_switch_tool, viewModel)
        // The adapter goes into binding slot 1 only when nothing occupies that slot yet.
        if (config.bindingParams.get(1) == null) {
            config.bindingParams.put(1, adapter)
        }
        return config
    }

    override fun initView(bundle: Bundle?) {
        adapter.itemClickCallback = { _, data, _ ->
            if (data is SwitchUiData) {
                // A key whose stored string is empty is marked old and cannot be edited.
                if (data.isOldSwitch) {
                    ToastHelper.getInstance().showToast(Toast.LENGTH_SHORT, "老弹窗不支持编辑")
                } else {
                    val intent = Intent(this@SwitchToolsActivity, SwitchEditActivity::class.java)
                    intent.putExtra("key", data.key)
                    // Request code 10086 is checked again in onActivityResult.
                    startActivityForResult(intent, 10086)
                }
            }
        }

        dataBinding?.also { dataBinding ->
            // 返回键
            dataBinding.backBtn.setOnClickListener(ToolsClickListener(this, 0))
            // 点击清空按钮清除搜索文字
            dataBinding.clearBtn.setOnClickListener(MultiActionClickListener(dataBinding, 0))
            // 搜索文字变更
            dataBinding.editText.addTextChangedListener(ClearButtonWatcher(dataBinding))
            // 搜索功能
            dataBinding.searchBtn.setOnClickListener(ActionClickListener(this, 1))
            dataBinding.recyclerView.layoutManager = LinearLayoutManager(this)
            dataBinding.recyclerView.adapter = adapter
        }
        viewModel.switchItems.observe(this) { adapter.setItems(it) }

        loadSwitches()
        SwitchConfigs.callbackQueue.add(::onUpdateFinish)
    }

    override fun initViewModel() {
        viewModel = SwitchToolsViewModel()
    }

    private fun onUpdateFinish() {
        runOnUiThread(ViewActionRunnable(this, 1))
    }

    /**
     * 加载Switches列表
     */
    fun refresh() = loadSwitches()

    fun loadSwitches() {
        // The filter text is read on the calling thread before the switch to IO, and an empty
        // filter keeps every key.
        val filterText = dataBinding?.editText?.text?.toString().orEmpty()
        lifecycleScope.launch(Dispatchers.IO) {
            val localSwitchValue = SwitchConfigs.getStringValue("SAVES_KET_SP")
            // Empty segments are dropped, so "b,,A," gives ["b", "A"]. Repeated keys are not
            // merged and appear twice.
            val keys = localSwitchValue.split(",").filter { it.isNotEmpty() }
            // Matching with contains is case-sensitive, while the sort below ignores case, so "b"
            // and "A" end up ordered "A", "b". Locale.US keeps the lowercasing independent of the
            // device locale.
            val result = keys.map { key ->
                SwitchUiData(
                    key = key,
                    isOldSwitch = SwitchConfigs.getStringValue(key).isEmpty(),
                    isUseLocalConfig = SwitchConfigs.getLocalConfigFlag(key)
                )
            }
                .filter { it.key.contains(filterText) }
                .toMutableList()

            // 按字母排序
            result.sortWith { o1, o2 ->
                o1.key.lowercase(Locale.US).compareTo(o2.key.lowercase(Locale.US))
            }

            // The LiveData value is set on Main because setValue must be called on the main
            // thread.
            withContext(Dispatchers.Main) {
                viewModel.switchItems.value = result // 更新数据
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null data Intent counts as no update.
        val isUpdate = data?.getBooleanExtra("isUpdate", false) == true
        if (isUpdate && resultCode == Activity.RESULT_OK && requestCode == 10086) {
            loadSwitches()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the callback that initView added to the shared queue.
        SwitchConfigs.callbackQueue.remove(::onUpdateFinish)
    }

}
