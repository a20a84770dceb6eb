package app.dispatch4

import A0.H_2
import A0.z_2

import Bb.D0_2
import Bb.l0_2
import Bb.r0_2

import D1.e0_2

import Db.u_2
import androidx.room.RoomSQLiteQuery
import androidx.work.impl.model.SystemIdInfo
import androidx.work.impl.model.WorkGenerationalId
import androidx.work.impl.utils.SerialExecutorImpl
import kotlinx.coroutines.asCoroutineDispatcher
import androidx.room.RoomDatabase

import androidx.core.view.ViewCompat

import W3.s_2

import app.media.P_2
import app.media.X_2

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.work.impl.WorkDatabase_Impl

import app.attach.AttachListener
import app.banner.BannerBinding
import app.ui.badge.CardBitmapCache
import app.layout.CardFrame
import app.clicks.ClickHandler
import app.insets.MarginInsetsListener
import app.cardgame2.PageContent
import app.cardgame2.CardGameRulesRow
import app.dordemex.rates.CardIcons
import app.tasks.BannerTask

import app.datastore2.K_2

import java.io.InterruptedIOException
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.zip.Inflater

import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The four untyped slots mean different things per constructor and kind. Each method casts them
 * for one layout, so calling it on an instance built another way throws ClassCastException.
 */
