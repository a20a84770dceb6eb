package app.tasks

import com.solvifen.app.R
import android.content.Context
import android.content.Intent
import android.opengl.GLES20
import android.os.SystemClock
import android.os.Trace
import android.util.Log
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.work.impl.workers.ConstraintTrackingWorker
import appevents.SessionLogger
import capi.AppEventField
import capi.ConversionsApi
import capi.CustomEventField
import capi.CustomFieldMapping
import capi.EventTransformer
import capi.FieldKeys
import capi.ResponseHandler
import carousel.AutoScroller
import com.solvifen.app.core.notifications.PushClickRouterActivity
import com.solvifen.app.core.ui.VoiceWaveRefreshView
import com.solvifen.app.feature.dynamic.ui.MomentMediaGridView
import com.solvifen.app.feature.support.SupportChatActivity
import com.solvifen.app.feature.wallet.recharge.RechargeWebViewActivity
import com.solvifen.app.ui.EntryActivity
import com.solvifen.app.ui.MainActivity
import com.google.android.material.carousel.CarouselLayoutManager
import emoji.FontMetadataLoader
import enumsupport.EnumInts
import errors.Failures
import events.EventFlusher
import events.EventRequest
import com.facebook.LoggingBehavior as LogCategory
import executors.InlineExecutor
import futures.CancelledMarker
import androidx.media3.common.util.GlUtil
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import kotlinx.coroutines.Job as WorkJob
import launch.ActivityLauncher
import lifecycle.ActivityWatch
import androidx.work.impl.constraints.listen
import mapping.BufferMapping
import media.PlayerTicker
import metadata.MetadataReader
import model.FontMetadata
import navigation.PendingNavigation
import androidx.core.app.NotificationManagerCompat
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import prefs.PreferenceQueue
import render.RenderRelease
import app.image.webp.DispatchRunnable
import app.belvera.BelveRa
import screens.FieldNames
import screens.Screen
import screens.ScreenHost
import sdkutil.JsonHelper
import com.facebook.internal.Logger as SdkLogger
import session.PresenceReporter
import session.PresenceState
import app.session2.UserSession2 as SessionStore
import sheets.ActionPanel
import speech.SpeechSession
import sudgame.PackageDownload
import sudlog.SudTags
import tech.renlefen.logger.LogUtils
import tech.renlefen.mgp.logger.SudLogger
import threads.ThreadFactories
import androidx.work.impl.constraints.WorkConstraintsTracker as ConstraintTracker
import typefaces.TypefaceSupport
import widgets.FrameTicker
import widgets.InsetsActivity
import app.core.refresh.WaveState
import widgets.SlideAnimator
import androidx.work.ListenableWorker.Result.Failure as FailureResult
import androidx.work.ListenableWorker.Result.Retry as RetryResult
import androidx.work.Logger as WorkLogger
import androidx.work.impl.WorkManagerImpl as WorkRuntime
import workers.DelegateListener
import workers.WorkerTags

/** Runs the action selected by [kind] against [target]. */
class PostAction(val target: Any, val kind: Int) : Runnable {

    private fun persistQueue() {
        val preferenceQueue = target as PreferenceQueue
        // Holding the queue's lock keeps its contents fixed while they are serialized and
        // committed.
        synchronized(preferenceQueue.queue) {
            val editor = preferenceQueue.preferences.edit()
            val key = preferenceQueue.key
            val builder = StringBuilder()
            for (item in preferenceQueue.queue) {
                builder.append(item)
                // The separator also follows the last item. For example, [a, b] with "," becomes
                // "a,b,", and an empty queue stores "".
                builder.append(preferenceQueue.separator)
            }
            // commit() writes synchronously inside the lock, so concurrent persists reach storage
            // in lock order.
            editor.putString(key, builder.toString()).commit()
        }
    }

