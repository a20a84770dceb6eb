package app.dispatch

import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.StrictMode
import android.os.SystemClock
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.media3.ui.PlayerView
import app.analytics.EventAction
import app.audio.AudioSessionState
import app.audio.render.AudioEvent
import app.audio.render.AudioEventTask
import app.audio.render.AudioRenderer
import app.collect.ReadOnlyList
import app.collect.ReadOnlyListBuilder
import app.common.MediaEventHolder
import app.deferred.DeferredValue
import app.deferred.ListHolder
import app.executor.ListenableTask
import app.executor.ThreadPriorityHolder
import app.ui.follow.FollowPromptController
import app.font.TypefaceReceiver
import app.frame.FrameCache
import app.log.DiagnosticLog
import app.media.common.ArchiveMember
import app.media.common.ClippingSpec
import app.media.common.MediaEntry
import app.media.common.SyncTimeContinuation
import app.media.source.TimelineKey
import app.media.transform.ChatBubbleStyle
import app.media.transform.EditedItem
import app.media.transform.ExportUpdate
import app.media.transform.ItemEffects
import app.media.transform.MediaExportSession
import app.media.transform.MediaSequenceHolder
import app.media.transform.MediaSequenceTask
import app.net.NetworkErrors
import app.net.callback.RequestCallback
import app.net.response.ResponseCallback
import app.notification.NotificationFormatter
import app.paint.PaintFactoryCallback
import app.playback.PeriodWindow
import app.playback.PlaybackEvent
import app.playback.PlaybackFailure
import app.playback.PlaybackGate
import app.playback.PlaybackHolder
import app.playback.PlaybackMessage
import app.playback.PlaybackPosition
import app.playback.PlaybackState
import app.playback.PlaybackStub
import app.playback.session.BadgeStyleHolder
import app.playback.session.CardGameCallback
import app.playback.session.GiftAdapter
import app.playback.session.SessionBridge
import app.profile.AsyncHandlers
import app.profile.ProfileWriteTask
import app.provider.ValueSlot
import app.voice.room.CallbackDispatcher
import app.dispatch2.CardGameSoundPlayer
import app.sud.net.NetworkDetectionHolder
import app.support.FutureState
import app.task.TaskHandle
import app.util3.AppUtils
import app.voice.room.AvatarFrameItem
import app.voice.room.MiroLixViewModel
import app.voice.room.PlaybackBlockReason
import app.voice.room.RoomSession
import app.voice.room.SeatListSyncer
import app.voice.room.LantaRenEntry
import app.bootstrap.VoiceChatUtils
import app.layout.segment.ResourceCloser
import com.solvifen.app.feature.voice.VoiceForegroundService
import com.solvifen.app.feature.voice.LantaRenActivity
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import tech.renlefen.mgp.core.network.detection.NetworkDetectionDetail
import tech.renlefen.mgp.core.network.detection.NetworkDetectionDetailType
import java.io.IOException
import java.util.Random
import java.util.concurrent.Callable

/**
 * Runnable that performs one of several small actions, selected by [kind],
 * on the given [target] and [arg].
 */
class DispatchRunnable : Runnable {
    val kind: Int
    val target: Any?
    val arg: Any?

    constructor(target: Any?, kind: Int, arg: Any?) {
        this.kind = kind
        this.target = target
        this.arg = arg
    }

    constructor(target: (String) -> Unit, arg: EditText) {
        this.kind = 19
        this.target = target
        this.arg = arg
    }

