/*
 * Holds a toolbar guide bubble's icon (resource or URL), text, priority and unique key.
 */
package alrarel

import androidx.annotation.DrawableRes

data class ToolbarGuideBubbleBean(
    @DrawableRes val iconRes: Int,
    val iconUrl: String,
    val text: String,
    val priority: Int,
    val uniqueKey: String,
) {
    /**
     * Fills in an empty iconUrl, priority 10 and the fixed key wa_channel_bubble.
     */
    constructor(
        @DrawableRes iconRes: Int,
        text: String
    ) : this(iconRes, "", text, 10, "wa_channel_bubble")
}
