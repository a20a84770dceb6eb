/*
 * Bundles the context, the original animation type and URLs, the queue backlog and failure count,
 * and the foreground and gift-effect UI flags.
 */
package app.media3

import android.content.Context

data class AnimationInputs(
    val context: Context,
    val originalAnimationType: String,
    val originalAnimationUrl: String?,
    val giftIconUrl: String?,
    val queueBacklog: Int,
    val recentRenderFailures: Int,
    val isInForeground: Boolean,
    val giftEffectsEnabled: Boolean,
    val isGiftBottomSheetVisible: Boolean
)
