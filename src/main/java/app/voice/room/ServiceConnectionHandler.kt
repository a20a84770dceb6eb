package app.voice.room

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import app.dispatch3.DispatchRunnable
import app.helpers.AppHelpers
import app.session2.UserSession2 as UserSession
import sud.unity.service.UnityAidlInterface
import app.unity.UnityAidlProxy
import app.cybeza.VoiceSessionController
import com.solvifen.app.feature.voice.LantaRenActivity
import tech.renlefen.logger.LogUtils
import tech.renlefen.mgp.base.ThreadUtils
import tech.renlefen.mgp.logger.SudLogger
import unity.bridge2.SudUnityMPBridgeMgr

/**
 * The voice room activity's connection to the voice service (mode 0, target the activity) and
 * the mini-game bridge's connection to the Unity player service (any other mode).
 */
class ServiceConnectionHandler(val target: Any, val mode: Int) : ServiceConnection {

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
            else -> {
                SudLogger.d(SudUnityMPBridgeMgr.TAG, "onServiceConnected")
                LogUtils.file("SudUnityMPBridgeMgr", "onServiceConnected")
                // A same-process binder is used directly, another one through a proxy; a null
                // binder yields a null unityBinder, which the later steps tolerate.
                val unityBinder = binder?.let {
                    it.queryLocalInterface("tech.renlefen.mgp.engine.hub.real.unitymp.service.IUnityAidlInterface") as? UnityAidlInterface
                        ?: UnityAidlProxy().also { proxy -> proxy.remote = it }
                }
                val bridge = target as SudUnityMPBridgeMgr
                bridge.unityBinder = unityBinder
                // initialize runs before the player query and surface handoff, and finishConnect
                // runs last whether or not those calls failed.
                bridge.initialize()
                // The !! throws a NullPointerException, not a RemoteException, when the binder was
                // null, so that case escapes this catch.
                try { bridge.playerCreated = bridge.unityBinder!!.isCreatedUnityPlayer()
                } catch (exception: RemoteException) {
                    SudLogger.d(SudUnityMPBridgeMgr.TAG, "call isCreatedUnityPlayer error:" + LogUtils.getErrorInfo(exception))
                    LogUtils.file("SudUnityMPBridgeMgr", "call isCreatedUnityPlayer error:" + LogUtils.getErrorInfo(exception))
                }
                bridge.unityBinder?.also {
                    try { it.setSurface(bridge.surface) }
                    catch (exception: Exception) { exception.printStackTrace(); SudLogger.d(SudUnityMPBridgeMgr.TAG, "callSetSurface error:" + LogUtils.getErrorInfo(exception))
                            AppHelpers.logErrorToFile(exception, StringBuilder().append("callSetSurface error:"), "SudUnityMPBridgeMgr") }
                } ?: LogUtils.file("SudUnityMPBridgeMgr", "registerUnityListener mBinder is null")
                bridge.finishConnect()
            }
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
            else -> {
                SudLogger.d(SudUnityMPBridgeMgr.TAG, "onServiceDisconnected")
                LogUtils.file("SudUnityMPBridgeMgr", "onServiceDisconnected")
                val bridge = target as SudUnityMPBridgeMgr
                bridge.unityBinder = null
                // Reconnect is scheduled only while the bridge has not been released; the 2000 ms
                // delay keeps a dying service from being rebound in a tight loop.
                if (!bridge.destroyed) {
                    ThreadUtils.postDelayedUITask(DispatchRunnable(this, 19), 2000L)
                }
            }
        }
    }
}
