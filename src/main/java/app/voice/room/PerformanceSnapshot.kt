package app.voice.room

/**
 * Device pressure read by [LantaRenEntry.readDeviceProfile] and the voice room effect settings
 * chosen from it: any pressure signal makes the profile constrained, with lighter effects.
 */
data class PerformanceSnapshot(
    val constrained: Boolean,
    val compactEffects: Boolean,
    val effectFrameMs: Long,
    val maxOverlayWaves: Int,
    val enterAnimAlpha: Float,
    val batterySaver: Boolean,
    val lowRamDevice: Boolean,
    val lowMemoryState: Boolean,
    val thermalPressure: Boolean,
)
