package app.tasks2

import android.view.Surface
import com.unity3d.player.UnityPlayer
import sud.unity.service.UnityServiceStubImpl
import tech.renlefen.logger.LogUtils
import tech.renlefen.mgp.engine.hub.real.unitymp.service.SudUnityService
import tech.renlefen.mgp.logger.SudLogger

/**
 * MultiTaskRunnable's kinds 6 and 7: the mini-game SDK's Unity player service
 * (`UnityServiceStubImpl` posts them: create the player, hand it a surface). The SDK is not served and
 * nothing live builds that service or its stub (only the kept-out SudUnityMPBridgeMgr starts it), and
 * they read `MpUnityPlayer`, which stands nowhere. Kept out of the build, under its own name.
 */
internal class MultiTaskRunnable2(
    @JvmField val direction: Any?,
    @JvmField val loggingLevel: Int,
    @JvmField val workInfoPojo: Any?,
) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (loggingLevel) {
            6 -> {
                val service = (direction as UnityServiceStubImpl).service
                val corePath = workInfoPojo as String
                service.mCorePath = corePath
                service.intentStartUnityPlayerActivity(corePath)
            }
            7 -> {
                val handler = direction as UnityServiceStubImpl
                val tag = SudUnityService._TAG
                val surface = workInfoPojo as Surface
                SudLogger.d(tag, "setSurface:$surface")
                LogUtils.file("SudUnityService", "setSurface$surface")
                val unityPlayer = handler.service.mUnityPlayer
                if (unityPlayer != null) {
                    try {
                        // Reflection reaches a non-public player method; any failure is logged and
                        // not rethrown.
                        val method = UnityPlayer::class.java.getDeclaredMethod(
                            "updateDisplayInternal",
                            Integer.TYPE,
                            Surface::class.java,
                        )
                        method.isAccessible = true
                        val result = method.invoke(unityPlayer, 0, surface)
                        SudLogger.d(kd.a_2.b, "callUpdateDisplayInternal:$result")
                        LogUtils.file("SudMPUnityPlayer", "callUpdateDisplayInternal:$result")
                    } catch (e: Exception) {
                        SudLogger.e(kd.a_2.b, "\u5f02\u5e38 callUpdateDisplayInternal:" + LogUtils.getErrorInfo(e))
                        LogUtils.file(
                            "SudMPUnityPlayer",
                            "\u5f02\u5e38 callUpdateDisplayInternal:" + LogUtils.getErrorInfo(e),
                        )
                    }
                }
            }
        }
    }
}