    private fun runConstraintTracking() {
        val worker = target as ConstraintTrackingWorker
        // If the result is already cancelled, no delegate is created.
        if (worker.h.value is CancelledMarker) return
        val className = worker.b.b.values["androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME"] as? String
        val logger = WorkLogger.get()
        // A missing or empty delegate class name logs and fails the work.
        if (!className.isNullOrEmpty()) {
            val delegate = worker.b.e.createWorker(worker.a_4, className, worker.e)
            // The delegate is stored before the null check, so a failed creation leaves null in i.
            worker.i = delegate
            if (delegate == null) {
                worker.h.set(FailureResult())
                return
            }
            val workManager = WorkRuntime.getInstance(worker.a_4)
            // The spec is looked up by the work id string. If no spec is found, the work fails.
            val spec = workManager.workDatabase.workSpecDao().getWorkSpec(worker.b.a.toString())
            if (spec == null) {
                worker.h.set(FailureResult())
                return
            }
            val tracker = ConstraintTracker(workManager.trackers)
            val job = tracker.listen(spec, workManager.workTaskExecutor.taskCoroutineDispatcher, worker)
            // When the result completes, for any reason, the constraint job is cancelled through
            // kind 13 on an inline executor.
            worker.h.addListener(PostAction(job, 13), InlineExecutor(2))
            // Unmet constraints give a retry result instead of starting the delegate.
            if (tracker.areAllConstraintsMet(spec)) {
                try {
                    val started = worker.i!!.startWork()
                    started.addListener(DelegateListener(worker, 0, started), worker.b.c)
                    return
                } catch (e: Throwable) {
                    // If startWork throws, f guards the read of g. When g is set the work retries,
                    // otherwise it fails.
                    synchronized(worker.f) {
                        if (worker.g) {
                            worker.h.set(RetryResult())
                        } else {
                            worker.h.set(FailureResult())
                        }
                    }
                    return
                }
            }
            worker.h.set(RetryResult())
            return
        }
        logger.error(WorkerTags.TAG, "No worker to delegate to.")
        worker.h.set(FailureResult())
    }

