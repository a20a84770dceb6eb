package app.voice.room

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import app.buffer.BillingOverrideClient
import app.dispatch3.DispatchRunnable
import app.helpers.AppHelpers
import app.layout.segment.SegmentInvalidationHolder
import app.layout.segment.SegmentStub
import app.media.MediaConnectRunnable
import app.service.bridge.DisconnectBridgeRunnable
import app.service.bridge.ServiceBridgeHolder
import app.service.dispatch.ConnectRunnable
import app.service.dispatch.DisconnectRunnable
import app.service.dispatch.ServiceDispatcher
import app.session2.UserSession2 as UserSession
import app.sud.bridge.UnityBridgeManager
import app.unity.UnityAidlInterface
import app.unity.UnityAidlProxy
import app.cybeza.VoiceSessionController
import com.solvifen.app.feature.voice.LantaRenActivity
import com.google.android.gms.internal.play_billing.f_2
import com.google.android.gms.internal.play_billing.i_2
import com.google.android.gms.internal.play_billing.r_2
import tech.renlefen.logger.LogUtils
import tech.renlefen.mgp.base.ThreadUtils
import tech.renlefen.mgp.logger.SudLogger

/**
 * One ServiceConnection type serves several owners; mode picks how target is cast and handled (0
 * voice room activity, 1 segment invalidation holder, 2 billing override client, 3 service
 * dispatcher, 4 service bridge holder, anything else Unity bridge).
 */
class ServiceConnectionHandler(val target: Any, val mode: Int) : ServiceConnection {

    // Play Billing override service.
    constructor(client: BillingOverrideClient) : this(client as Any, 2)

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
            1 -> {
                val holder = target as SegmentInvalidationHolder
                // binder!! assumes this connection always delivers a binder; a null here throws
                // before callback is set.
                val callback = SegmentStub.asInterface(binder!!)
                holder.callback = callback
                try {
                    // A RemoteException only logs; callback stays set while registration keeps its
                    // earlier value.
                    holder.registration = callback.registerCallback(holder.key, holder.slot)
                } catch (exception: RemoteException) {
                    Log.w("ROOM", "Cannot register multi-instance invalidation callback", exception)
                }
            }
            2 -> {
                r_2.g("BillingClientTesting", "Billing Override Service connected.")
                val client = target as BillingOverrideClient
                // A same-process binder is used directly through queryLocalInterface; otherwise it
                // is wrapped in a proxy. A null binder leaves overrideService null while state is
                // still set to 2.
                client.overrideService = binder?.let {
                    it.queryLocalInterface("com.google.android.apps.play.billingtestcompanion.aidl.IBillingOverrideService") as? i_2
                        ?: f_2(it, "com.google.android.apps.play.billingtestcompanion.aidl.IBillingOverrideService", 2)
                }
                client.connectionState = 2
                client.dispatchEvent(26)
            }
            3 -> {
                val dispatcher = target as ServiceDispatcher
                dispatcher.logger.logInfo("ServiceConnectionImpl.onServiceConnected(%s)", name)
                // Connection work is posted to the owner's handler so it runs on that thread
                // rather than the binder callback thread; 3 and 4 follow the same pattern.
                dispatcher.handler.post(ConnectRunnable(this, binder))
            }
            4 -> {
                val bridge = target as ServiceBridgeHolder
                bridge.logger.logError("ServiceConnectionImpl.onServiceConnected(%s)", name)
                bridge.handler.post(MediaConnectRunnable(this, binder))
            }
            else -> {
                SudLogger.d(UnityBridgeManager.TAG, "onServiceConnected")
                LogUtils.file("SudUnityMPBridgeMgr", "onServiceConnected")
                // Same local-or-proxy choice as mode 2; a null binder yields a null unityBinder,
                // which the later steps tolerate.
                val unityBinder = binder?.let {
                    it.queryLocalInterface("tech.renlefen.mgp.engine.hub.real.unitymp.service.IUnityAidlInterface") as? UnityAidlInterface
                        ?: UnityAidlProxy().also { proxy -> proxy.remote = it }
                }
                val bridge = target as UnityBridgeManager
                bridge.unityBinder = unityBinder
                // initialize runs before the player query and surface handoff, and finishConnect
                // runs last whether or not those calls failed.
                bridge.initialize()
                // The !! throws a NullPointerException, not a RemoteException, when the binder was
                // null, so that case escapes this catch.
                try { bridge.playerCreated = bridge.unityBinder!!.isCreatedUnityPlayer()
                } catch (exception: RemoteException) {
                    SudLogger.d(UnityBridgeManager.TAG, "call isCreatedUnityPlayer error:" + LogUtils.getErrorInfo(exception))
                    LogUtils.file("SudUnityMPBridgeMgr", "call isCreatedUnityPlayer error:" + LogUtils.getErrorInfo(exception))
                }
                bridge.unityBinder?.also {
                    try { it.setSurface(bridge.surface) }
                    catch (exception: Exception) { exception.printStackTrace(); SudLogger.d(UnityBridgeManager.TAG, "callSetSurface error:" + LogUtils.getErrorInfo(exception))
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
            1 -> (target as SegmentInvalidationHolder).callback = null
            2 -> {
                r_2.h("BillingClientTesting", "Billing Override Service disconnected.")
                val client = target as BillingOverrideClient
                client.overrideService = null
                client.connectionState = 0
            }
            3 -> {
                val dispatcher = target as ServiceDispatcher
                dispatcher.logger.logInfo("ServiceConnectionImpl.onServiceDisconnected(%s)", name)
                dispatcher.handler.post(DisconnectRunnable(this, 1))
            }
            4 -> {
                val bridge = target as ServiceBridgeHolder
                bridge.logger.logError("ServiceConnectionImpl.onServiceDisconnected(%s)", name)
                bridge.handler.post(DisconnectBridgeRunnable(this, 1))
            }
            else -> {
                SudLogger.d(UnityBridgeManager.TAG, "onServiceDisconnected")
                LogUtils.file("SudUnityMPBridgeMgr", "onServiceDisconnected")
                val bridge = target as UnityBridgeManager
                bridge.unityBinder = null
                // Reconnect is scheduled only while the bridge has not been released; the 2000 ms
                // delay keeps a dying service from being rebound in a tight loop.
                if (!bridge.released) {
                    ThreadUtils.postDelayedUITask(DispatchRunnable(this, 19), 2000L)
                }
            }
        }
    }
}