    override fun run() {
        when (kind) {
            0 -> {
                val result = (target as ContextTask).computeValue()
                (arg as PaintFactoryCallback).onValue(result)
            }
            1 -> {
                val activity = target as LantaRenActivity
                val reason = arg as String

                // Nothing is started or stopped for an activity that is finishing or already
                // destroyed.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    var localRoomId = activity.roomId
                    // A room id of zero or less means unknown, so the id from the launch intent is
                    // used; if that is also missing, no service work is done.
                    if (localRoomId <= 0) {
                        localRoomId = activity.intent.getIntExtra("extra_room_id", 0)
                    }
                    val isInRoom = activity.isInRoom(localRoomId)
                    val isPublishing = activity.isPublishing()
                    val keepBackgroundAudio = activity.shouldKeepBackgroundAudio(localRoomId)

                    // The service is needed only while in a room, and then only when the screen is
                    // in the background, the microphone is publishing, or background audio must be
                    // kept.
                    val shouldEnsureService = isInRoom && (!activity.isInForeground || isPublishing || keepBackgroundAudio)

                    val isInForeground = activity.isInForeground
                    val generation = activity.sessionGeneration

                    DiagnosticLog.record(
                        "fgsvc",
                        "sync",
                        "reason=$reason keep=$shouldEnsureService fg=$isInForeground publishing=$isPublishing" +
                            " keepBgAudio=$keepBackgroundAudio room=$localRoomId gen=$generation"
                    )

                    if (shouldEnsureService) {
                        val foregroundText = activity.titleView?.text?.toString()

                        val wasInForeground = activity.isInForeground
                        val sessionGeneration = activity.sessionGeneration

                        if (localRoomId > 0) {
                            // The service state is read under LantaRenEntry.stateLock so running, room
                            // id and generation are checked as one consistent set.
                            val isServiceRunning = synchronized(LantaRenEntry.stateLock) {
                                LantaRenEntry.serviceActive && LantaRenEntry.activeRoomId == localRoomId && LantaRenEntry.activeGeneration == sessionGeneration
                            }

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
                                    try {
                                        ctx.startService(intent)
                                    } catch (t: Throwable) {
                                        AppUtils.reportError(t)
                                    }
                                }
                            } else {
                                try {
                                    val status = VoiceChatUtils.startForeground(
                                        activity,
                                        localRoomId,
                                        sessionGeneration,
                                        foregroundText
                                    )
                                    // The three start outcomes: started, started with
                                    // notifications hidden, or blocked; warnings are only shown if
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
                                    activity.foregroundServiceActive = false
                                    if (!wasInForeground) {
                                        activity.showWarning(PlaybackBlockReason.FOREGROUND_SERVICE_BLOCKED)
                                    }
                                }
                            }
                        }
                    } else if (localRoomId > 0 && activity.sessionGeneration > 0) {
                        // On resume, a service that already has this session, its notification and
                        // the microphone type is kept running, so nothing is stopped.
                        if (reason == "activity_resume") {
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
                        // With no service known to this activity, a stop is only issued if the
                        // shared state shows a service for this exact room and generation.
                        if (!activity.foregroundServiceActive) {
                            val isServiceRunning = synchronized(LantaRenEntry.stateLock) {
                                LantaRenEntry.serviceActive && LantaRenEntry.activeRoomId == localRoomId && LantaRenEntry.activeGeneration == sessionGeneration
                            }
                            if (!isServiceRunning) {
                                return
                            }
                        }

                        try {
                            // Stop errors are ignored so the local and shared state below are
                            // cleared in every case.
                            VoiceChatUtils.stopForeground(activity, localRoomId, sessionGeneration)
                        } catch (e: Exception) {
                        }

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
                host.getPanelController().applyVisibility(8, callback)
            }
            3 -> {
                val syncer = target as SeatListSyncer
                val tasks = arg as List<AvatarFrameItem>

                for (task in tasks) {
                    // Frames whose view has left the window are skipped and not retried.
                    if (!task.frameView.isAttachedToWindow) {
                        continue
                    }
                    val frameView = task.frameView
                    val frameSize = frameView.frameSize()
                    val url = task.url
                    val key = FrameCache.keyFor(url)
                    val isLoading = if (key == null) {
                        false
                    } else {
                        FrameCache.loadingKeys.contains(FrameCache.entryKey(FrameCache.sizeBucket(frameSize), key))
                    }
                    // A frame still loading for this size, and not yet cached, is retried up to
                    // twice, 180 ms apart, instead of setting the URL now.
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
                                val retryTask = DispatchRunnable(syncer, 3, retryList)
                                val handlerObj = syncer.handler
                                // Posted with the syncer's token, so removing that token's
                                // callbacks also drops pending retries.
                                handlerObj.postAtTime(retryTask, syncer.token, SystemClock.uptimeMillis() + 180L)
                                continue
                            }
                        }
                    }
                    // Reached when the frame is not loading, already cached, or out of retries.
                    frameView.setFrameUrl(url)
                }
            }
            4 -> {
                val targetContext = target as Context
                val editText = arg as EditText
                try {
                    val serviceName = Context.INPUT_METHOD_SERVICE
                    // A missing input method service is tolerated; failures to show the keyboard
                    // are ignored.
                    val imm = targetContext.getSystemService(serviceName) as? InputMethodManager
                    imm?.showSoftInput(editText, 1)
                } catch (e: Exception) {
                }
            }
            5 -> {
                val networkHolder = target as NetworkDetectionHolder
                val step = networkHolder.currentStep
                // Without a current detection step the detail is dropped.
                if (step != null) {
                    val detail = NetworkDetectionDetail()
                    detail.timestamp = System.currentTimeMillis()
                    detail.type = arg as NetworkDetectionDetailType?
                    step.detailList.add(detail)
                }
            }
            6 -> {
                val formatter = target as NotificationFormatter
                val update = arg as ExportUpdate
                val handler = MiroLixViewModel(formatter, update)
                val presenceHandler = formatter.dispatcher as PresenceErrorHandler
                presenceHandler.post(-1, handler)
            }
            7 -> {
                val holder = target as MediaSequenceHolder
                val builtSequence = (arg as ReadOnlyListBuilder).build()

                // The built sequence is added to the result inputs, and the pending request is
                // cleared before the state is advanced.
                val session = holder.sessionRef.value as MediaExportSession
                (session.resultBuilder.inputs as ReadOnlyListBuilder).addAll(builtSequence)
                val resultBuilder = session.resultBuilder

                session.pendingRequest = null
                when (session.state) {
                    1 -> {
                        session.state = 2
                        val composition = session.composition
                        val compositionBuilder = composition.buildUpon()

                        // Rebuilds every sequence, marking each item and re-clipping the first one
                        val mediaSequences = ArrayList<MediaSequenceTask>()
                        for (sequenceIndex in 0 until composition.sequences.size) {
                            val items = (composition.sequences[sequenceIndex] as MediaSequenceTask).items
                            val mediaItems = ArrayList<EditedItem>()
                            for (itemIndex in 0 until items.length) {
                                val editedItem = items[itemIndex] as EditedItem
                                val itemBuilder = editedItem.buildUpon()
                                if (itemIndex == 0) {
                                    val mediaItem = editedItem.mediaItem
                                    val clippingBuilder = mediaItem.clipping.buildUpon()
                                    val originalStartMs = mediaItem.clipping.startMs
                                    // Converting 0 ms to microseconds and back leaves the start
                                    // unchanged, e.g. a start of 1200 ms stays 1200 ms; it must
                                    // not be negative.
                                    val adjustedStartMs = MediaUtil.usToMs(MediaUtil.msToUs(0L) + originalStartMs)
                                    Checks.requireArgument(adjustedStartMs >= 0L)
                                    clippingBuilder.startMs = adjustedStartMs
                                    val clipping = ClippingSpec(clippingBuilder)
                                    val mediaItemBuilder = mediaItem.buildUpon()
                                    mediaItemBuilder.clipping = clipping.build()
                                    itemBuilder.mediaItem = mediaItemBuilder.build()
                                }
                                // Audio is removed from every item, not only the first.
                                itemBuilder.removeAudio = true
                                mediaItems.add(
                                    EditedItem(
                                        itemBuilder.mediaItem as MediaEntry,
                                        itemBuilder.removeAudio,
                                        itemBuilder.removeVideo,
                                        itemBuilder.durationUs,
                                        itemBuilder.frameRate,
                                        itemBuilder.effects as ItemEffects
                                    )
                                )
                            }
                            mediaSequences.add(MediaSequenceTask(MediaEventHolder(mediaItems)))
                        }

                        // A composition with no sequences is rejected.
                        Checks.requireWithMessage("The composition must contain at least one EditedMediaItemSequence.", mediaSequences.isNotEmpty())

                        compositionBuilder.sequences = ReadOnlyList.copyOf(mediaSequences)
                        compositionBuilder.build()

                        val pipeline = session.pipeline
                        Checks.requireState(pipeline.state == 1)
                        pipeline.state = 2
                        throw NullPointerException()
                    }
                    2 -> {
                        session.pipeline = null
                        session.state = 3
                        throw NullPointerException()
                    }
                    3 -> {
                        session.state = 4
                        throw NullPointerException()
                    }
                    5 -> {
                        session.state = 6
                        val composition = session.composition
                        val firstItem = (composition.sequences[0] as MediaSequenceTask).items[0] as EditedItem
                        throw NullPointerException()
                    }
                    6 -> {
                        // State 6 marks the result with status 1 before finishing; any other
                        // unlisted state just finishes.
                        resultBuilder.status = 1
                        MediaExportSession.finish(session)
                    }
                    else -> MediaExportSession.finish(session)
                }
            }
            8 -> {
                val controller = target as FollowPromptController
                val messageRes = arg as Int?
                controller.show(messageRes)
            }
            9 -> {
                (target as JobInfoSchedulerService).jobFinished(arg as JobParameters?, false)
            }
            10 -> {
                val adapter = target as GiftAdapter
                val cancelled = arg as GameHostContext

                val cancellation = SyncTimeContinuation.from(cancelled)
                val callback = adapter.listener
                callback.onEvent(cancellation)
            }
            11 -> {
                val holder = target as ChatBubbleStyle
                val message = arg as SyncTimeContinuation?
                (holder.owner as SessionBridge).listener.onEvent(message)
            }
            12 -> {
                val callback = arg as CardGameCallback
                val holder = target as BadgeStyleHolder
                try {
                    callback.run()
                } catch (e: java.lang.Exception) {
                    holder.onError(e)
                }
            }
            13 -> {
                val view = target as PlayerView
                val watermark = arg as Bitmap?
                PlayerView.a(view, watermark)
            }
            14 -> {
                val eventHolder = target as PlaybackHolder
                val event = arg as PlaybackEvent
                // Each event pays off its operationAcks; the playback info is only applied once
                // every pending operation has been acknowledged, that is when the count reaches
                // zero.
                eventHolder.pendingAcks -= event.operationAcks
                val remainingAcks = eventHolder.pendingAcks
                if (event.positionDiscontinuity) {
                    eventHolder.discontinuityReason = event.discontinuityReason
                    eventHolder.hasPendingDiscontinuity = true
                }

                if (remainingAcks == 0) {
                    val playbackPosition = event.playbackInfo as PlaybackPosition
                    val timeline = playbackPosition.timeline
                    // Going from a non-empty to an empty timeline drops the masked seek position,
                    // since there is no window left for it to point to.
                    if (!eventHolder.playbackInfo.timeline.isEmpty() && timeline.isEmpty()) {
                        eventHolder.maskingIndex = -1
                        eventHolder.maskingPositionMs = 0L
                    }
                    if (!timeline.isEmpty()) {
                        val timelines = java.util.Arrays.asList(*(timeline as PeriodWindow).timelines)
                        // The event's timeline holds one sub-timeline per holder, in the same
                        // order; a size mismatch is a state error.
                        Checks.requireState(timelines.size == eventHolder.holders.size)
                        for (index in timelines.indices) {
                            (eventHolder.holders[index] as PlaybackStub).timeline = timelines[index] as ArchiveMember
                        }
                    }

                    var positionChanged = true
                    // This value (Long.MIN_VALUE + 1) marks "no discontinuity position"; it is
                    // kept when there is no pending discontinuity or the position did not change.
                    var newPositionUs = -9223372036854775807L
                    if (eventHolder.hasPendingDiscontinuity) {
                        // Same period and same requested position as the current info means the
                        // discontinuity did not move playback.
                        if (playbackPosition.periodKey == eventHolder.playbackInfo.periodKey &&
                            playbackPosition.requestedPositionUs == eventHolder.playbackInfo.positionUs
                        ) {
                            positionChanged = false
                        }
                        if (positionChanged) {
                            if (!timeline.isEmpty() && !playbackPosition.periodKey.isAd()) {
                                val periodKey = playbackPosition.periodKey
                                val requestedPositionUs = playbackPosition.requestedPositionUs
                                val uid = periodKey.uid
                                val period = eventHolder.period
                                timeline.getPeriod(uid, period)
                                // The requested position is period-relative; adding the period's
                                // offset in its window gives the window position. Example:
                                // requested 2_000_000 us with offsetUs 500_000 gives 2_500_000 us.
                                newPositionUs = requestedPositionUs + period.offsetUs
                            } else {
                                newPositionUs = playbackPosition.requestedPositionUs
                            }
                        }
                    } else {
                        newPositionUs = -9223372036854775807L
                        positionChanged = false
                    }
                    // Cleared before the update so the next event starts with no pending
                    // discontinuity.
                    eventHolder.hasPendingDiscontinuity = false
                    eventHolder.updatePlaybackInfo(playbackPosition, 1, positionChanged, eventHolder.discontinuityReason, newPositionUs, -1, false)
                }
            }
            15 -> {
                val messageObj = arg as PlaybackMessage
                try {
                    // Empty block on the message monitor: waits until any thread holding that lock
                    // has released it before the message is delivered.
                    synchronized(messageObj) {
                    }
                    try {
                        messageObj.receiver.handleMessage(messageObj.messageType, messageObj.payload)
                    } finally {
                        // Runs even when the receiver throws, so a thread waiting on this message
                        // is always released.
                        messageObj.markProcessed(true)
                    }
                } catch (e: PlaybackFailure) {
                    Checks.logError("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
                    // A PlaybackFailure from the receiver is logged and then rethrown unchecked,
                    // so it is not swallowed on the external thread.
                    throw java.lang.RuntimeException(e)
                }
            }
            16 -> {
                // From API 28 an async handler is used so the post is not held for vsync barriers.
                val handler = if (Build.VERSION.SDK_INT >= 28) {
                    AsyncHandlers.createAsync(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper())
                }

                // Runs the task after a random delay of 5 to 6 seconds
                val nextInt = Random().nextInt(Math.max(1000, 1))
                val contextRef = arg as Context?
                handler.postDelayed(ProfileWriteTask(contextRef, 0), (nextInt + 5000).toLong())
            }
            17 -> {
                val dispatcher = target as CallbackDispatcher
                val gate = arg as PlaybackGate
                // Empty block on the gate monitor: only waits for any current holder of that lock
                // before the analytics event is sent.
                synchronized(gate) {
                }
                val playbackState = dispatcher.listener as PlaybackState
                val reporter = playbackState.player.analytics
                reporter.sendEvent(reporter.eventTimeFor(reporter.periodQueue.readingKey as TimelineKey), 1013, EventAction(1))
            }
            18 -> {
                val event = arg as AudioEvent?
                val dispatcher = ((target as MediaEventHolder).content as AudioRenderer).dispatcher
                val handler = dispatcher.handler as Handler?
                if (handler != null) {
                    handler.post(AudioEventTask(dispatcher, event, 2))
                }
            }
            19 -> {
                val block = target as (String) -> Unit
                val editText = arg as EditText
                val input = editText.text?.toString().orEmpty()
                // Null text becomes an empty string, and surrounding whitespace is trimmed before
                // the callback.
                block.invoke(input.trim().toString())
            }
            20 -> {
                val action = target as Runnable
                val closeable = arg as ResourceCloser
                try {
                    action.run()
                } finally {
                    // The resource is released even if the action throws.
                    closeable.release()
                }
            }
            21 -> provideValue()
            22 -> enqueueItem()
            23 -> {
                // Priority and any strict mode policy are applied to the current thread before the
                // task runs on it.
                val thread = target as ThreadPriorityHolder
                android.os.Process.setThreadPriority(thread.priority)

                val policy = thread.policy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                val runnable = arg as Runnable
                runnable.run()
            }
            24 -> {
                val callable = target as Callable<*>
                val handle = arg as TaskHandle
                try {
                    val result = callable.call()
                    val future = handle.future as ListenableTask
                    val value = result ?: FutureState.NULL_VALUE
                    // The value is only set if the future still holds null, so a future already
                    // completed or cancelled keeps its state; a null result is stored as
                    // NULL_VALUE so it differs from "not set".
                    if (FutureState.atomics.casValue(future, null, value)) {
                        FutureState.complete(future)
                    }
                } catch (e: java.lang.Exception) {
                    // Any exception from the callable fails the handle instead of escaping the
                    // executor thread.
                    handle.fail(e)
                }
            }
            25 -> {
                val callback = target as RequestCallback?
                if (callback != null) {
                    val ioe = arg as IOException
                    val error = NetworkErrors.codeFor(ioe)
                    // The message is "request error:" followed by the exception text; nothing is
                    // reported when there is no callback.
                    callback.onFailure(error, StringBuilder("request error:").append(ioe.toString()).toString())
                }
            }
            26 -> {
                val callback = target as ResponseCallback?
                if (callback != null) {
                    val ioe = arg as IOException
                    val error = NetworkErrors.codeFor(ioe)
                    callback.onError(error, StringBuilder("request error:").append(ioe.toString()).toString())
                }
            }
            27 -> {
                val body = target as LinkedHashMap<String, String>
                for (entry in body.entries) {
                    val key = entry.key
                    val filename = entry.value
                    val handler = arg as CardGameSoundPlayer
                    val resId = handler.activity.resources.getIdentifier(filename, "raw", handler.activity.packageName)
                    // A getIdentifier result of 0 means no raw resource with that name; such
                    // entries are skipped.
                    if (resId != 0) {
                        // The loaded sound id is stored under the map key, replacing any earlier
                        // id for that key.
                        handler.soundIds.put(key, handler.soundPool.load(handler.activity, resId, 1))
                    }
                }
            }
            28 -> {
                val cb = target as TypefaceReceiver
                cb.deliver(arg as Typeface?)
            }
            else -> {
                val listener = target as LoginEventListener
                listener.onEvent(arg)
            }
        }
    }

    private fun provideValue() {
        val holder = target as DeferredValue
        val value = arg as ValueSlot
        // A second call finds a provider other than EMPTY_PROVIDER and throws before touching the
        // waiter.
        if (holder.provider !== DeferredValue.EMPTY_PROVIDER) {
            throw IllegalStateException("provide() can be called only once.")
        }
        // The waiter is taken and cleared under the lock together with setting the provider, so
        // exactly one caller gets it; it is notified outside the lock.
        val waiter = synchronized(holder) {
            val pending = holder.waiter
            holder.waiter = null
            holder.provider = value
            pending
        }
        waiter.onProvided(value)
    }

    private fun enqueueItem() {
        val holderList = target as ListHolder
        val condition = arg as ValueSlot
        synchronized(holderList) {
            // While values is still null the slot is queued in pendingSlots; once values exists
            // the slot's value is read and added directly, all under the holder's lock.
            if (holderList.values == null) {
                holderList.pendingSlots.add(condition)
            } else {
                holderList.values.add(condition.get())
            }
        }
    }
}