    private fun sendConversionsEvents() {
        val request = target as EventRequest
        val pathComponents = request.path?.split("/")
        val developerErrors = LogCategory.DEVELOPER_ERRORS
        // The path must split into exactly two parts, such as "a/b". Anything else, including a
        // null path, is logged at the end and nothing is sent.
        if (pathComponents != null && pathComponents.size == 2) {
            // If the credentials were never set, the uninitialized-property exception is logged
            // and the call returns before any event is queued.
            val url = try {
                ConversionsApi.credentials.baseUrl + "/capi/" + ConversionsApi.credentials.datasetId + "/events"
            } catch (e: UninitializedPropertyAccessException) {
                SdkLogger.log(
                    developerErrors,
                    "CAPITransformerWebRequests",
                    "\n Credentials not initialized Error when logging: \n%s",
                    e,
                )
                return
            }
            val params = request.params
            val appEvents = LogCategory.APP_EVENTS
            var transformed: List<Map<String, Any?>>? = null
            if (params != null) {
                val data = JsonHelper.toMap(params).toMutableMap()
                // custom_events is added into the map so the key loop reaches it through the
                // non-AppEventField branch.
                data["custom_events"] = request.customEvents as Any
                val builder = StringBuilder()
                for (key in data.keys) {
                    builder.append(key)
                    builder.append(" : ")
                    builder.append(data[key])
                    builder.append(System.getProperty("line.separator"))
                }
                SdkLogger.log(appEvents, "CAPITransformerWebRequests", "\nGraph Request data: \n\n%s \n\n", builder)
                val userData = LinkedHashMap<String, Any?>()
                val appData = LinkedHashMap<String, Any?>()
                val customEvents = ArrayList<Map<String, Any?>>()
                val restOfData = LinkedHashMap<String, Any?>()
                // "event" must be present and a String, or this cast throws.
                val eventName = data["event"] as String
                // 1 = app install, 2 = custom app events, 3 = anything else
                val eventType = when (eventName) {
                    "MOBILE_APP_INSTALL" -> 1
                    "CUSTOM_APP_EVENTS" -> 2
                    else -> 3
                }
                // Any other event name skips all mapping, so transformed stays null and nothing is
                // queued or sent.
                if (eventType != 3) {
                    for (entry in data.entries) {
                        val key = entry.key
                        val value = entry.value
                        val field = AppEventField.values().firstOrNull { it.rawValue == key }
                        if (field != null) {
                            val fieldMapping = EventTransformer.topLevelFields[field]
                            if (fieldMapping != null) {
                                val section = fieldMapping.section
                                // Section 0 means the field has no mapping and is skipped. Ordinal
                                // 0 fills userData, ordinal 1 fills appData, and other ordinals
                                // are dropped.
                                if (section != 0) {
                                    val ordinal = EnumInts.ordinal(section)
                                    if (ordinal != 0) {
                                        if (ordinal == 1) {
                                            val appMapping = EventTransformer.topLevelFields[field]
                                            if (appMapping != null && appMapping.key != 0) {
                                                appData[FieldKeys.keyFor(appMapping.key)] = value
                                            }
                                        }
                                    } else if (field == AppEventField.USER_DATA) {
                                        // USER_DATA holds a JSON object string whose entries are
                                        // merged into userData. Bad JSON is logged and the other
                                        // fields still go through.
                                        try {
                                            userData.putAll(JsonHelper.toMap(JSONObject(value as String)))
                                        } catch (e: JSONException) {
                                            SdkLogger.log(
                                                appEvents,
                                                "AppEventsConversionsAPITransformer",
                                                "\n transformEvents JSONException: \n%s\n%s",
                                                value,
                                                e,
                                            )
                                        }
                                    } else {
                                        val userMapping = EventTransformer.topLevelFields[field]
                                        if (userMapping != null && userMapping.key != 0) {
                                            userData[FieldKeys.keyFor(userMapping.key)] = value
                                        }
                                    }
                                }
                            }
                        } else {
                            val isCustomEvents = key == "custom_events"
                            val isString = value is String
                            // The custom_events string is only expanded for eventType 2. Every
                            // other unmapped key is kept only if it names one of the three data
                            // processing options.
                            if (eventType != 2 || !isCustomEvents || !isString) {
                                var option = 0
                                // Candidates must lie in 1..3, because any other value throws.
                                for (candidate in EnumInts.values(3)) {
                                    val optionKey = when (candidate) {
                                        1 -> "data_processing_options"
                                        2 -> "data_processing_options_country"
                                        3 -> "data_processing_options_state"
                                        else -> throw NullPointerException()
                                    }
                                    if (optionKey == key) {
                                        option = candidate
                                        break
                                    }
                                }
                                if (option != 0) {
                                    restOfData[key] = value
                                }
                            } else {
                                val rawEvents = value as String
                                val parsed = ArrayList<Map<String, Any?>>()
                                var parseFailed = false
                                try {
                                    for (raw in JsonHelper.toList(JSONArray(rawEvents))) {
                                        parsed.add(JsonHelper.toMap(JSONObject(raw)))
                                    }
                                } catch (e: JSONException) {
                                    SdkLogger.log(
                                        appEvents,
                                        "AppEventsConversionsAPITransformer",
                                        "\n transformEvents JSONException: \n%s\n%s",
                                        rawEvents,
                                        e,
                                    )
                                    parseFailed = true
                                }
                                // A parse error drops every custom event in the string, including
                                // those parsed before the error.
                                if (!parseFailed && parsed.isNotEmpty()) {
                                    val converted = ArrayList<Map<String, Any?>>()
                                    for (event in parsed) {
                                        val customData = LinkedHashMap<String, Any?>()
                                        val eventData = LinkedHashMap<String, Any?>()
                                        for (eventKey in event.keys) {
                                            val eventField = CustomEventField.values().firstOrNull { it.rawValue == eventKey }
                                            val customMapping =
                                                (EventTransformer.customEventFields as Map<*, *>)[eventField] as CustomFieldMapping?
                                            if (eventField != null && customMapping != null) {
                                                val mappedKey = customMapping.key
                                                val section = customMapping.section
                                                if (section != 0) {
                                                    // Section 3 values go into custom_data, section 0
                                                    // values go onto the event itself, and other
                                                    // sections are ignored.
                                                    if (section == 3) {
                                                        val name = FieldNames.customName(mappedKey)
                                                        val convertedValue =
                                                            EventTransformer.convertValue(event[eventKey] as Any, eventKey) as Any
                                                        customData[name] = convertedValue
                                                    }
                                                } else {
                                                    try {
                                                        val name = FieldNames.customName(mappedKey)
                                                        // Only EVENT_NAME and EVENT_TIME are copied at event
                                                        // level. Known standard names are replaced by their
                                                        // rawValue.
                                                        if (eventField == CustomEventField.EVENT_NAME &&
                                                            event[eventKey] as String? != null
                                                        ) {
                                                            var mappedName = event[eventKey] as String
                                                            if (EventTransformer.standardEventNames.containsKey(mappedName)) {
                                                                mappedName =
                                                                    EventTransformer.standardEventNames[mappedName]?.rawValue ?: ""
                                                            }
                                                            eventData[name] = mappedName
                                                        } else if (eventField == CustomEventField.EVENT_TIME &&
                                                            event[eventKey] as Int? != null
                                                        ) {
                                                            eventData[name] =
                                                                EventTransformer.convertValue(event[eventKey] as Any, eventKey) as Any
                                                        }
                                                    } catch (e: ClassCastException) {
                                                        SdkLogger.log(
                                                            appEvents,
                                                            "AppEventsConversionsAPITransformer",
                                                            "\n transformEvents ClassCastException: \n %s ",
                                                            e.stackTraceToString(),
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                        // custom_data is added only when at least one field mapped
                                        // into it.
                                        if (customData.isNotEmpty()) {
                                            eventData["custom_data"] = customData
                                        }
                                        converted.add(eventData)
                                    }
                                    customEvents.addAll(converted)
                                }
                            }
                        }
                    }
                    val installTimestamp = data["install_timestamp"]
                    val commonFields = LinkedHashMap<String, Any?>()
                    commonFields["action_source"] = "app"
                    commonFields["user_data"] = userData
                    commonFields["app_data"] = appData
                    commonFields.putAll(restOfData)
                    val ordinal = EnumInts.ordinal(eventType)
                    if (ordinal != 0) {
                        if (ordinal == 1 && customEvents.isNotEmpty()) {
                            val merged = ArrayList<Map<String, Any?>>()
                            for (customEvent in customEvents) {
                                val mergedEvent = LinkedHashMap<String, Any?>()
                                // Common fields are put first so that a custom event's own keys
                                // override them on a clash.
                                mergedEvent.putAll(commonFields)
                                mergedEvent.putAll(customEvent)
                                merged.add(mergedEvent)
                            }
                            transformed = merged
                        }
                    } else if (installTimestamp != null) {
                        val installEvent = LinkedHashMap<String, Any?>()
                        installEvent.putAll(commonFields)
                        installEvent["event_name"] = "MobileAppInstall"
                        installEvent["event_time"] = installTimestamp
                        transformed = listOf(installEvent)
                    }
                }
            }
            if (transformed != null) {
                ConversionsApi.transformedEvents.addAll(transformed)
                // keep at most 1000 queued events
                val overflow = Math.max(0, ConversionsApi.transformedEvents.size - 1000)
                // Overflow drops the oldest entries. For example, 1005 queued events drop the
                // first 5 and keep 1000.
                if (overflow > 0) {
                    ConversionsApi.transformedEvents =
                        ConversionsApi.transformedEvents.drop(overflow) as MutableList<Map<String, Any?>>
                }
                // At most 10 events go out per call, taken from the oldest end. For example, 23
                // queued events send 10 and leave 13.
                val batchSize = Math.min(ConversionsApi.transformedEvents.size, 10)
                val batch = ConversionsApi.transformedEvents.slice(0 until batchSize)
                // Removing the batch from the front of the queue before the request is made means
                // a send that fails with an IOException does not put those events back here. Only
                // ResponseHandler receives them.
                ConversionsApi.transformedEvents.subList(0, batchSize).clear()
                val array = JSONArray(batch)
                val body = LinkedHashMap<String, Any>()
                body["data"] = array
                body["accessKey"] = ConversionsApi.credentials.accessKey
                val payload = JSONObject(body as Map<*, *>).toString()
                val headers = mapOf("Content-Type" to "application/json")
                val onResponse = ResponseHandler(batch)
                try {
                    val connection = URL(url).openConnection() as HttpURLConnection
                    connection.requestMethod = "POST"
                    for (name in headers.keys) {
                        connection.setRequestProperty(name, headers[name])
                    }
                    // This is always true here, since the method was set to POST just above.
                    connection.doOutput = connection.requestMethod == "POST" || connection.requestMethod == "PUT"
                    connection.connectTimeout = 60000
                    val stream = BufferedOutputStream(connection.outputStream)
                    val writer = BufferedWriter(OutputStreamWriter(stream, "UTF-8"))
                    writer.write(payload)
                    writer.flush()
                    writer.close()
                    stream.close()
                    val response = StringBuilder()
                    // The body is read only for accepted status codes. For any other code the
                    // handler gets an empty string together with that code.
                    if (ConversionsApi.acceptedCodes.contains(connection.responseCode)) {
                        BufferedReader(InputStreamReader(connection.inputStream, "UTF-8")).use { reader ->
                            while (true) {
                                val line = reader.readLine() ?: break
                                response.append(line)
                            }
                        }
                    }
                    val responseText = response.toString()
                    SdkLogger.log(
                        appEvents,
                        "CAPITransformerWebRequests",
                        "\nResponse Received: \n%s\n%s",
                        responseText,
                        connection.responseCode,
                    )
                    onResponse.invoke(responseText, connection.responseCode)
                } catch (e: UnknownHostException) {
                    SdkLogger.log(appEvents, "CAPITransformerWebRequests", "Connection failed, retrying: \n%s", e.toString())
                    // An unresolvable host is reported to the handler as status 503 with a null
                    // body. Other IOExceptions are only logged, and the handler is never called.
                    onResponse.invoke(null, 503)
                } catch (e: IOException) {
                    SdkLogger.log(developerErrors, "CAPITransformerWebRequests", "Send to server failed: \n%s", e.toString())
                }
            }
            return
        }
        SdkLogger.log(developerErrors, "CAPITransformerWebRequests", "\n GraphPathComponents Error when logging: \n%s", request)
    }

    override fun run() {
        // kind must match the type of target. A mismatch throws ClassCastException, and every
        // unlisted kind is treated as a VoiceWaveRefreshView.
        when (kind) {
            0 -> (target as MomentMediaGridView).requestLayout()
            1 -> {
                LogUtils.file("RealSudGamePackageManager", "onDownloadStart")
                SudLogger.d(SudTags.TAG, "onDownloadStart")
                (target as PackageDownload).start()
            }
            2 -> {
                val loader = target as FontMetadataLoader
                synchronized(loader.lock) {
                    // With no callback registered there is no one to deliver to, so the font fetch
                    // is skipped.
                    if (loader.callback == null) return
                }
                try {
                    val font = loader.retrieveFontInfo()
                    val resultCode = font.resultCode
                    if (resultCode == 2) {
                        synchronized(loader.lock) {}
                    }
                    // Any result code other than 0 throws and reaches onFailed below.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    val metadataRepo = try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val fonts = arrayOf(font)
                        com.bumptech.glide.c_2.a("TypefaceCompat.createFromFontInfo")
                        val typeface = try {
                            TypefaceSupport.impl.h(loader.context, fonts, 0)
                        } finally {
                            Trace.endSection()
                        }
                        val mmap = BufferMapping.map(loader.context, font.uri)
                        // A null mapping or typeface is turned into a failure that reaches
                        // onFailed.
                        if (mmap == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            FontMetadata(typeface, MetadataReader.read(mmap))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // callback is re-read under the lock, because it may have been cleared since
                    // the check above.
                    synchronized(loader.lock) {
                        loader.callback?.onLoaded(metadataRepo)
                    }
                    loader.cleanUp()
                } catch (failure: Throwable) {
                    synchronized(loader.lock) {
                        loader.callback?.onFailed(failure)
                    }
                    loader.cleanUp()
                }
            }
            3 -> (target as ActionPanel).action.invoke()
            4 -> {
                val screen = target as Screen
                screen.viewOwner.stateController.restore(screen.savedViewState)
                // The saved state is cleared after restoring so it is applied only once.
                screen.savedViewState = null
            }
            5 -> {
                val iterator = (target as ScreenHost).pendingActions.iterator()
                // pendingActions must be empty at this point. Any element throws.
                if (iterator.hasNext()) {
                    throw Failures.unexpectedElement(iterator)
                }
            }
            6 -> persistQueue()
            7 -> {
                val job = target as services.IntentJob
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + job.intent.action + " finishing.")
                // Completing with null releases whatever waits on the job even though the intent
                // did not finish.
                job.completion.complete(null)
            }
            8 -> {
                val activity = target as PushClickRouterActivity
                if (activity.isFinishing || activity.isDestroyed) return
                val incomingIntent = activity.intent
                // A missing type becomes "" and takes the else branch, which clears pending
                // navigation.
                val type = incomingIntent?.getStringExtra("type")?.trim().orEmpty()
                when (type) {
                    "c2c.new_message" -> {
                        // A missing or non-numeric peer id becomes 0, which clears the pending
                        // navigation instead of saving it.
                        val peerUserId = incomingIntent?.getStringExtra("peer_user_id")?.toIntOrNull() ?: 0
                        val peerName = incomingIntent?.getStringExtra("title")?.trim().orEmpty()
                        if (peerUserId > 0) {
                            activity.applicationContext
                                .getSharedPreferences("pending_navigation_store", Context.MODE_PRIVATE)
                                .edit()
                                .putString("type", "c2c")
                                .putInt("owner_user_id", PendingNavigation.ownerUserId(activity))
                                .putInt("peer_user_id", peerUserId)
                                .putString("peer_name", peerName)
                                .remove("room_id")
                                .remove("open_event_promo")
                                .apply()
                        } else {
                            PendingNavigation.clear(activity)
                        }
                    }
                    "friend_request.new" -> {
                        activity.applicationContext
                            .getSharedPreferences("pending_navigation_store", Context.MODE_PRIVATE)
                            .edit()
                            .putString("type", "friend_requests")
                            .putInt("owner_user_id", PendingNavigation.ownerUserId(activity))
                            .remove("peer_user_id")
                            .remove("peer_name")
                            .remove("room_id")
                            .remove("open_event_promo")
                            .apply()
                    }
                    "inbox.system_new" -> {
                        val eventKey = incomingIntent?.getStringExtra("event_key")?.trim().orEmpty()
                        // The promo flag is true only when event_key starts with "admin.".
                        val promo = eventKey.startsWith("admin.")
                        activity.applicationContext
                            .getSharedPreferences("pending_navigation_store", Context.MODE_PRIVATE)
                            .edit()
                            .putString("type", "system_inbox")
                            .putInt("owner_user_id", PendingNavigation.ownerUserId(activity))
                            .putBoolean("open_event_promo", promo)
                            .remove("peer_user_id")
                            .remove("peer_name")
                            .remove("room_id")
                            .apply()
                    }
                    "moments.notice" -> PendingNavigation.save(activity, "moment_notices")
                    "special_id.open" -> {
                        activity.applicationContext
                            .getSharedPreferences("pending_navigation_store", Context.MODE_PRIVATE)
                            .edit()
                            .putString("type", "special_id")
                            .putInt("owner_user_id", PendingNavigation.ownerUserId(activity))
                            .remove("peer_user_id")
                            .remove("peer_name")
                            .remove("room_id")
                            .remove("open_event_promo")
                            .remove("item_id")
                            .remove("item_title")
                            .remove("item_body")
                            .remove("item_created_at")
                            .remove("event_key")
                            .apply()
                    }
                    "support.new_message" -> PendingNavigation.save(activity, "support")
                    else -> PendingNavigation.clear(activity)
                }
                // Without a login the user is sent to EntryActivity, and the pending navigation
                // written above stays in the store.
                if (!SessionStore.isLoggedIn(activity)) {
                    val intent = Intent(activity, EntryActivity::class.java).apply {
                        addFlags(
                            android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP,
                        )
                    }
                    activity.startActivity(intent)
                    // Passing 0 for both animations makes the hop through this activity invisible.
                    activity.overridePendingTransition(0, 0)
                    activity.finish()
                    return
                }
                val currentType = activity.intent?.getStringExtra("type")?.trim().orEmpty()
                // clear the notification that was tapped, by tag and by its known id
                when (currentType) {
                    "inbox.system_new" -> if (!"system_inbox".isBlank()) {
                        val canceller = NotificationManagerCompat.from(activity)
                        // Each notification is cancelled under its tag both with id 0 and with a
                        // fixed id.
                        canceller.cancel("system_inbox", 0)
                        canceller.cancel("system_inbox", -354723722)
                    }
                    "c2c.new_message" -> {
                        val peerUserId = activity.intent?.getStringExtra("peer_user_id")?.toIntOrNull() ?: 0
                        if (peerUserId > 0) {
                            // The tag is per peer. For example, peer 42 gives "c2c_peer_42", and
                            // the second cancel uses the tag's hashCode as its id.
                            val tag = "c2c_peer_" + peerUserId.coerceAtLeast(0)
                            if (!tag.isBlank()) {
                                val canceller = NotificationManagerCompat.from(activity)
                                canceller.cancel(tag, 0)
                                canceller.cancel(tag, tag.hashCode())
                            }
                        }
                    }
                    "friend_request.new" -> if (!"friend_requests".isBlank()) {
                        val canceller = NotificationManagerCompat.from(activity)
                        canceller.cancel("friend_requests", 0)
                        canceller.cancel("friend_requests", -1813145531)
                    }
                    "moments.notice" -> if (!"moments_notices".isBlank()) {
                        val canceller = NotificationManagerCompat.from(activity)
                        canceller.cancel("moments_notices", 0)
                        canceller.cancel("moments_notices", 440108751)
                    }
                    "support.new_message" -> if (!"support_chat".isBlank()) {
                        val canceller = NotificationManagerCompat.from(activity)
                        canceller.cancel("support_chat", 0)
                        canceller.cancel("support_chat", -1544989240)
                    }
                }
                // MainActivity is opened when no pending navigation produces an intent.
                val intent = PendingNavigation.buildLaunchIntent(activity) ?: Intent(activity, MainActivity::class.java)
                // Chat opens without CLEAR_TOP|SINGLE_TOP. Every other type reuses an existing
                // instance on the stack.
                if (currentType != "c2c.new_message") {
                    intent.addFlags(
                        android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP,
                    )
                }
                ActivityLauncher.start(activity, intent)
                activity.overridePendingTransition(0, 0)
                activity.finish()
            }
            9 -> {
                val act = target as RechargeWebViewActivity
                if (act.isFinishing || act.isDestroyed) return
                act.finish()
            }
            10 -> {
                val speechSession = target as SpeechSession
                val client = speechSession.client
                if (client != null) {
                    client.cancelAudioRecognize()
                    // The client is dropped after cancelling so a second stop does nothing.
                    speechSession.client = null
                    LogUtils.file("TxRealSudASRImpl", "Continuous recognition stopped.")
                    SudLogger.d(speechSession.tag, "Continuous recognition stopped.")
                }
            }
            11 -> {
                val splashActivity = target as EntryActivity
                if (splashActivity.isFinishing || splashActivity.isDestroyed) return
                val loginState = SessionStore.loginState(splashActivity)
                // A stored login state is handled right away. Otherwise the boot work runs on its
                // own single-thread executor, which is also passed to the task.
                if (loginState != null) {
                    splashActivity.navigateAfterSplash(loginState)
                    return
                }
                splashActivity.navigationPending = true
                val boot = java.util.concurrent.Executors.newSingleThreadExecutor(ThreadFactories(3))
                boot.execute(DispatchRunnable(splashActivity, 29, boot))
            }
            12 -> runConstraintTracking()
            13 -> (target as WorkJob).cancel(null)
            14 -> (target as EventFlusher).flush()
            15 -> (target as SupportChatActivity).reloadMessages()
            16 -> (target as PlayerTicker).tick()
            17 -> {
                val holder = target as gift.banner.GiftComboBanner
                val width = (holder.c as View).width.toFloat()
                // A width of 0, as before layout, skips the slide. For example, width 300 starts
                // the view at -300 and slides it to 0 over 220 ms.
                if (width > 0f) {
                    (holder.c as View).translationX = -width
                    val interpolator = DecelerateInterpolator()
                    (holder.n_2 as SlideAnimator).animate(
                        translationX = 0f,
                        durationMs = 220L,
                        interpolator = interpolator,
                    )
                }
            }
            18 -> (target as CarouselLayoutManager).B0()
            19 -> {
                // elapsedRealtime is monotonic, so changes to the wall clock do not affect the 10
                // s window.
                val now = SystemClock.elapsedRealtime()
                val request = target as PresenceState
                // The same presence key reported less than 10 s ago is skipped. For example, a
                // last report at 100000 ms and now at 105000 ms is dropped.
                if (PresenceReporter.keyOf(request) == PresenceReporter.lastKey &&
                    now - PresenceReporter.lastReportAt < 10_000L
                ) {
                    return
                }
                PresenceReporter.pending = request
                PresenceReporter.report()
            }
            20 -> {
                val renderer = (target as RenderRelease).renderer
                // Each release step has its own try so one failure does not stop the rest. The
                // finally blocks null the fields so a repeated release touches nothing already
                // freed.
                try {
                    val program = renderer.program
                    if (program != null) {
                        GLES20.glDeleteProgram(program.id)
                        GlUtil.checkGlError()
                    }
                } catch (e: Exception) {
                } finally {
                    renderer.program = null
                }
                try {
                    renderer.surface?.release()
                } catch (e: Exception) {
                } finally {
                    renderer.surface = null
                    renderer.frameOutput.surface = null
                }
                try {
                    // The frame listener is removed before release so no callback arrives for a
                    // released texture.
                    renderer.surfaceTexture?.setOnFrameAvailableListener(null)
                    renderer.surfaceTexture?.release()
                } catch (e: Exception) {
                } finally {
                    renderer.surfaceTexture = null
                }
                val textureId = renderer.textureId
                // Texture name 0 is reserved in GL, so 0 here means there is no texture to delete.
                if (textureId != 0) {
                    try {
                        GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
                    } catch (e: Exception) {
                    } finally {
                        renderer.textureId = 0
                    }
                }
            }
            21 -> {
                (target as ActivityWatch).monitor.checkActivityState()
            }
            22 -> sendConversionsEvents()
            23 -> (target as AutoScroller).scrollTo(0)
            24 -> with(target as SessionLogger) {
                // When BelveRa has disabled SessionLogger nothing runs, and any throwable from
                // process() goes to BelveRa instead of propagating.
                if (BelveRa.isDisabled(SessionLogger::class.java)) return
                try {
                    process()
                } catch (t: Throwable) {
                    BelveRa.handle(t, SessionLogger::class.java)
                }
            }
            25 -> {
                val activity = target as InsetsActivity
                // The pending flag is cleared before the finishing check, so it resets even when
                // no insets are applied.
                activity.insetsPending = false
                if (activity.isFinishing || activity.isDestroyed) return
                val root = activity.findViewById<View?>(android.R.id.content) ?: return
                InsetsActivity.applyInsets(root)
                // insetsApplied is set only after the content root was found and insets were
                // applied.
                activity.insetsApplied = true
            }
            26 -> {
                val ticker = target as FrameTicker
                // A detached view resets the ticker instead of starting it.
                if (ticker.view.isAttachedToWindow) ticker.start() else {
                    ticker.running = false
                    ticker.startedAt = 0L
                }
            }
            else -> {
                val refreshView = target as VoiceWaveRefreshView
                if (refreshView.phase == WaveState.FINISHING && refreshView.loopAnimator.isStarted) {
                    refreshView.loopAnimator.cancel()
                }
            }
        }
    }
}
