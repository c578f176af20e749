package com.brirevel.kb.minovik.business.model

/** The top-apps guide tooltip as the server sends it (parsed with Gson); icon is the image URL. */
class TopAppsTooltipsBean {
    var icon: String? = null
}
