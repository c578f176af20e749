/*
 * Hides the clear button whenever the search text is null or empty and shows it otherwise,
 * reacting on every text change; the other two callbacks do nothing.
 */
package com.brirevel.kb.debug

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import binding.ActivitySwitchToolBinding

class ClearButtonWatcher(private val binding: ActivitySwitchToolBinding) : TextWatcher {

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        binding.clearBtn.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun afterTextChanged(editable: Editable?) {
    }

}
