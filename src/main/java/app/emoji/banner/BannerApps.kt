package app.emoji.banner

/**
 * The chat apps whose editors may show the emoji banner, by package name.
 */
object BannerApps {
    @JvmField
    val packageNames = arrayOf(
        "com.whatsapp",
        "com.facebook.orca",
        "com.facebook.mlite",
        "com.instagram.android",
        "org.telegram.messenger",
        "com.snapchat.android",
        "com.google.android.apps.messaging",
        "com.samsung.android.messaging",
        "com.viber.voip",
        "com.discord",
        "jp.naver.line.android",
        "kik.android",
        "com.skype.raider",
        "com.twitter.android"
    )
}
