/*
 * Base for data-binding activities that seals onDestroy, so subclasses cannot override its
 * teardown.
 */
package app.ui

import androidx.databinding.ViewDataBinding
import app.App
import binding.SimpleBindingActivity

abstract class BaseBindingActivity<B : ViewDataBinding> : SimpleBindingActivity<B>() {

	final override fun onDestroy() {
		super.onDestroy()
		val app = App.instance
	}
}
