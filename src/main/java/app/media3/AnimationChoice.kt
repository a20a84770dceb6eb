/*
 * Holds a chosen tier, animation type, optional URL and reason suffix.
 */
package app.media3

data class AnimationChoice(
    val tier: ResourceStatus,
    val animationType: String,
    val animationUrl: String?,
    val reasonSuffix: String
)
