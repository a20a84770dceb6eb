package app.lanrerel

/**
 * The battle call in flight (LanreRelController.pendingAction, LanreRelViewer.actionInFlight): one
 * of the room's battle endpoints (config, start, stop, round/stop).
 */
enum class PendingAction {
    CONFIG,
    START,
    STOP,
    STOP_ROUND,
}
