/*
 * Holds a tier, animation type, optional URL and reason, plus the observed network and memory
 * flags.
 */
package app.media3

data class AnimationDecision(
    val tier: ResourceStatus,
    val animationType: String,
    val animationUrl: String?,
    val reason: String,
    val isMeteredNetwork: Boolean,
    val hasValidatedNetwork: Boolean,
    val isLowMemoryPressure: Boolean
)
