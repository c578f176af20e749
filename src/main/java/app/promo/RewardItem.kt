package app.promo

/** What a rewarded video unlocks: the sticker package it was watched for. */
class RewardItem(val packageName: String)
