package app.playback

/**
 * The full-screen gift video player a room's gift banner host hands its held-back entries to
 * (GiftBannerHost.flushPending) and releases on teardown (GiftBannerHost.release).
 */
interface FullScreenVideoPlayback {
    fun handleEvent(entry: QueueEntry)

    fun releaseAll()
}
