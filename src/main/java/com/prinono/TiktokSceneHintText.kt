/*
 * Holds a list of hint texts in several languages, plus a shared default instance and a constant
 * key name. Building the class with no arguments yields the full built-in list.
 */
package com.prinono

import com.brirevel.kb.annotations.NoProguard

@NoProguard
data class TiktokSceneHintText(
    val postHintTexts: List<String> = listOf(
        "Describe your video",
        "Share your thoughts",
        "Type something",
        "Add description",
        "Writing a long description",
        "Create more informative",
        "Go into greater detail",
        "Saisis quelque chose",
        "Deskripsikan",
        "Jelaskan video buatan Anda",
        "Describe tu video",
        "Descreva seu vídeo",
        "опишите свое видео",
        "\u0414\u043e\u0431\u0430\u0432\u044c\u0442\u0435 o\u043f\u0438c\u0430\u043d\u0438\u0435",
        "\u0414\u043b\u0438\u043d\u043d\u043e\u0435 \u043e\u043f\u0438\u0441\u0430\u043d\u0438\u0435 \u0443\u0432\u0435\u043b\u0438\u0427\u0438\u0432\u0430\u0435\u0442",
        "อธิบายวิดีโอของคุณ",
        "Ihulagway ang imong video",
        "Gambarkan video anda",
        "Ketik sesuatu",
        "Mô tả video của bạn"
    )
) {
    companion object {
        /**
         * JvmField exposes DEFAULT as a static field, so Java code reads it directly with no
         * getter on the companion.
         */
        @JvmField
        val DEFAULT = TiktokSceneHintText()
        const val TIKTOK_SCENE_HINT_TEXT = "tiktok_scene_hint_text"
    }
}
