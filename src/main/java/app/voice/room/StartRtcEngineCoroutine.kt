/*
 * Starts a voice room connection for one connect request. It always resets the manager's audio
 * state first, then goes on only if the manager's request counter still equals this request's
 * generation. From there it copies the session parameters into the manager, makes sure a ZEGO
 * engine exists for the requested app id, configures audio on it and logs into the room. The
 * manager is the shared state: this class writes its context, audio manager, session, mute and
 * connection fields, and its engine, engineId and engineCreated fields. Each failure goes through
 * failConnect or a failure action posted to the main thread, both tagged with the same generation,
 * while the login result arrives later through RoomLoginCallback.
 */
package app.voice.room

import android.app.Application
import android.content.Context
import android.media.AudioManager
import android.os.SystemClock
import android.util.Log
import app.session2.UserSession2
import app.wallet2.AppLog
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.constants.ZegoAudioDeviceMode
import im.zego.zegoexpress.entity.ZegoEngineConfig
import im.zego.zegoexpress.entity.ZegoEngineProfile
import im.zego.zegoexpress.entity.ZegoLogConfig
import im.zego.zegoexpress.entity.ZegoRoomConfig
import im.zego.zegoexpress.entity.ZegoUser
import java.io.File
import kotlinx.coroutines.CoroutineScope

