package com.brirevel.kb.debug

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import binding.ActivitySwitchToolBinding

class ClearButtonWatcher(private val binding: ActivitySwitchToolBinding) : TextWatcher {

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
    }

    /**
     * The clear button shows only while there is text, and hides on null or empty.
     */
    override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        binding.clearBtn.visibility = if (charSequence.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun afterTextChanged(editable: Editable?) {
    }

}