class ToolbarBinding : PageContent, u_2, androidx.viewbinding.ViewBinding, bb.g_2, q1.k_2 {
    @JvmField
    val kind: Int

    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    @JvmField
    var fourth: Any? = null

    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    companion object {
        @JvmStatic
        fun bind(view: View): ToolbarBinding {
            // missingId is advanced before each lookup, so the exception names the first required
            // view that is absent.
            var missingId = 2131362019
            val btnExit = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, 2131362019) as ImageView?
            if (btnExit != null) {
                missingId = 2131362040
                val btnSort = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, 2131362040) as ImageView?
                if (btnSort != null) {
                    missingId = 2131364937
                    val lblGameInfo = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, 2131364937) as TextView?
                    if (lblGameInfo != null) {
                        return ToolbarBinding(view as FrameLayout, btnExit, btnSort, lblGameInfo, 6)
                    }
                }
            }
            val name = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: ".plus(name))
        }

        @JvmStatic
        fun bindDoubleLabel(view: View): ToolbarBinding {
            var missingId = 2131363268
            // This view is required but not kept in the binding.
            if (androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, 2131363268) as ImageView? != null) {
                missingId = 2131363269
                val icon = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, 2131363269) as ImageView?
                if (icon != null) {
                    val root = view as FrameLayout
                    missingId = 2131365308
                    val firstLabel = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, 2131365308) as TextView?
                    if (firstLabel != null) {
                        missingId = 2131365309
                        val secondLabel = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, 2131365309) as TextView?
                        if (secondLabel != null) {
                            return ToolbarBinding(root, icon, firstLabel, secondLabel, 10)
                        }
                    }
                }
            }
            val name = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: ".plus(name))
        }
    }

    // Runs the init tasks at most once, guarded by the mutex and the completion signal.
    suspend fun runOnce() {
        // The first check skips the lock once done. The second check under the lock stops a caller
        // that waited from running the tasks again. The completion signal is set only after
        // runInitTasks returns, so if it throws, the mutex is still released and a later call
        // retries.
        if ((second as kotlinx.coroutines.CompletableDeferred<Any?>).P()) {
            return
        }
        val mutex = first as kotlinx.coroutines.sync.Mutex
        mutex.b()
        try {
            if (!(second as kotlinx.coroutines.CompletableDeferred<Any?>).P()) {
                runInitTasks()
                (second as kotlinx.coroutines.CompletableDeferred<Any?>).S(Unit)
            }
        } finally {
            mutex.a(null)
        }
    }

    fun show(message: String, action: Function0<Any?>?) {
        fourth = action
        val binding = first as BannerBinding
        binding.messageText.setText(message)
        binding.actionButton.setVisibility(if (action != null) View.VISIBLE else View.GONE)
        val container: View = second as LinearLayout
        val hideTask = third as BannerTask
        // The pending hide task and any running animation are cancelled first, so a repeated show
        // restarts the 3.5-second timer instead of fading out early.
        container.removeCallbacks(hideTask)
        container.animate().cancel()
        container.setVisibility(View.VISIBLE)
        container.animate().alpha(1.0f).setDuration(180L).start()
        container.postDelayed(hideTask, 3500L)
    }

    fun showDefaultMessage(action: Function0<Any?>?) {
        val message = (second as LinearLayout).context.getString(2131887407)
        show(message, action)
    }

    override fun a(): Any {
        val firstValue = (first as bb.f_2).a()
        val secondProvider = bb.f_2(s_2(second as X.h_2, 12))
        val thirdValue = (third as bb.f_2).a()
        val fourthProvider = bb.f_2(s_2(fourth as bb.f_2, 12))
        return X_2(firstValue as ab.r_2, secondProvider, thirdValue as P_2, fourthProvider)
    }

    @Suppress("UNCHECKED_CAST")
    override fun getItems(): ArrayList<String> {
        return fourth as ArrayList<String>
    }

    override fun getRow(index: Int): List<CardGameRulesRow> {
        // Row 0 has four options, three of them keyed. Row 1 has three. Any other index, including
        // a negative one, gets the last row.
        if (index != 0) {
            if (index != 1) {
                return listOf(
                    createOption(2131889611, 2131889612, null),
                    createOption(2131889613, 2131889614, null),
                    createOption(2131889619, 2131889620, null)
                )
            }
            return listOf(
                createOption(2131889607, 2131889608, null),
                createOption(2131889617, 2131889618, null),
                createOption(2131889609, 2131889610, null)
            )
        }
        return listOf(
            createOption(2131889605, 2131889606, "suit.S"),
            createOption(2131889603, 2131889604, "suit.C"),
            createOption(2131889601, 2131889602, "suit.H"),
            createOption(2131889615, 2131889616, null)
        )
    }

    override fun draw(canvas: Canvas, key: String, frame: CardFrame) {
        val centerX = frame.centerX().toFloat()
        val centerY = frame.centerY().toFloat()
        val paint = third as Paint
        val cache = second as CardBitmapCache
        // The shader is cleared because a shader on the shared Paint overrides its colour. The
        // circle radius is 17, half the 34-pixel icon size.
        paint.setShader(null)
        paint.setColor(0xFFFFF8E8.toInt())
        canvas.drawCircle(centerX, centerY, 34.0f / 2, paint)
        CardIcons.drawCardIcon(canvas, cache, key, centerX, centerY, 34.0f, paint)
    }

    override fun f(): View {
        // Kinds outside 6 to 9 must also hold a FrameLayout in first.
        return when (kind) {
            6 -> first as FrameLayout
            7 -> first as ConstraintLayout
            8 -> first as ConstraintLayout
            9 -> first as LinearLayout
            else -> first as FrameLayout
        }
    }

    @Suppress("UNCHECKED_CAST")
    @Throws(GeneralSecurityException::class)
    fun addPrimitive(fullPrimitive: Any?, primitive: Any?, key: r0_2, asPrimary: Boolean) {
        // A null second marks the set as built, after which no more primitives can be added.
        if (second == null) {
            throw IllegalStateException("addPrimitive cannot be called after build")
        }
        if (fullPrimitive == null && primitive == null) {
            throw GeneralSecurityException("at least one of the `fullPrimitive` or `primitive` must be set")
        }
        if (key.C() != l0_2.ENABLED) {
            throw GeneralSecurityException("only ENABLED key is allowed")
        }
        val primitives = second as ConcurrentHashMap<Any, Any>
        val keyId: Int? = key.A()
        // RAW keys carry no id requirement, so the key id is not passed for them.
        val idRequirement: Int? = if (key.B() == D0_2.RAW) null else keyId
        val parsedKey = wb.i_2.b.a(wb.o.l(key.z().A(), key.z().B(), key.z().z(), key.B(), idRequirement))
        // The prefix depends on the output prefix type ordinal. Ordinal 1 writes marker byte 1 and
        // ordinals 2 and 4 write marker byte 0, each followed by the key id as 4 big-endian bytes.
        // For example, id 0x01020304 with ordinal 2 gives 00 01 02 03 04. Ordinal 0 and unknown
        // values throw.
        val outputPrefix: ByteArray = when (key.B().ordinal) {
            1 -> ByteBuffer.allocate(5).put(1.toByte()).putInt(key.A()).array()
            2 -> ByteBuffer.allocate(5).put(0.toByte()).putInt(key.A()).array()
            3 -> com.google.crypto.tink.CryptoFormat.RAW_PREFIX
            4 -> ByteBuffer.allocate(5).put(0.toByte()).putInt(key.A()).array()
            else -> throw GeneralSecurityException("unknown output prefix type")
        }
        val entry = pb.k_2(fullPrimitive, primitive, outputPrefix, key.C(), key.B(), key.A(), key.z().A(), parsedKey)
        val list = ArrayList<Any?>()
        list.add(entry)
        val identifier = entry.c
        // The map key gets its own copy of the identifier bytes, so later changes to the entry's
        // array cannot alter a stored key.
        val identifierCopy = if (identifier != null) Arrays.copyOf(identifier, identifier.size) else null
        val prefix = pb.l_2(identifierCopy)
        // Lists are replaced, never mutated, so every stored value stays unmodifiable. Entries
        // with the same prefix accumulate in insertion order.
        val previous = primitives.put(prefix, Collections.unmodifiableList(list)) as List<*>?
        if (previous != null) {
            val merged = ArrayList<Any?>()
            merged.addAll(previous)
            merged.add(entry)
            primitives.put(prefix, Collections.unmodifiableList(merged))
        }
        // This check runs after the entry is stored. A rejected second primary therefore still
        // leaves its entry in the map.
        if (asPrimary) {
            if (third as pb.k_2? != null) {
                throw IllegalStateException("you cannot set two primary primitives")
            }
            third = entry
        }
    }

    override fun getTitle(): String {
        return (first as Context).getString(2131889621)
    }

    @Synchronized
    override fun h(buffer: ByteBuffer, associatedData: ByteArray) {
        // The header must be exactly the expected length and must start with that same length. It
        // then yields a salt and a 7-byte nonce prefix, so a 16-byte salt consumes 1 + 16 + 7 = 24
        // bytes.
        if (buffer.remaining() != (fourth as Db.g_2).e()) {
            throw InvalidAlgorithmParameterException("Invalid header length")
        }
        if (buffer.get().toInt() != (fourth as Db.g_2).e()) {
            throw GeneralSecurityException("Invalid ciphertext")
        }
        third = ByteArray(7)
        val salt = ByteArray((fourth as Db.g_2).a)
        buffer.get(salt)
        buffer.get(third as ByteArray)
        val streaming = fourth as Db.g_2
        val keyBytes = z3.i_2.e(streaming.d, streaming.e, salt, associatedData, streaming.a)
        first = SecretKeySpec(keyBytes, "AES")
        // Synchronized because h and k share the key, cipher and nonce-prefix fields. h must run
        // before any k call.
        second = Db.n.b.a.t("AES/GCM/NoPadding") as Cipher
    }

    @Synchronized
    override fun k(ciphertext: ByteBuffer, segmentNr: Int, lastSegment: Boolean, plaintext: ByteBuffer) {
        // Mode 2 is Cipher.DECRYPT_MODE. The cipher is re-initialised for every segment because
        // each segment gets its own nonce from the prefix, segment number and last flag.
        val spec: GCMParameterSpec = Db.g_2.i(third as ByteArray, segmentNr, lastSegment)
        (second as Cipher).init(2, first as SecretKeySpec, spec)
        (second as Cipher).doFinal(ciphertext, plaintext)
    }

    suspend fun runInitTasks() {
        val initTasks = third as List<*>?
        val store = fourth as K_2
        val state: e0.c_2
        // A null or empty task list skips running tasks entirely.
        if (initTasks != null && !initTasks.isEmpty()) {
            state = store.h().d(e0.k_2(store, this, null)) as e0.c_2
        } else {
            state = K_2.g(store, false) as e0.c_2
        }
        (fourth as K_2).h.C(state)
    }

    fun executeInBackground(runnable: Runnable) {
        (first as SerialExecutorImpl).execute(runnable)
    }

    @Suppress("UNCHECKED_CAST")
    fun finished(calls: ArrayDeque<*>, call: Any?) {
        // Removal happens under the lock, and promotion runs after it is released. A call that was
        // not running is treated as a broken invariant.
        synchronized(this) {
            if (!(calls as ArrayDeque<Any?>).remove(call)) {
                throw AssertionError("Call wasn't in-flight!")
            }
        }
        promoteAndExecute()
    }

    fun finishedAsync(call: Me.f_2) {
        // The per-host count is released before removal, so the promotion that follows can already
        // start another call for the same host.
        call.b.decrementAndGet()
        finished(third as ArrayDeque<*>, call)
    }

    fun getSystemIdInfo(id: WorkGenerationalId): SystemIdInfo? {
        // The query takes two bind arguments. A null id binds SQL NULL, and "work_spec_id = NULL"
        // never matches, so the result is then null.
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM SystemIdInfo WHERE work_spec_id=? AND generation=?", 2)
        val workSpecId = id.workSpecId
        if (workSpecId == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, workSpecId)
        }
        statement.bindLong(2, id.generation.toLong())
        val database: RoomDatabase = first as WorkDatabase_Impl
        database.assertNotSuspendingTransaction()
        val cursor: Cursor = androidx.room.util.query(database, statement, false, null)
        val info: SystemIdInfo?
        try {
            val workSpecIdColumn = androidx.room.util.getColumnIndexOrThrow(cursor, "work_spec_id")
            val generationColumn = androidx.room.util.getColumnIndexOrThrow(cursor, "generation")
            val systemIdColumn = androidx.room.util.getColumnIndexOrThrow(cursor, "system_id")
            // Only the first matching row is used.
            if (cursor.moveToFirst()) {
                val storedWorkSpecId = if (!cursor.isNull(workSpecIdColumn)) cursor.getString(workSpecIdColumn) else null
                val generation = cursor.getInt(generationColumn)
                val systemId = cursor.getInt(systemIdColumn)
                info = SystemIdInfo(storedWorkSpecId!!, generation, systemId)
            } else {
                info = null
            }
        } finally {
            // The cursor and statement are released even if a column lookup throws.
            cursor.close()
            statement.release()
        }
        return info
    }

    /**
     * An empty list counts as finished. Any track whose b is -1 fails at once. Otherwise each
     * track's b must equal the size of its a.
     */
    fun allTracksFinished(): Boolean {
        var index = 0
        while (true) {
            val tracks = first as ArrayList<*>
            if (index >= tracks.size) {
                for (trackIndex in 0 until tracks.size) {
                    val track = tracks.get(trackIndex) as e0_2
                    if (track.b != track.a.size) {
                        return false
                    }
                }
                return true
            }
            if ((tracks.get(index) as e0_2).b == -1) {
                return false
            }
            index++
        }
    }

    fun hide() {
        fourth = null
        val container: View = second as LinearLayout
        container.removeCallbacks(third as BannerTask)
        // Clears the action immediately, then runs the end action after the 180 ms fade.
        container.animate().alpha(0.0f).setDuration(180L).withEndAction(BannerTask(this, 1)).start()
    }

    fun insertSystemIdInfo(info: SystemIdInfo) {
        val database: RoomDatabase = first as WorkDatabase_Impl
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            (second as b_2).C(info)
            // This is reached only when the insert returns without throwing. The call in finally
            // always runs.
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun promoteAndExecute() {
        // Calls are chosen under the lock but handed to the executor outside it, so execution and
        // rejection callbacks never run while holding this monitor.
        val executableCalls = ArrayList<Me.f_2>()
        synchronized(this) {
            val iterator = (second as ArrayDeque<*>).iterator()
            while (iterator.hasNext()) {
                val call = iterator.next() as Me.f_2
                // Limit of 64 running calls overall, 5 per host.
                if ((third as ArrayDeque<*>).size >= 64) {
                    break
                }
                if (call.b.get() < 5) {
                    iterator.remove()
                    call.b.incrementAndGet()
                    executableCalls.add(call)
                    (third as ArrayDeque<Any>).add(call)
                }
            }
            synchronized(this) {
                (third as ArrayDeque<*>).size
                (fourth as ArrayDeque<*>).size
            }
        }
        val size = executableCalls.size
        for (i in 0 until size) {
            val call = executableCalls.get(i)
            val executor = synchronized(this) {
                // The executor is built lazily. With zero core threads, an unbounded maximum and a
                // SynchronousQueue, each task reuses an idle thread or starts a new one, and idle
                // threads exit after 60 seconds.
                if (first == null) {
                    val unit = TimeUnit.SECONDS
                    val queue = SynchronousQueue<Runnable>()
                    val name = Je.b_2.g + " Dispatcher"
                    val threadFactory = Je.a_2(name, false)
                    first = ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, unit, queue, threadFactory)
                }
                first as ThreadPoolExecutor
            }
            val realCall = call.c
            try {
                try {
                    executor.execute(call)
                    // On success the call stays in the running deque and keeps its per-host count.
                    continue
                } catch (e: RejectedExecutionException) {
                    val ioException = InterruptedIOException("executor rejected")
                    ioException.initCause(e)
                    realCall.k(ioException)
                    call.a.v(realCall, ioException)
                }
            } catch (e: Throwable) {
                realCall.a.a.finishedAsync(call)
                throw e
            }
            realCall.a.a.finishedAsync(call)
        }
    }

    @Suppress("UNCHECKED_CAST")
    @Throws(GeneralSecurityException::class)
    fun registerKeyParser(parser: wb.a_2) {
        val index = wb.q_2(wb.o::class.java, parser.a)
        val parsers = second as HashMap<Any, Any>
        // Registering an equal object again is a no-op. Equality must hold in both directions, and
        // a different object for the same key throws, leaving the existing one in place.
        if (parsers.containsKey(index)) {
            val existing = parsers.get(index) as wb.a_2
            if (!existing.equals(parser) || !parser.equals(existing)) {
                throw GeneralSecurityException("Attempt to register non-equal parser for already existing object of type: " + index)
            }
            return
        }
        parsers.put(index, parser)
    }

    @Suppress("UNCHECKED_CAST")
    @Throws(GeneralSecurityException::class)
    fun registerKeySerializer(serializer: wb.c_2) {
        val index = wb.r_2(serializer.a, wb.o::class.java)
        val serializers = first as HashMap<Any, Any>
        if (serializers.containsKey(index)) {
            val existing = serializers.get(index) as wb.c_2
            if (!existing.equals(serializer) || !serializer.equals(existing)) {
                throw GeneralSecurityException("Attempt to register non-equal serializer for already existing object of type: " + index)
            }
            return
        }
        serializers.put(index, serializer)
    }

    @Suppress("UNCHECKED_CAST")
    @Throws(GeneralSecurityException::class)
    fun registerParametersParser(parser: wb.j_2) {
        val index = wb.q_2(wb.p_2::class.java, parser.a)
        val parsers = fourth as HashMap<Any, Any>
        if (parsers.containsKey(index)) {
            val existing = parsers.get(index) as wb.j_2
            if (!existing.equals(parser) || !parser.equals(existing)) {
                throw GeneralSecurityException("Attempt to register non-equal parser for already existing object of type: " + index)
            }
            return
        }
        parsers.put(index, parser)
    }

    @Suppress("UNCHECKED_CAST")
    @Throws(GeneralSecurityException::class)
    fun registerParametersSerializer(serializer: wb.k_2) {
        val index = wb.r_2(serializer.a, wb.p_2::class.java)
        val serializers = third as HashMap<Any, Any>
        if (serializers.containsKey(index)) {
            val existing = serializers.get(index) as wb.k_2
            if (!existing.equals(serializer) || !serializer.equals(existing)) {
                throw GeneralSecurityException("Attempt to register non-equal serializer for already existing object of type: " + index)
            }
            return
        }
        serializers.put(index, serializer)
    }

    @Suppress("UNCHECKED_CAST")
    fun addSampleExporter(trackType: Int, exporter: D1.W_2) {
        val exporters = second as SparseArray<Any>
        A0.k_2.k("Exactly one SampleExporter can be added for each track type.", !H_2.i(exporters, trackType))
        exporters.put(trackType, exporter)
    }

    fun createOption(titleRes: Int, descriptionRes: Int, key: String?): CardGameRulesRow {
        val context = first as Context
        val title = context.getString(titleRes)
        val description = context.getString(descriptionRes)
        return CardGameRulesRow(key, null, title, description)
    }

    constructor(binding: BannerBinding) {
        kind = 12
        first = binding
        val container: View = binding.container
        second = container
        // One hide task is shared, so show can cancel and repost it and hide can cancel it.
        third = BannerTask(this, 0)
        val layoutParams = container.layoutParams
        val bottomMargin = (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
        val insetsListener = MarginInsetsListener(bottomMargin, 23)
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(container, insetsListener)
        val clickHandler = ClickHandler(this, 9)
        binding.actionButton.setOnClickListener(clickHandler)
        container.addOnAttachStateChangeListener(AttachListener(this, 2))
    }

    override fun a(data: ByteArray, offset: Int, length: Int, outputOptions: q1.j_2, output: A0.e_2) {
        val buffer = first as z_2
        buffer.D(offset + length, data)
        buffer.F(offset)
        // Zlib-compressed data starts with 0x78.
        if (buffer.a() > 0 && (buffer.a[buffer.b].toInt() and 0xff) == 120) {
            // The inflater is created once and reused across packets. If inflation does not
            // succeed, the original bytes are parsed unchanged.
            if (fourth as Inflater? == null) {
                fourth = Inflater()
            }
            val inflater = fourth as Inflater
            val inflatedBuffer = second as z_2
            if (H_2.z(buffer, inflatedBuffer, inflater)) {
                val inflatedData = inflatedBuffer.a
                buffer.D(inflatedBuffer.c, inflatedData)
            }
        }
        val cueBuilder = third as t1.a_2
        // Decoder state is reset at the start of each packet so partial data from the previous
        // packet is never combined with this one.
        cueBuilder.d = 0
        cueBuilder.e = 0
        cueBuilder.f = 0
        cueBuilder.g = 0
        cueBuilder.h = 0
        cueBuilder.i = 0
        val bitmapData = cueBuilder.a
        bitmapData.C(0)
        cueBuilder.c = false
        val cues = ArrayList<z0.b_2>()
        // Each section needs at least a 1-byte type and a 2-byte length, hence the 3-byte minimum.
        while (buffer.a() >= 3) {
            val limit = buffer.c
            val sectionType = buffer.t()
            val sectionLength = buffer.z()
            val nextSectionPosition = buffer.b + sectionLength
            val cue: z0.b_2?
            if (nextSectionPosition > limit) {
                buffer.F(limit)
                cue = null
            } else {
                val colors = cueBuilder.b
                if (sectionType != 128) {
                    when (sectionType) {
                        20 -> run {
                            // Palette section: YCbCr entries converted to ARGB.
                            if (sectionLength % 5 != 2) {
                                return@run
                            }
                            buffer.G(2)
                            // Entries not named in this section are reset to 0, so stale colours
                            // from an earlier palette never leak into a new one.
                            Arrays.fill(colors, 0)
                            val entryCount = sectionLength / 5
                            for (entry in 0 until entryCount) {
                                val entryId = buffer.t()
                                val luma = buffer.t()
                                val chromaRed = buffer.t()
                                val chromaBlue = buffer.t()
                                val alpha = buffer.t()
                                val y = luma.toDouble()
                                val cr = (chromaRed - 128).toDouble()
                                val cb = (chromaBlue - 128).toDouble()
                                // Converts YCbCr to ARGB with each channel clamped to 0..255. For
                                // example, Y=128 with Cr=Cb=128 gives grey 128,128,128 at the
                                // given alpha.
                                val alphaRedGreen = (alpha shl 24) or
                                    (H_2.g((1.402 * cr + y).toInt(), 0, 255) shl 16) or
                                    (H_2.g((y - 0.34414 * cb - cr * 0.71414).toInt(), 0, 255) shl 8)
                                colors[entryId] = H_2.g((cb * 1.772 + y).toInt(), 0, 255) or alphaRedGreen
                            }
                            cueBuilder.c = true
                        }
                        21 -> run {
                            // Bitmap section.
                            if (sectionLength < 4) {
                                return@run
                            }
                            buffer.G(3)
                            val isBaseSection = (0x80 and buffer.t()) != 0
                            // Four bytes have been read. A base section also carries 7 more bytes:
                            // a total length plus width and height. That is why remaining becomes
                            // sectionLength - 11 and totalLength drops by the 4 bytes of width and
                            // height.
                            var remaining = sectionLength - 4
                            if (isBaseSection) {
                                if (remaining < 7) {
                                    return@run
                                }
                                var totalLength = buffer.w()
                                if (totalLength < 4) {
                                    return@run
                                }
                                cueBuilder.h = buffer.z()
                                cueBuilder.i = buffer.z()
                                totalLength -= 4
                                bitmapData.C(totalLength)
                                remaining = sectionLength - 11
                            }
                            val position = bitmapData.b
                            val dataLimit = bitmapData.c
                            // Later sections append at the current bitmap position, capped at the
                            // size allocated by the base section, so extra bytes are ignored.
                            if (position < dataLimit && remaining > 0) {
                                val bytesToRead = Math.min(remaining, dataLimit - position)
                                buffer.e(position, bytesToRead, bitmapData.a)
                                bitmapData.F(position + bytesToRead)
                            }
                        }
                        22 -> run {
                            // Identifier section: plane size and bitmap position.
                            if (sectionLength < 19) {
                                return@run
                            }
                            cueBuilder.d = buffer.z()
                            cueBuilder.e = buffer.z()
                            buffer.G(11)
                            cueBuilder.f = buffer.z()
                            cueBuilder.g = buffer.z()
                        }
                        else -> {
                        }
                    }
                    cue = null
                } else {
                    // End section: build the cue from the collected data.
                    if (cueBuilder.d != 0 && cueBuilder.e != 0 && cueBuilder.h != 0 && cueBuilder.i != 0 &&
                        bitmapData.c != 0 && bitmapData.b == bitmapData.c && cueBuilder.c
                    ) {
                        bitmapData.F(0)
                        val pixelCount = cueBuilder.h * cueBuilder.i
                        val argbBitmapData = IntArray(pixelCount)
                        var index = 0
                        // Each run-length code starts with a zero byte. Zero then zero ends a line
                        // and writes nothing, so index stays put. Otherwise bit 0x40 picks a 6-bit
                        // or 14-bit length, and bit 0x80 picks the colour from the next byte
                        // instead of entry 0. For example, 00 C3 10 05 fills (0x03 << 8 | 0x10) =
                        // 784 pixels with colors[5].
                        while (index < pixelCount) {
                            val colorIndex = bitmapData.t()
                            val nextIndex: Int
                            if (colorIndex != 0) {
                                nextIndex = index + 1
                                argbBitmapData[index] = colors[colorIndex]
                            } else {
                                val switchBits = bitmapData.t()
                                if (switchBits == 0) {
                                    continue
                                }
                                val runLength = if ((switchBits and 0x40) == 0) {
                                    switchBits and 0x3f
                                } else {
                                    ((switchBits and 0x3f) shl 8) or bitmapData.t()
                                }
                                val color = if ((switchBits and 0x80) == 0) colors[0] else colors[bitmapData.t()]
                                nextIndex = runLength + index
                                Arrays.fill(argbBitmapData, index, nextIndex, color)
                            }
                            index = nextIndex
                        }
                        val bitmap = Bitmap.createBitmap(argbBitmapData, cueBuilder.h, cueBuilder.i, Bitmap.Config.ARGB_8888)
                        val bitmapX = cueBuilder.f.toFloat()
                        val planeWidth = cueBuilder.d.toFloat()
                        val bitmapY = cueBuilder.g.toFloat()
                        val planeHeight = cueBuilder.e.toFloat()
                        // Position and size are fractions of the plane. For example, a 720-wide
                        // plane with x = 72 gives 0.1.
                        val widthFraction = cueBuilder.h / planeWidth
                        val heightFraction = cueBuilder.i / planeHeight
                        cue = z0.b_2(
                            null, null, null, bitmap, bitmapY / planeHeight, 0, 0, bitmapX / planeWidth, 0,
                            Int.MIN_VALUE, -3.4028235E38f, widthFraction, heightFraction, false, -16777216,
                            Int.MIN_VALUE, 0.0f
                        )
                    } else {
                        cue = null
                    }
                    // State is cleared after every end section, whether or not a cue was built, so
                    // the next display set starts empty.
                    cueBuilder.d = 0
                    cueBuilder.e = 0
                    cueBuilder.f = 0
                    cueBuilder.g = 0
                    cueBuilder.h = 0
                    cueBuilder.i = 0
                    bitmapData.C(0)
                    cueBuilder.c = false
                }
                buffer.F(nextSectionPosition)
            }
            if (cue != null) {
                cues.add(cue)
            }
        }
        output.b(q1.a_2(cues, -9223372036854775807L, -9223372036854775807L))
    }

    constructor(context: Context, cache: CardBitmapCache) {
        kind = 2
        first = context
        second = cache
        // Flag 1 is Paint.ANTI_ALIAS_FLAG. Labels are resolved once here rather than per call.
        third = Paint(1)
        val labelIds = listOf(2131889631, 2131889632, 2131889633)
        val labels = ArrayList<String>(labelIds.size)
        for (labelId in labelIds) {
            labels.add(context.getString(labelId))
        }
        fourth = labels
    }

    constructor(database: WorkDatabase_Impl) {
        kind = 0
        first = database
        second = b_2(database, 2)
        third = h_2(database, 0)
        fourth = h_2(database, 1)
    }

    constructor(service: ExecutorService) {
        kind = 17
        third = Handler(Looper.getMainLooper())
        fourth = la.p_2(this, 1)
        val serialExecutor = SerialExecutorImpl(service)
        first = serialExecutor
        second = serialExecutor.asCoroutineDispatcher()
    }

    /**
     * Kind 5 uses second for waiting calls and third for running calls. Kind 19 holds, in order,
     * key serializers, key parsers, parameter serializers and parameter parsers.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            5 -> {
                second = ArrayDeque<Any>()
                third = ArrayDeque<Any>()
                fourth = ArrayDeque<Any>()
            }
            18 -> {
                first = z_2()
                second = z_2()
                third = t1.a_2()
            }
            19 -> {
                first = HashMap<Any, Any>()
                second = HashMap<Any, Any>()
                third = HashMap<Any, Any>()
                fourth = HashMap<Any, Any>()
            }
            else -> {
            }
        }
    }

    constructor(registry: wb.s_2) {
        kind = 19
        // The registry's maps are copied, so registering here leaves the registry unchanged.
        first = HashMap(registry.a)
        second = HashMap(registry.b)
        third = HashMap(registry.c)
        fourth = HashMap(registry.d)
    }

    constructor(typeface: Typeface, metadataList: l0.b_2) {
        kind = 15
        fourth = typeface
        first = metadataList
        third = k0.o(1024)
        val listOffset = metadataList.a(6)
        val charCount: Int
        if (listOffset != 0) {
            val vectorOffset = listOffset + metadataList.a
            val vectorStart = (metadataList.d as ByteBuffer).getInt(vectorOffset) + vectorOffset
            charCount = (metadataList.d as ByteBuffer).getInt(vectorStart)
        } else {
            charCount = 0
        }
        // Two chars are reserved per entry because a code point above U+FFFF becomes a surrogate
        // pair.
        second = CharArray(charCount * 2)
        val sizeOffset = metadataList.a(6)
        val size: Int
        if (sizeOffset != 0) {
            val vectorOffset = sizeOffset + metadataList.a
            val vectorStart = (metadataList.d as ByteBuffer).getInt(vectorOffset) + vectorOffset
            size = (metadataList.d as ByteBuffer).getInt(vectorStart)
        } else {
            size = 0
        }
        for (index in 0 until size) {
            val metadata = k0.r_2(this, index)
            val idItem = metadata.b()
            val idOffset = idItem.a(4)
            val id = if (idOffset != 0) (idItem.d as ByteBuffer).getInt(idOffset + idItem.a) else 0
            Character.toChars(id, second as CharArray, index * 2)
            val checkedItem = metadata.b()
            val checkedOffset = checkedItem.a(16)
            val checkedLength: Int
            if (checkedOffset != 0) {
                val vectorOffset = checkedOffset + checkedItem.a
                val vectorStart = (checkedItem.d as ByteBuffer).getInt(vectorOffset) + vectorOffset
                checkedLength = (checkedItem.d as ByteBuffer).getInt(vectorStart)
            } else {
                checkedLength = 0
            }
            f_2.c("invalid metadata codepoint length", checkedLength > 0)
            val lengthItem = metadata.b()
            val lengthOffset = lengthItem.a(16)
            val codepointsLength: Int
            if (lengthOffset != 0) {
                val vectorOffset = lengthOffset + lengthItem.a
                val vectorStart = (lengthItem.d as ByteBuffer).getInt(vectorOffset) + vectorOffset
                codepointsLength = (lengthItem.d as ByteBuffer).getInt(vectorStart)
            } else {
                codepointsLength = 0
            }
            val end = codepointsLength - 1
            (third as k0.o).a(metadata, 0, end)
        }
    }

    constructor(streaming: Db.g_2) {
        kind = 4
        fourth = streaming
    }

    constructor(primitiveClass: Class<*>) {
        kind = 16
        second = ConcurrentHashMap<Any, Any>()
        first = primitiveClass
        fourth = zb.a_2.b
    }

    constructor(store: K_2, initTasks: List<*>) {
        kind = 14
        fourth = store
        first = kotlinx.coroutines.sync.Mutex()
        second = kotlinx.coroutines.CompletableDeferred<Any?>()
        // A snapshot is taken, so later changes to the caller's list have no effect.
        third = initTasks.toList()
    }

    constructor(composition: D1.l_2) {
        kind = 3
        first = ArrayList<Any>()
        var index = 0
        // One track entry per composition entry, matched by index.
        while (index < composition.a.size) {
            @Suppress("UNCHECKED_CAST")
            (first as ArrayList<Any>).add(e0_2())
            index++
        }
        second = SparseArray<Any>()
        third = SparseArray<Any>()
        fourth = SparseArray<Any>()
    }
}
