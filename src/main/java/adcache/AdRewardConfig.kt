package adcache

/** The store's rewarded-video ad state that StoreVideoUtils keeps; no field of it is read yet. */
class AdRewardConfig
