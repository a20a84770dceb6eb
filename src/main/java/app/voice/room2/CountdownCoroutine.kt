/*
 * Suspends until deadlineMillis on the controller's clock, or resumes at once if that time has
 * passed, then clears cooldownJob and reapplies reduced state.
 */
package app.voice.room2

import kotlinx.coroutines.delay

internal suspend fun CountdownCoroutine(deadlineMillis: Long, controller: LanreRelController) {
    delay((deadlineMillis - controller.clock()).coerceAtLeast(0L))
    controller.cooldownJob = null
    controller.applyUpdate(controller.state.reduce(controller.clock(), emptyList()))
}
