package com.brirevel.kb.skins.preview

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.skin.ThemeSkinItem
import com.brirevel.kb.skins.data.DefaultSkinProvider
import java.io.Serializable
import skin.preview.SkinKeyboardPreviewFragment

/**
 * Shows the keyboard preview (try field and share targets) of a built-in theme that was just
 * applied; the screen closes with its preview.
 */
class SkinKeyboardPreviewActivity : FragmentActivity() {
    /** The extra "extraSkinKeyboardPreviewEntry": which built-in theme (index in DefaultSkinProvider) to show. */
    class Entry : Serializable {
        var themeIndex = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val entry = intent.getSerializableExtra("extraSkinKeyboardPreviewEntry") as? Entry ?: Entry()
        val index = if (entry.themeIndex in DefaultSkinProvider.SKIN_IDS.indices) entry.themeIndex else 0
        val skinId = DefaultSkinProvider.SKIN_IDS[index]
        val previewId = DefaultSkinProvider.PREVIEW_IDS[index]
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
                if (f is SkinKeyboardPreviewFragment && !isChangingConfigurations) {
                    finish()
                }
            }
        }, false)
        if (savedInstanceState == null) {
            val preview = SkinKeyboardPreviewFragment()
            preview.skin = ThemeSkinItem(previewId, previewId, DefaultSkinProvider.ICON_IDS[index], skinId, skinId)
            // The theme was applied by the screen that opened this one.
            preview.applyOnShow = false
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, preview, "SkinKeyboardPreviewFragment")
                .commit()
        }
    }
}
