package app.playback

/** One full-screen gift video held back by GiftBannerHost until banners may show again. */
interface QueueEntry
