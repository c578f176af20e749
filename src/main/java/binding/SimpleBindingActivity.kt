package binding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.base.DataBindingConfig

/**
 * A page (fragment) drawn from a data-binding layout: initViewModel runs on create, the view comes
 * from createBindingConfig's layout bound through the app's binder mapper, and initView runs once
 * the view exists, with the page's arguments.
 */
abstract class SimpleBindingActivity<B : ViewDataBinding> : Fragment() {

    var binding: B? = null
        private set

    abstract fun createBindingConfig(): DataBindingConfig

    abstract fun initViewModel()

    abstract fun initView(arguments: Bundle)

    /** The view model shared with the hosting activity and its other pages. */
    fun <T : ViewModel> getActivityViewModel(type: Class<T>): T = ViewModelProvider(requireActivity())[type]

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val config = createBindingConfig()
        val root = inflater.inflate(config.layout, container, false)
        @Suppress("UNCHECKED_CAST")
        binding = bindLayout(config, root) as B
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.lifecycleOwner = viewLifecycleOwner
        initView(arguments ?: Bundle())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
