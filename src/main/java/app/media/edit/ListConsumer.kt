/*
 * Passes each activity-result list to the owner's handler as a SwitchLambda; all three kind
 * branches make the same call.
 */
package app.media.edit

import app.launcher.PermissionRequest

class ListConsumer(
    val owner: PermissionRequest,
    val kind: Int,
) : androidx.activity.result.ActivityResultCallback<List<*>> {

    override fun onActivityResult(value: List<*>) {
        when (kind) {
            0 -> ((owner.handler as SwitchLambda)).invoke(value)
            1 -> ((owner.handler as SwitchLambda)).invoke(value)
            else -> ((owner.handler as SwitchLambda)).invoke(value)
        }
    }
}
