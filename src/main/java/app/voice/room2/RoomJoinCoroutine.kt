/*
 * Runs one repository call and routes its result. Success and Inflight both continue into
 * controller.pollState, but Inflight first shows a string-resource message and polls with
 * different arguments. Any other result shows whatever message messageFor maps it to, if it maps
 * to one.
 */
package app.voice.room2

import app.bridge.DelayedInvoker
import app.ui.anim.AnimationSpec
import lanrerel.data.Inflight
import lanrerel.data.RepositoryResult
import lanrerel.data.Success

internal suspend fun RoomJoinCoroutine(
    delegate: suspend (Int, Int) -> RepositoryResult,
    startValue: Int,
    endValue: Int,
    controller: LanreRelController,
    onResult: (Any?) -> Unit,
    initialRequest: Boolean,
    onCancel: (Any?) -> Unit,
) {
    try {
        when (val result = delegate(startValue, endValue)) {
            Success -> controller.pollState(
                startValue,
                endValue,
                onResult,
                initialRequest,
                onComplete = DelayedInvoker(onCancel, 24, controller),
            )
            Inflight -> {
                // 2131889791 is a string resource id
                controller.deps.showMessage(controller.deps.resolveString(2131889791))
                controller.pollState(
                    startValue,
                    endValue,
                    onResult,
                    initialRequest,
                    1,
                    AnimationSpec(0),
                )
            }
            else -> LanreRelController.messageFor(controller, result)
                ?.let { controller.deps.showMessage(it) }
        }
    } finally {
        // This finally block runs even when delegate throws or the coroutine is cancelled, so
        // pendingAction does not stay set once this call ends.
        controller.pendingAction = null
        controller.refreshGate()
    }
}
