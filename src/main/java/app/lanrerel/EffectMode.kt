package app.lanrerel

/**
 * How the next reduction's events are played: SILENT drops them (the state still applies), so a
 * catch-up after a pause does not replay as a burst of animations.
 */
enum class EffectMode {
    SILENT,
}
