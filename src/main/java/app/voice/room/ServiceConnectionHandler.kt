/*
 * Receives the Unity player service's binding callbacks for a SudUnityMPBridgeMgr passed in as
 * target; every mode takes the same branch. On connection it stores a binder on the bridge,
 * initializes the bridge, records whether the player already exists, hands over the bridge's
 * surface, and calls finishConnect last. On disconnection it drops the binder and, unless the
 * bridge is destroyed, schedules a UI task.
 */
package app.voice.room

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import app.dispatch3.DispatchRunnable
import app.helpers.AppHelpers
import sud.unity.service.UnityAidlInterface
import app.unity.UnityAidlProxy
import tech.renlefen.logger.LogUtils
import tech.renlefen.mgp.base.ThreadUtils
import tech.renlefen.mgp.logger.SudLogger
import unity.bridge2.SudUnityMPBridgeMgr

/**
 * The mini-game bridge's connection to the Unity player service (the voice room activity's connection to the
 * voice service, mode 0 of another version that nothing builds, stands in ServiceConnectionHandler2).
 */
class ServiceConnectionHandler(val target: Any, val mode: Int) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        when (mode) {
            else -> {
                SudLogger.d(SudUnityMPBridgeMgr.TAG, "onServiceConnected")
                LogUtils.file("SudUnityMPBridgeMgr", "onServiceConnected")
                // A same-process binder is used directly, another one through a proxy; a null
                // binder yields a null unityBinder, which the later steps tolerate.
                val unityBinder = binder?.let {
                    it.queryLocalInterface("tech.renlefen.mgp.engine.hub.real.unitymp.service.IUnityAidlInterface") as? UnityAidlInterface
                        ?: UnityAidlProxy().also { proxy -> proxy.remote = it }
                }
                // The cast throws ClassCastException for any other target type, so the handler
                // must be built with the bridge.
                val bridge = target as SudUnityMPBridgeMgr
                bridge.unityBinder = unityBinder
                bridge.initialize()
                // A RemoteException is only logged, so playerCreated keeps its prior value and
                // setup continues to the surface step.
                try { bridge.playerCreated = bridge.unityBinder!!.isCreatedUnityPlayer()
                } catch (exception: RemoteException) {
                    SudLogger.d(SudUnityMPBridgeMgr.TAG, "call isCreatedUnityPlayer error:" + LogUtils.getErrorInfo(exception))
                    LogUtils.file("SudUnityMPBridgeMgr", "call isCreatedUnityPlayer error:" + LogUtils.getErrorInfo(exception))
                }
                bridge.unityBinder?.also {
                    // Any Exception from setSurface is caught and logged, so finishConnect still
                    // runs after a surface failure.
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
            else -> {
                SudLogger.d(SudUnityMPBridgeMgr.TAG, "onServiceDisconnected")
                LogUtils.file("SudUnityMPBridgeMgr", "onServiceDisconnected")
                val bridge = target as SudUnityMPBridgeMgr
                // The binder is cleared whether or not the bridge is destroyed.
                bridge.unityBinder = null
                if (!bridge.destroyed) {
                    // Only a bridge that is not destroyed gets the follow-up, which is this
                    // handler wrapped in DispatchRunnable with code 19 and posted to the UI thread
                    // 2000 ms later.
                    ThreadUtils.postDelayedUITask(DispatchRunnable(this, 19), 2000L)
                }
            }
        }
    }
}
