package app.cybeza

/**
 * How engaged the listener of the current voice session is: active, warned for being idle in the
 * background, or disconnected for it.
 */
enum class EngagementState {
    ACTIVE,
    IDLE_WARNING,
    IDLE_DISCONNECTED,
}
