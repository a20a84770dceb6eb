/*
 * Describes one gift animation to show: the gift, sender and targets, animation and sound assets,
 * chroma-key settings, seat routing and enqueue time, and it serves as a playback queue entry.
 */
package app.media3

import app.playback.QueueEntry

data class VoiceGiftAnimationEvent(
    val diagTraceId: String? = null,
    val roomId: Int? = null,
    val giftId: Int?,
    val senderUserId: Int? = null,
    val quantity: Int?,
    val targetUserId: Int? = null,
    val animationType: String,
    val animationUrl: String?,
    val giftSoundUrl: String? = null,
    val giftIconUrl: String?,
    val enqueuedAtElapsedMs: Long? = null,
    val chromaKeyEnabled: Boolean,
    val chromaKeyColor: String?,
    val targetMode: String,
    val fromSeatId: Int?,
    val toSeatIds: List<Int>,
    val directShowcase: Boolean = false,
) : QueueEntry
