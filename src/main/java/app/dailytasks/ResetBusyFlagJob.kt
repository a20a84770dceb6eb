/*
 * Waits until the gate is idle, then marks it busy, even if cancelled.
 */
package app.dailytasks

import app.cache.disk.BusyGate

internal suspend fun resetBusyFlag(busyFlag: BusyGate) {
    try {
        busyFlag.awaitIdle()
    } finally {
        busyFlag.isBusy = true
    }
}
