package app.events.store

import eventmetrics.DroppedEvent
import eventmetrics.DroppedEventGroup
import eventmetrics.EventDropReason
import eventmetrics.EventStoreSnapshot
import eventmetrics.EventStoreStats
import eventmetrics.StorageInfo
import eventmetrics.StorageSize
import eventstore.SQLiteEventStore
import eventstore.StoreLimits
import eventstore.StoreOperation
import eventstore.StoreTimestamp
import eventstore.StoredEvent
import storefunctions.SqlFunction
import tokenstore.TokenCache
import eventpriority.Priority
import session.SessionHelper
import disposables.Disposable
import app.billing.purchase.ActivityFamilyRoomsBinding
import app.dispatch4.ToolbarBinding
import app.event.Encoding
import app.helpers.AppHelpers
import app.settings.ui.ActivityFunction2
import app.ui.ActivityHolder
import app.util2.AppUtils
import app.voice.menu.RoomMenuAction
import com.solvifen.app.feature.settings.ui.AccountSecurityActivity
import com.google.firebase.messaging.FirebaseMessaging
import fragments.FragmentManager
import fragments.FragmentResultListener
import fragments.PendingResultCallback
import tokens.IntentBroadcaster
import tokens.TokenEntry
import results.EmptySettingsValue
import results.LoginSingle
import results.SettingsOpenListener
import results.SettingsResult
import results.SettingsResultListener
import results.TokenRefreshListener
import transport.EventPayload
import transport.EventRecord
import transport.TransportContext
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.util.Base64
import android.util.Log
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

