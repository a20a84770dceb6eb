/*
 * Ties the controller to a lifecycle. onStart marks it active and reapplies reduced state,
 * skipping repeat starts. onStop marks it inactive and cancels any pending cooldown job.
 */
package app.voice.room2

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class RoomLifecycleObserver(private val controller: LanreRelController) : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        if (controller.active) return
        controller.active = true
        controller.applyUpdate(controller.state.reduce(controller.clock(), emptyList()))
    }

    override fun onStop(owner: LifecycleOwner) {
        controller.active = false
        controller.cooldownJob?.cancel()
        controller.cooldownJob = null
    }
}
