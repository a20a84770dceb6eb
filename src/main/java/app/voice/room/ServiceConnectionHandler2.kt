package app.voice.room

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import app.session2.UserSession2 as UserSession
import app.cybeza.VoiceSessionController
import com.solvifen.app.feature.voice.LantaRenActivity

/**
 * ServiceConnectionHandler's mode 0 of another version: the voice room activity's
 * connection to the voice service. It reads members this version's LantaRenActivity does not hold
 * (`roomEventListener`, `boundUserId`, `exitRoomAuthoritatively`, `lastState`), and nothing builds this mode
 * (the activity binds no service; the one builder, SudUnityMPBridgeMgr, passes mode 5). Kept out of the build,
 * under its own name so the two never meet.
 */
class ServiceConnectionHandler2(val target: Any, val mode: Int) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        when (mode) {
            0 -> {
                val activity = target as LantaRenActivity
                val room = activity.roomEventListener
                // A connection that arrives after the activity stopped wanting it, or while it is
                // finishing or destroyed, is released at once instead of being kept.
                if (activity.bindingActive &&
                    !activity.isFinishing && !activity.isDestroyed
                ) {
                    val currentUserId = UserSession.getUserId(activity)
                val previousUserId = activity.boundUserId
                // If the signed-in user changed between bind and connect, the binding belongs to
                // the old account, so it is dropped and the room is left instead of attaching the
                // new user to it.
                if (previousUserId != null && currentUserId != null &&
                    previousUserId != currentUserId
                ) {
                    runCatching { if (binder is LocalBinder)
                        VoiceSessionController.addListener(room) }
                    // unbindService can throw if the binding is already gone; runCatching keeps
                    // the teardown going so both flags still get cleared.
                    runCatching { activity.unbindService(this) }
                    activity.serviceBound = false
                    activity.bindingActive = false
                    activity.exitRoomAuthoritatively("account_switched_service_bind")
                } else {
                    activity.serviceBound = true
                    if (binder is LocalBinder) {
                        VoiceSessionController.registerListener(room)
                    }
                    // Pushes the activity's last known state right after attaching, so the service
                    // does not wait for the next change to learn it.
                    VoiceSessionController.setUiForeground(activity.lastState)
                }
            } else {
                runCatching { if (binder is LocalBinder)
                    VoiceSessionController.addListener(room) }
                runCatching { activity.unbindService(this) }
                activity.serviceBound = false
                activity.bindingActive = false
            }
            }
            else -> {}
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        when (mode) {
            0 -> {
                val activity = target as LantaRenActivity
                activity.serviceBound = false
                activity.bindingActive = false
                // On an unexpected disconnect the flags are cleared so a later bind is not skipped
                // as already active.
                VoiceSessionController.addListener(activity.roomEventListener)
            }
            else -> {}
        }
    }
}
