/*
 * Runs one of several UI tasks, chosen by `kind`, against a `target` and an `arg` whose types
 * depend on that kind. Kind 1 starts, refreshes or stops the voice foreground service for a
 * LantaRenActivity's room, based on whether the user is in the room and why audio must keep
 * running. Kind 2 applies panel visibility, and kind 3 sets avatar frame URLs, reposting itself
 * through the SeatListSyncer's handler while a frame is still loading. Kind 8 shows a follow
 * prompt, and every other kind forwards `arg` to a LoginEventListener.
 */
package app.dispatch

import android.content.Intent
import android.os.Build
import android.os.SystemClock
import android.view.View
import app.audio.AudioSessionState
import app.ui.follow.FollowPromptController
import app.frame.FrameCache
import app.log.DiagnosticLog
import app.util3.AppUtils
import app.voice.room.AvatarFrameItem
import app.voice.room.PlaybackBlockReason
import app.voice.room.RoomSession
import app.voice.room.SeatListSyncer
import app.voice.room.LantaRenEntry
import app.bootstrap.VoiceChatUtils
import com.solvifen.app.feature.voice.VoiceForegroundService
import com.solvifen.app.feature.voice.LantaRenActivity

/**
 * The kinds of [DispatchRunnable] that another version built (1, 2, 3, 8 and the login event default): the voice
 * room's foreground-service sync and panel visibility on a LantaRenActivity, avatar frames retried through a
 * SeatListSyncer and FrameCache, a follow prompt shown with a message and a login listener's event, each naming
 * classes or members that only that version has. No file constructs these kinds (the build's files construct
 * 4, 19 and 27). Kept out of the build, under its own name so the two never meet.
 */
class DispatchRunnable2(val target: Any?, val kind: Int, val arg: Any?) : Runnable {

