package B7

/** Outcome of VoiceChatUtils.startVoiceForegroundService. */
enum class ForegroundStartResult {
    /** The service was started and its notification can show. */
    STARTED,

    /** The service was started, but notifications are off or the channel is blocked. */
    STARTED_NOTIFICATION_HIDDEN,

    /** The process may not start a foreground service now, or the start threw. */
    FAILED,
}
