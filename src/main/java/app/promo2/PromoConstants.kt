package app.promo2

/** The WhatsApp channel bubble's lines; the toolbar shows them in turn, one per show. */
object PromoConstants {
    @JvmField
    val promoMessages: List<String> = listOf(
        "Follow our WhatsApp channel for new themes",
        "Get free stickers on our WhatsApp channel",
        "Join our WhatsApp channel for keyboard tips",
    )
}
