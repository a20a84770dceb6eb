package app.playback

import java.util.concurrent.atomic.AtomicInteger

/**
 * The full-screen gift video player a room's gift banner host hands its held-back entries to
 * (GiftBannerHost.flushPending) and releases on teardown (GiftBannerHost.release). The room's gift
 * handler (VoiceGiftSentHandler) hands it each gift animation and reads its backlog and recent
 * failures to pick the animation's tier.
 */
interface FullScreenVideoPlayback {
    fun handleEvent(entry: QueueEntry)

    fun releaseAll()

    /** Animations waiting to play. */
    val pendingCount: AtomicInteger

    /** Animations that failed to render lately. */
    val failureCount: AtomicInteger
}
