package binding

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import android.view.View
import androidx.databinding.ViewDataBinding
import app.base.DataBindingConfig
import com.brirevel.kb.DataBinderMapperImpl

/**
 * A screen drawn from a data-binding layout. onCreate runs initViewModel, then
 * getDataBindingConfig (which may read the view model), inflates the config's layout, binds it
 * through the app's binder mapper, hands the config's values to the binding, and ends with
 * initView.
 */
abstract class DataBindingActivity<B : ViewDataBinding> : AppCompatActivity() {

    var dataBinding: B? = null
        private set

    abstract fun initViewModel()

    abstract fun getDataBindingConfig(): DataBindingConfig

    abstract fun initView(bundle: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
        val config = getDataBindingConfig()
        val root = layoutInflater.inflate(config.layout, null)
        setContentView(root)
        @Suppress("UNCHECKED_CAST")
        val binding = bindLayout(config, root) as B
        binding.lifecycleOwner = this
        dataBinding = binding
        initView(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        dataBinding = null
    }
}

/** Binds ROOT, inflated from the config's layout, through the app's binder mapper and hands it the config's values. */
fun bindLayout(config: DataBindingConfig, root: View): ViewDataBinding {
    val binding = DataBinderMapperImpl().getDataBinder(null, root, config.layout)
    val params = config.bindingParams
    for (i in 0 until params.size()) {
        binding.setVariable(params.keyAt(i), params.valueAt(i))
    }
    return binding
}