// Creates (or reuses) the ZEGO engine for a voice room session and logs into the room.
// Does nothing when [generation] is no longer the manager's current connect request.
internal class StartRtcEngineCoroutine(
    private val scope: CoroutineScope,
    private val manager: ZegoAudioManager,
    private val generation: Long,
    private val context: Context,
    private val listener: RoomEventListener,
    private val joinParams: VoiceRtcSessionParams,
    private val requestId: Long,
) {

    fun invokeSuspend() {
        // The reset runs before the generation check, so a stale request still clears the audio
        // state.
        manager.resetAudioState(false, false)

        // A newer connect request moves requestCounter past this generation; this request then
        // returns here and cannot overwrite the newer session.
        if (manager.requestCounter.get() == generation) {
            manager.context = context.applicationContext

            // The safe cast gives null when the service is not an AudioManager, and the callback
            // registration below is then skipped.
            manager.audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            manager.audioManager?.let { am ->
                runCatching {
                    // A failed registration is swallowed, so connecting continues without the
                    // recording callback; callbacks run on mainHandler.
                    am.registerAudioRecordingCallback(
                        manager.audioRecordingCallback,
                        manager.mainHandler,
                    )
                }
            }
            // Per-user noise suppression preference; on by default and when it can't be read.
            manager.noiseSuppressionOn = runCatching {
                // A null or negative user id maps to suffix 0, so user id -5 reads
                // noise_suppression_enabled_0.
                val userId = UserSession2.getUserId(context)
                context.applicationContext.getSharedPreferences(
                    "voice_room_effects_prefs", Context.MODE_PRIVATE,
                ).getBoolean(
                    "noise_suppression_enabled_${maxOf(0, userId ?: 0)}",
                    true,
                )
            }.getOrDefault(true)

            // The microphone always starts muted.
            manager.sessionListener = listener
            manager.session = joinParams
            // onSeat is true only when the resolved role is exactly "speaker"; other roles join
            // off seat.
            manager.onSeat = joinParams.resolveRole().equals("speaker")
            manager.micMuted = true
            // CONNECTING is set before the app id check, so the FAILED state just below can
            // replace it.
            manager.connectionState = ConnectionState.CONNECTING
            val role = joinParams.resolveRole()
            Log.w("ZegoVoiceRtc", "engine_start_mute_default role=" + role + " on_seat=" + manager.onSeat + " mic_muted=" + manager.micMuted)

            SystemClock.elapsedRealtime()

            val appId = joinParams.appId
            // An app id of zero or less cannot create an engine, so the request fails with code 0
            // on the main thread and no engine work is done.
            if (appId <= 0L) {
                manager.connectionState = ConnectionState.FAILED
                manager.runOnMainThread(ZegoLoginFailureAction(0, generation, manager))
                return
            }

            // (Re)create the engine when there is none yet or the app id changed.
            if (manager.engine == null || manager.engineId != appId) {
                // Any existing engine is destroyed first, with errors ignored, so a changed app id
                // never leaves two engines alive.
                runCatching { ZegoExpressEngine.destroyEngine(null) }
                // Prefer a "ZegoLogs" folder under the files or cache directory,
                // else fall back to the first existing base directory.
                val dirs = listOfNotNull(runCatching { context.filesDir }.getOrNull(), runCatching { context.cacheDir }.getOrNull())
                // A base qualifies when its ZegoLogs folder exists or can be made; the second
                // isDirectory check covers the folder appearing between the first check and
                // mkdirs. For example, if filesDir/ZegoLogs cannot be made but cacheDir/ZegoLogs
                // can, the cache folder is used.
                val logDir = dirs.firstNotNullOfOrNull { base ->
                    val candidate = File(base, "ZegoLogs")
                    val dirReady = runCatching { candidate.isDirectory || candidate.mkdirs() || candidate.isDirectory }.getOrDefault(false)
                    when {
                        !dirReady -> { base.absolutePath; null }
                        candidate.absolutePath.isEmpty() -> { base.absolutePath; null }
                        else -> candidate
                    }
                } ?: dirs.firstOrNull { runCatching { it.isDirectory }.getOrDefault(false) }

                // With neither a ZegoLogs folder nor an existing base directory, the connect fails
                // as rtc_log_dir_unavailable.
                if (logDir == null) {
                    manager.failConnect(generation, "rtc_log_dir_unavailable", IllegalStateException("ZEGO log directory unavailable"))
                    return
                }

                try {
                    // The engine config, with the log path, 30 max channels and normal_render_api
                    // "1", is set before createEngine below; any Throwable here fails the connect.
                    ZegoEngineConfig().apply {
                        logConfig = ZegoLogConfig().apply { logPath = logDir.absolutePath }
                        advancedConfig = hashMapOf(
                            "max_channels" to "30",
                        ).apply {
                            if (!"1".isBlank()) put("normal_render_api", "1".trim())
                        }
                    }.also { cfg ->
                        ZegoExpressEngine.setEngineConfig(cfg)
                        logDir.absolutePath; "1".isBlank()
                    }
                } catch (v: Throwable) {
                    manager.failConnect(generation, "rtc_engine_config_failed", v)
                    return
                }

                // The engine also needs a temporary folder; try creating the external cache dir once.
                val ctx = context.applicationContext
                // Creating the external cache dir is tried once, and then the temporary folder
                // check is repeated.
                val tmpOk = if (ZegoAudioManager.hasTemporaryFolder(ctx)) true else {
                    runCatching { ctx.externalCacheDir?.mkdirs() }
                    ZegoAudioManager.hasTemporaryFolder(ctx)
                }
                AppLog.event("rtc", "engine_dirs", "log=ok tmp=${if (tmpOk) "ok" else "unavailable"}")
                // Without a temporary folder the engine is not created.
                if (!tmpOk) {
                    manager.failConnect(generation, "rtc_tmp_dir_unavailable", IllegalStateException("ZEGO temporary folder unavailable"))
                    return
                }

                // The profile takes the manager's current scenario; the cast assumes the
                // application context is an Application.
                val profile = ZegoEngineProfile().also { p ->
                    p.appID = appId
                    p.scenario = manager.scenario.value
                    p.application = context.applicationContext as Application
                }
                // Native loading errors map to separate failure reasons; any other throwable is
                // not caught here and reaches the caller.
                val created = try {
                    ZegoExpressEngine.createEngine(profile, null)
                } catch (error: UnsatisfiedLinkError) {
                    error.message
                    manager.failConnect(generation, "rtc_native_lib_missing", error)
                    return
                } catch (error: ExceptionInInitializerError) {
                    error.message
                    manager.failConnect(generation, "rtc_native_init_failed", error)
                    return
                } catch (error: NoClassDefFoundError) {
                    error.message
                    manager.failConnect(generation, "rtc_native_class_missing", error)
                    return
                }

                manager.engine = created
                manager.engineId = appId
                // engineCreated is cleared for each new engine, so the device mode step below runs
                // on it.
                manager.engineCreated = false

                manager.scenario.value.name
                runCatching { ZegoExpressEngine.getVersion() }
            }

            // This block runs both for a freshly created engine and for a reused one.
            manager.engine?.let { engine ->
                try {
                    // engineCreated becomes true only when setAudioDeviceMode succeeds, so a
                    // failed attempt is retried on the next connect.
                    if (!manager.engineCreated) {
                        runCatching { engine.setAudioDeviceMode(ZegoAudioDeviceMode.GENERAL) }
                            .onSuccess { manager.engineCreated = true }
                    }
                    // The new handler carries this generation, so its events can be matched to
                    // this request.
                    engine.setEventHandler(RoomEventHandler(manager, generation))

                    // Mute, processing, source and mic decisions are applied before login, while
                    // micMuted is still true.
                    manager.applyMuteState(true, true, true)
                    manager.applyAudioProcessing()
                    manager.applyAudioSource(keepFallback = true)
                    manager.applyMicDecision(true)
                } catch (error: UnsatisfiedLinkError) {
                    error.message
                    manager.failConnect(generation, "rtc_native_lib_partial", error)
                    return
                }

                // Stream state is cleared before login so that streams from an earlier session are
                // dropped.
                manager.clearStreamState()
                val rc = ZegoRoomConfig().also { rc ->
                    rc.token = joinParams.token
                    rc.isUserStatusNotify = true
                }
                // The session user id serves as both the ZEGO user ID and the user name.
                val user = ZegoUser(joinParams.userId, joinParams.userId)
                // sessionActive is set before loginRoom and reverted in onFailure if the call
                // throws.
                manager.sessionActive = true
                runCatching {
                    // The login outcome arrives asynchronously in RoomLoginCallback, which gets
                    // generation as loginSeq and requestId as startedAt; only a synchronous throw
                    // takes the onFailure path, posting ConnectFailureAction with code 2.
                    engine.loginRoom(
                        joinParams.roomKey,
                        user,
                        rc,
                        RoomLoginCallback(
                            loginSeq = generation,
                            room = manager,
                            startedAt = requestId,
                            engine = engine,
                            owner = listener,
                        ),
                    )
                }.onFailure { error ->
                    manager.sessionActive = false
                    manager.joined = false
                    manager.connectionState = ConnectionState.FAILED
                    manager.runOnMainThread(
                        ConnectFailureAction(manager, generation, listener, error, 2)
                    )
                }
            }
        }
    }

}
