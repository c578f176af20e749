package com.brirevel.kb.skins.data

import com.brirevel.kb.R

/**
 * The built-in themes a launcher entry can apply (extra_default_theme_index): theme names with
 * res/xml/skin_NAME_config.xml, and their preview and icon images and shown names, by the same index.
 */
object DefaultSkinProvider {
    @JvmField
    val SKIN_IDS = arrayOf("preff", "black")

    @JvmField
    val PREVIEW_IDS = intArrayOf(R.drawable.skin_preff_miui_share, R.drawable.skin_preff_miui_black_share)

    @JvmField
    val ICON_IDS = intArrayOf(R.drawable.skin_preff_miui_icon, R.drawable.skin_preff_miui_black_icon)

    @JvmField
    val NAME_IDS = intArrayOf(R.string.skin_name_preff, R.string.skin_name_black)
}