class EventStoreTask(
    val store: Any?,
    val context: Any?,
    val data: Any?,
    val kind: Int
) : SqlFunction, StoreOperation, SettingsOpenListener, FragmentResultListener,
    SettingsResultListener, TokenRefreshListener {

    constructor(store: SQLiteEventStore, data: Any?, context: TransportContext, kind: Int) : this(store, context, data, kind)

    // kind 1 stores an event, kind 2 reads stored events, any other kind collects drop metrics
    override fun apply(receiver: Any?): Any? {
        return when (kind) {

            1 -> {
                val db = receiver as SQLiteDatabase
                val store = store as SQLiteEventStore
                // The database size is page_count times page_size; with 4096-byte pages, 2500
                // pages is 10,240,000 bytes. When that reaches maxDbBytes, the event is not
                // written, one CACHE_FULL drop is recorded for its transport, and -1 is returned
                // in place of a row id.
                val pageCount = store.openDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong()
                val pageSize = store.openDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong()
                if (pageCount * pageSize >= store.limits.maxDbBytes) {
                    store.recordDrop(1L, EventDropReason.CACHE_FULL, (data as EventRecord).transportName)
                    return -1L
                }
                val transportName = context as TransportContext
                val existingId = SQLiteEventStore.findTransportContextId(db, transportName)
                // The transport context row is reused when it already exists and is inserted only
                // on first use, so each context keeps a single id. A new row starts with
                // next_request_ms 0.
                val transportId = existingId ?: run {
                    val contentValues = ContentValues()
                    contentValues.put("backend_name", transportName.backendName)
                    contentValues.put("priority", Priority.toInt(transportName.priority))
                    contentValues.put("next_request_ms", 0)
                    if (transportName.extras != null) {
                        // Extras are stored as Base64 text with flag 0, so the column holds a
                        // string rather than raw bytes.
                        contentValues.put("extras", Base64.encodeToString(transportName.extras, 0))
                    }
                    db.insert("transport_contexts", null, contentValues)
                }
                val eventRecord = data as EventRecord
                val payload = eventRecord.payload
                val bytes = payload.bytes
                val bytesLength = bytes.size
                val store2 = store as SQLiteEventStore
                // A payload exactly maxPayloadBytes long still fits inline. Only a longer one goes
                // to event_payloads.
                val fitsInline = bytesLength <= store2.limits.maxPayloadBytes
                val contentValues = ContentValues()
                contentValues.put("context_id", transportId)
                contentValues.put("transport_name", eventRecord.transportName)
                contentValues.put("timestamp_ms", eventRecord.timestampMs)
                contentValues.put("uptime_ms", eventRecord.uptimeMs)
                contentValues.put("payload_encoding", payload.encoding.name)
                contentValues.put("code", eventRecord.code)
                contentValues.put("num_attempts", 0)
                contentValues.put("inline", fitsInline)
                // An event whose payload is chunked keeps an empty blob here, and the inline flag
                // tells the reader where the bytes are.
                contentValues.put("payload", if (fitsInline) bytes else ByteArray(0))
                contentValues.put("product_id", eventRecord.productId)
                contentValues.put("pseudonymous_id", eventRecord.pseudonymousId)
                contentValues.put("experiment_ids_clear_blob", eventRecord.experimentIdsClear)
                contentValues.put("experiment_ids_encrypted_blob", eventRecord.experimentIdsEncrypted)
                val eventId = db.insert("events", null, contentValues)
                // Payloads too large to inline are stored as numbered chunks
                if (!fitsInline) {
                    // For example, a 250-byte payload with a 100-byte limit gives ceil(2.5) = 3
                    // chunks covering bytes 0–99, 100–199 and 200–249. The last chunk is clamped
                    // to the payload size.
                    val count = Math.ceil(bytes.size.toDouble() / store2.limits.maxPayloadBytes).toInt()
                    var index = 1
                    while (index <= count) {
                        val chunkStart = (index - 1) * store2.limits.maxPayloadBytes
                        val chunkEnd = Math.min(index * store2.limits.maxPayloadBytes, bytes.size)
                        val chunk = bytes.copyOfRange(chunkStart, chunkEnd)
                        val chunkValues = ContentValues()
                        chunkValues.put("event_id", eventId)
                        // sequence_num starts at 1 and is the order the reader sorts by to rebuild
                        // the payload.
                        chunkValues.put("sequence_num", index)
                        chunkValues.put("bytes", chunk)
                        db.insert("event_payloads", null, chunkValues)
                        index++
                    }
                }
                // Each metadata entry becomes its own row keyed by the new event id. An empty map
                // adds no rows.
                for ((key, value) in Collections.unmodifiableMap(eventRecord.metadata)) {
                    val metaValues = ContentValues()
                    metaValues.put("event_id", eventId)
                    metaValues.put("name", key)
                    metaValues.put("value", value)
                    db.insert("event_metadata", null, metaValues)
                }
                eventId
            }

            2 -> {
                val cursor = receiver as Cursor
                val store3 = store as SQLiteEventStore
                while (cursor.moveToNext()) {
                    val eventId = cursor.getLong(0)
                    // The read assumes a fixed column order: 0 id, 1 transport name, 2 timestamp,
                    // 3 uptime, 4 encoding, 5 payload, 6 code, 7 inline, 8 product id, 9
                    // pseudonymous id, 10 and 11 experiment id blobs.
                    val isInline = cursor.getInt(7) != 0
                    val builder = ActivityFamilyRoomsBinding(17)
                    builder.metadata = HashMap()
                    // A row with no transport name stops the whole read with an exception, so
                    // events already added to the result stay there and the rest are not read.
                    val rawTransport = cursor.getString(1) ?: throw NullPointerException("Null transportName")
                    builder.transportName = rawTransport
                    builder.timestampMs = cursor.getLong(2)
                    builder.uptimeMs = cursor.getLong(3)
                    if (isInline) {
                        val encName = cursor.getString(4)
                        // A null encoding name falls back to the store's default encoding, both
                        // for inline and for chunked payloads.
                        val encoding = if (encName == null) SQLiteEventStore.DEFAULT_ENCODING else Encoding(encName)
                        builder.payload = EventPayload(encoding, cursor.getBlob(5))
                    } else {
                        val encName = cursor.getString(4)
                        val encoding = if (encName == null) SQLiteEventStore.DEFAULT_ENCODING else Encoding(encName)
                        // Chunks are read in sequence_num order, so joining them in cursor order
                        // restores the original bytes. If an event has no chunk rows, the result
                        // is an empty payload.
                        val chunkCursor = store3.openDatabase().query(
                            "event_payloads",
                            arrayOf("bytes"),
                            "event_id = ?",
                            arrayOf(eventId.toString()),
                            null, null,
                            "sequence_num"
                        )
                        try {
                            val chunks = ArrayList<ByteArray>()
                            var totalLength = 0
                            while (chunkCursor.moveToNext()) {
                                val chunk = chunkCursor.getBlob(0)
                                chunks.add(chunk)
                                totalLength += chunk.size
                            }
                            val assembled = ByteArray(totalLength)
                            var offset = 0
                            var idx = 0
                            while (idx < chunks.size) {
                                val chunk = chunks[idx]
                                System.arraycopy(chunk, 0, assembled, offset, chunk.size)
                                offset += chunk.size
                                idx++
                            }
                            builder.payload = EventPayload(encoding, assembled)
                        } finally {
                            // The chunk cursor is closed even when reading or copying a blob
                            // throws.
                            chunkCursor.close()
                        }
                    }
                    // Optional columns are set only when they are not NULL, so the builder keeps
                    // its own defaults for missing values.
                    if (!cursor.isNull(6)) builder.code = cursor.getInt(6)
                    if (!cursor.isNull(8)) builder.productId = cursor.getInt(8)
                    if (!cursor.isNull(9)) builder.pseudonymousId = cursor.getString(9)
                    if (!cursor.isNull(10)) builder.experimentIdsClear = cursor.getBlob(10)
                    if (!cursor.isNull(11)) builder.experimentIdsEncrypted = cursor.getBlob(11)
                    val record = builder.build()
                    val result = data as ArrayList<StoredEvent>
                    result.add(StoredEvent(eventId, context as TransportContext, record))
                }
                null
            }

            else -> {
                val cursor = receiver as Cursor
                val groups = context as HashMap<String, ArrayList<DroppedEvent>>
                while (cursor.moveToNext()) {
                    val transport = cursor.getString(0)
                    val dbReason = cursor.getInt(1)
                    // The integers stored in the database map to drop reasons. Any other value is
                    // logged and counted as REASON_UNKNOWN rather than failing.
                    val droppedReason = when (dbReason) {
                        1 -> EventDropReason.MESSAGE_TOO_OLD
                        2 -> EventDropReason.CACHE_FULL
                        3 -> EventDropReason.PAYLOAD_TOO_BIG
                        4 -> EventDropReason.MAX_RETRIES_REACHED
                        5 -> EventDropReason.INVALID_PAYLOD
                        6 -> EventDropReason.SERVER_ERROR
                        0 -> EventDropReason.REASON_UNKNOWN
                        else -> {
                            AppHelpers.logDebugFormat(
                                dbReason, "SQLiteEventStore",
                                "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN"
                            )
                            EventDropReason.REASON_UNKNOWN
                        }
                    }
                    val logEventId = cursor.getLong(2)
                    // Dropped events are grouped per transport name in insertion order within each
                    // list. One group is created the first time a transport appears.
                    if (!groups.containsKey(transport)) {
                        groups[transport] = ArrayList()
                    }
                    groups[transport]!!.add(DroppedEvent(logEventId, droppedReason))
                }
                val stats = data as ToolbarBinding
                for ((key, value) in groups) {
                    val group = DroppedEventGroup(key, Collections.unmodifiableList(value))
                    stats.groups!!.add(group)
                }
                val store4 = store as SQLiteEventStore
                // Stats are computed in a separate transaction stamped with the clock's current
                // time.
                stats.stats = store4.runInTransaction(StoreTimestamp(store4.clock.now())) as EventStoreStats
                val pageCount = store4.openDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong()
                val pageSize = store4.openDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong()
                // The size is measured from pages as above, but the reported limit is always the
                // default maxDbBytes, not this store's configured limit.
                stats.storage = StorageInfo(StorageSize(pageCount * pageSize, StoreLimits.DEFAULT.maxDbBytes))
                stats.sessionId = store4.sessionIdProvider.get()
                EventStoreSnapshot(
                    stats.stats!!,
                    Collections.unmodifiableList(stats.groups),
                    stats.storage!!,
                    stats.sessionId
                )
            }
        }
    }

    override fun onLantaRenMenuResult(key: String, bundle: Bundle) {
        val action = bundle.getString("action") ?: ""
        if (action == "minimize") {
            val fn = store as RoomMenuAction
            fn.invoke()
        } else if (action == "exit") {
            val fn = context as RoomMenuAction
            fn.invoke()
        }
        val holder = (data as FragmentManager).pendingResults
        // A pending callback for the close-menu result is taken out at most once, so a later
        // result with the same key cannot resume it again.
        val pending = holder.remove("voice_room_close_menu_result") as PendingResultCallback?
        if (pending != null) {
            pending.target.resume(pending.value)
        }
        FragmentManager.isLoggingEnabled(2)
    }

    override fun persistEvent(): Any? {
        val handle = store as AutoScrollHandle
        val store5 = handle.store as SQLiteEventStore
        val transportName = context as TransportContext
        val eventRecord = data as EventRecord
        val logTag = AppHelpers.runtimeTag("SQLiteEventStore")
        if (Log.isLoggable(logTag, 3)) {
            StringBuilder("Storing event with priority=").append(transportName.priority)
        }
        // Storing the event and scheduling are separate steps, and scheduling runs after the
        // transaction has returned.
        store5.runInTransaction(EventStoreTask(store5, eventRecord, transportName, 1)) as Long
        handle.scheduler.schedule(transportName, 1, false)
        return null
    }

    override fun openAccountSecurity(settingsOpenResult: SettingsResult) {
        val linkType = context as ActivityFunction2
        val activity = store as AccountSecurityActivity
        activity.initialLinkType = linkType
        val intent = (data as SessionHelper).createPasswordIntent()
        activity.passwordLauncher.launch(intent, null)
    }

    override fun handleResult(settingsResult: SettingsResult): Any {
        if (settingsResult.isSuccess) {
            (store as EmptySettingsValue).onSuccess(settingsResult.value)
        } else if (settingsResult.error != null) {
            (store as EmptySettingsValue).onError(settingsResult.error)
        } else if ((context as AtomicBoolean).getAndSet(true)) {
            val holder = (data as Disposable).holder as ActivityHolder
            (holder.loginSingle as LoginSingle).cancel(null)
        }
        return AppUtils.completedTask(null)
    }

    override fun saveTokenAndBroadcast(token: Any?): LoginSingle {
        val result = store as FirebaseMessaging
        val senderId = context as String
        val previousEntry = data as TokenEntry?
        val firebaseToken = token as String
        val packageName = FirebaseMessaging.getStore(result.context)
        val appId = result.getSubtype()
        val tokenStore = result.metadata.getAppVersionCode()
        // The token is written while holding a lock on the token store, so concurrent saves for
        // the same store are serialized.
        synchronized(packageName) {
            val encoded = TokenEntry.encode(System.currentTimeMillis(), firebaseToken, tokenStore)
            // If encoding returns null, nothing is saved, but the broadcast below still happens
            // when the token changed.
            if (encoded != null) {
                val prefs = packageName.prefs.edit()
                prefs.putString(TokenCache.keyFor(appId, senderId), encoded)
                prefs.commit()
            }
        }
        // The new-token broadcast is sent only when there was no earlier entry or the token
        // differs, and only for the app named [DEFAULT].
        if (previousEntry == null || firebaseToken != previousEntry.token) {
            val packageManager = result.firebaseApp
            packageManager.checkInitialized()
            if ("[DEFAULT]" == packageManager.name) {
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    packageManager.checkInitialized()
                }
                val intent = Intent("com.google.firebase.messaging.NEW_TOKEN")
                intent.putExtra("token", firebaseToken)
                IntentBroadcaster(result.context).send(intent)
            }
        }
        return AppUtils.completedTask(firebaseToken)
    }
}