    /**
     * Each branch casts `target` and `arg` to the types it needs, so posting a kind with the wrong
     * pairing throws ClassCastException when the task runs.
     */
    override fun run() {
        when (kind) {
            1 -> {
                val activity = target as LantaRenActivity
                // Kind 1's reason string is logged and is also compared with "activity_resume" to
                // decide whether a resumed activity can keep its service.
                val reason = arg as String

                // A finishing or destroyed activity gets no sync at all, not even the log entry.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    var localRoomId = activity.roomId
                    // If both the activity's room id and the extra are missing, localRoomId stays
                    // 0; only the log entry is then written, because every start and stop path
                    // below needs a positive room id.
                    if (localRoomId <= 0) {
                        localRoomId = activity.intent.getIntExtra("extra_room_id", 0)
                    }
                    val isInRoom = activity.isInRoom(localRoomId)
                    val isPublishing = activity.isPublishing()
                    val keepBackgroundAudio = activity.shouldKeepBackgroundAudio(localRoomId)

                    // The service is wanted only while in the room, and then only when the
                    // activity is in the background, publishing, or keeping background audio. For
                    // example, in the room, in the foreground, not publishing and with no
                    // background audio gives false, so the stop path runs.
                    val shouldEnsureService = isInRoom && (!activity.isInForeground || isPublishing || keepBackgroundAudio)

                    val isInForeground = activity.isInForeground
                    val generation = activity.sessionGeneration

                    // The log entry is written before the decision is acted on, whichever way it
                    // goes.
                    DiagnosticLog.record(
                        "fgsvc",
                        "sync",
                        "reason=$reason keep=$shouldEnsureService fg=$isInForeground publishing=$isPublishing" +
                            " keepBgAudio=$keepBackgroundAudio room=$localRoomId gen=$generation"
                    )

                    if (shouldEnsureService) {
                        val foregroundText = activity.titleView?.text?.toString()

                        // These values are captured now, so the warnings below depend on whether
                        // the activity was in the background when the sync began.
                        val wasInForeground = activity.isInForeground
                        val sessionGeneration = activity.sessionGeneration

                        if (localRoomId > 0) {
                            // The service state is read under LantaRenEntry.stateLock so running, room
                            // id and generation are checked as one consistent set.
                            val isServiceRunning = synchronized(LantaRenEntry.stateLock) {
                                LantaRenEntry.serviceActive && LantaRenEntry.activeRoomId == localRoomId && LantaRenEntry.activeGeneration == sessionGeneration
                            }

                            // A service already running for this room and generation is only
                            // marked active; no second start is issued.
                            if (isServiceRunning) {
                                activity.foregroundServiceActive = true
                                // On Android 11+ the running service is asked to refresh its types when the session changed
                                if (localRoomId > 0 && sessionGeneration > 0 && Build.VERSION.SDK_INT >= 30 &&
                                    VoiceForegroundService.currentSession != RoomSession(localRoomId, sessionGeneration)
                                ) {
                                    val ctx = activity.applicationContext
                                    val intent = Intent(ctx, VoiceForegroundService::class.java).apply {
                                        action = "com.solvifen.app.voice.ENSURE_TYPES"
                                        putExtra("extra_room_id", localRoomId)
                                        putExtra("extra_session_generation", sessionGeneration)
                                        putExtra("extra_use_microphone", true)
                                    }
                                    // A failed refresh request is reported and not rethrown, and
                                    // foregroundServiceActive stays true.
                                    try {
                                        ctx.startService(intent)
                                    } catch (t: Throwable) {
                                        AppUtils.reportError(t)
                                    }
                                }
                            } else {
                                try {
                                    val status = VoiceChatUtils.startVoiceForegroundService(
                                        activity,
                                        localRoomId,
                                        sessionGeneration,
                                        foregroundText
                                    )
                                    // The status is read by ordinal: 0 means started, 1 means
                                    // started but the user is warned that notifications are
                                    // hidden, and 2 means blocked. Warnings are shown only when
                                    // the activity was in the background.
                                    when (status.ordinal) {
                                        0 -> {
                                            activity.foregroundServiceActive = true
                                        }
                                        1 -> {
                                            activity.foregroundServiceActive = true
                                            if (!wasInForeground) {
                                                activity.showWarning(PlaybackBlockReason.NOTIFICATIONS_HIDDEN)
                                            }
                                        }
                                        2 -> {
                                            activity.foregroundServiceActive = false
                                            if (!wasInForeground) {
                                                activity.showWarning(PlaybackBlockReason.FOREGROUND_SERVICE_BLOCKED)
                                            }
                                        }
                                        else -> throw NoWhenBranchMatchedException()
                                    }
                                } catch (e: Exception) {
                                    // Any exception lands here, including the
                                    // NoWhenBranchMatchedException thrown for an unexpected
                                    // ordinal. The service is then treated as blocked.
                                    activity.foregroundServiceActive = false
                                    if (!wasInForeground) {
                                        activity.showWarning(PlaybackBlockReason.FOREGROUND_SERVICE_BLOCKED)
                                    }
                                }
                            }
                        }
                    } else if (localRoomId > 0 && activity.sessionGeneration > 0) {
                        // On resume, a service that already holds this room's call, its notification and
                        // the microphone type is kept running, so nothing is stopped.
                        if (reason == "activity_resume") {
                            // All five conditions must hold; a session missing its notification or
                            // microphone type falls through to the stop below.
                            val keepForeground = activity.isInForeground &&
                                localRoomId > 0 && activity.sessionGeneration > 0 &&
                                LantaRenEntry.hasSession(localRoomId, activity.sessionGeneration) &&
                                LantaRenEntry.hasNotification(localRoomId, activity.sessionGeneration) &&
                                LantaRenEntry.hasMicrophoneType(localRoomId, activity.sessionGeneration)
                            if (keepForeground) {
                                return
                            }
                        }

                        val sessionGeneration = activity.sessionGeneration
                        // When the activity believes no service is active, the shared state
                        // decides. If that state shows no service for this room and generation,
                        // there is nothing to stop and the method returns.
                        if (!activity.foregroundServiceActive) {
                            val isServiceRunning = synchronized(LantaRenEntry.stateLock) {
                                LantaRenEntry.serviceActive && LantaRenEntry.activeRoomId == localRoomId && LantaRenEntry.activeGeneration == sessionGeneration
                            }
                            if (!isServiceRunning) {
                                return
                            }
                        }

                        // Stop failures are swallowed, so the bookkeeping below runs whether or
                        // not the stop call succeeded.
                        try {
                            VoiceChatUtils.stopVoiceForegroundService(activity, localRoomId, sessionGeneration)
                        } catch (e: Exception) {
                        }

                        // The cleanup runs in this order: the activity flag is cleared, the stop
                        // is recorded with its reason, the session is cleared, and the shared
                        // audio flag is set to false.
                        activity.foregroundServiceActive = false
                        LantaRenEntry.recordStop(localRoomId, sessionGeneration, reason)
                        LantaRenEntry.clearSession(localRoomId, sessionGeneration)
                        AudioSessionState.active.set(false)
                    }
                }
            }
            2 -> {
                val host = target as LantaRenActivity
                val callback = arg as View
                // 8 is the value of View.GONE. The View passed as `arg` goes along to
                // applyVisibility.
                host.getPanelController().applyVisibility(8, callback)
            }
            3 -> {
                val syncer = target as SeatListSyncer
                val tasks = arg as List<AvatarFrameItem>

                for (task in tasks) {
                    // A frame view detached from its window is skipped: no URL is set and no retry
                    // is posted.
                    if (!task.frameView.isAttachedToWindow) {
                        continue
                    }
                    val frameView = task.frameView
                    val frameSize = frameView.frameSize()
                    val url = task.url
                    val key = FrameCache.keyFor(url)
                    // A URL with no cache key counts as not loading, so its frame is set straight
                    // away.
                    val isLoading = if (key == null) {
                        false
                    } else {
                        FrameCache.loadingKeys.contains(FrameCache.entryKey(FrameCache.sizeBucket(frameSize), key))
                    }
                    // A retry is needed only when the frame is loading and not yet cached. If
                    // another load has already cached it, the URL is set at once.
                    if (isLoading) {
                        val cacheKey = FrameCache.keyFor(url)
                        val isCached = cacheKey != null && FrameCache.lookup(FrameCache.sizeBucket(frameSize), cacheKey) != null
                        if (!isCached) {
                            val attempt = task.attempt
                            // Retry later while the frame is still loading, at most twice
                            if (attempt < 2) {
                                val retryList = listOf(
                                    AvatarFrameItem(task.position, frameView, url, task.animate, task.loop, attempt + 1)
                                )
                                // Each retry carries a one-item list, so reposting one frame does
                                // not repeat the other frames in the batch.
                                val retryTask = DispatchRunnable2(syncer, 3, retryList)
                                val handlerObj = syncer.handler
                                // The retry runs 180 ms later on the syncer's handler. Posting it
                                // with syncer.token lets every pending retry be removed through
                                // that token.
                                handlerObj.postAtTime(retryTask, syncer.token, SystemClock.uptimeMillis() + 180L)
                                continue
                            }
                        }
                    }
                    // This is reached when the frame is not loading, is already cached, or has
                    // used up its retries.
                    frameView.setFrameUrl(url)
                }
            }
            8 -> {
                val controller = target as FollowPromptController
                // A null message resource is passed on to show unchanged.
                val messageRes = arg as Int?
                controller.show(messageRes)
            }
            else -> {
                // Every kind not matched above falls here, so `target` must be a
                // LoginEventListener, and `arg` is forwarded without any check.
                val listener = target as LoginEventListener
                listener.onEvent(arg)
            }
        }
    }
}
