/*
 * Holds one object that plays one of several unrelated roles. Each role is chosen by the
 * constructor or bind function that built it: a toolbar view binding, a timed banner, a card-game
 * rules page, a Room access wrapper for SystemIdInfo rows, or an executor holder. Every role keeps
 * its state in the four untyped slots, plus a kind number. Each method casts those slots to the
 * types its own constructor stored. Calling a method on an instance built for another role
 * therefore fails with a ClassCastException, or with a null-pointer failure where the slot was
 * left unset.
 */
package app.dispatch4




import androidx.room.RoomSQLiteQuery
import androidx.work.impl.model.SystemIdInfo
import androidx.work.impl.model.WorkGenerationalId
import androidx.work.impl.utils.SerialExecutorImpl
import kotlinx.coroutines.asCoroutineDispatcher
import androidx.room.RoomDatabase

import androidx.core.view.ViewCompat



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

import app.agency.AttachStateListener
import app.banner.BannerBinding
import app.ui.badge.CardBitmapCache
import app.layout.CardFrame
import app.clicks.ClickHandler
import app.ui.follow.InsetPaddingListener
import app.cardgame2.PageContent
import app.cardgame2.CardGameRulesRow
import app.dordemex.rates.CardIcons
import app.mirolix.HideViewTask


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
 * The slot layout depends on the creation path, so keep each method's casts in line with the
 * constructor that feeds it.
 */
class ToolbarBinding : PageContent, androidx.viewbinding.ViewBinding {
    /**
     * The role tag. getRoot reads it to pick the cast for first. Constructors set 0, 2, 12 or 17,
     * and the bind functions pass 6 or 10.
     */
    @JvmField
    val kind: Int

    /**
     * Depending on the role, this holds the root view, the BannerBinding, a Context, the
     * WorkDatabase_Impl or the SerialExecutorImpl.
     */
    @JvmField
    var first: Any? = null

    /**
     * Depending on the role, this holds the first bound child, the banner container, the
     * CardBitmapCache, the DAO, or a coroutine dispatcher.
     */
    @JvmField
    var second: Any? = null

    /**
     * Depending on the role, this holds a bound child, the pending HideViewTask, the Paint used by
     * draw, or a main-looper Handler.
     */
    @JvmField
    var third: Any? = null

    /**
     * Depending on the role, this holds a bound child, the banner's current action, the label list
     * returned by getItems, or the main-thread executor.
     */
    @JvmField
    var fourth: Any? = null

    /**
     * Used by the bind functions to store the root and its children in slot order.
     */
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
            // Updated before each lookup. If a child is null, the error names the first ID that
            // was missing, and the later IDs are never looked up.
            var missingId = 2131362019
            val btnExit = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, 2131362019) as ImageView?
            if (btnExit != null) {
                missingId = 2131362040
                val btnSort = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, 2131362040) as ImageView?
                if (btnSort != null) {
                    missingId = 2131364937
                    val lblGameInfo = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, 2131364937) as TextView?
                    if (lblGameInfo != null) {
                        // The root is first and the two buttons come next. The label lands in
                        // fourth.
                        return ToolbarBinding(view as FrameLayout, btnExit, btnSort, lblGameInfo, 6)
                    }
                }
            }
            // getResourceName turns the failing ID into its resource name for the exception
            // message.
            val name = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: ".plus(name))
        }

        @JvmStatic
        fun bindDoubleLabel(view: View): ToolbarBinding {
            var missingId = 2131363268
            // This child must be present for binding to succeed, but it is not kept in the
            // binding.
            if (androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, 2131363268) as ImageView? != null) {
                missingId = 2131363269
                val icon = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, 2131363269) as ImageView?
                if (icon != null) {
                    // The root is cast only after the first two children are found. A root that is
                    // not a FrameLayout throws here.
                    val root = view as FrameLayout
                    missingId = 2131365308
                    val firstLabel = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, 2131365308) as TextView?
                    if (firstLabel != null) {
                        missingId = 2131365309
                        val secondLabel = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, 2131365309) as TextView?
                        if (secondLabel != null) {
                            // Kind 10 has no branch of its own in getRoot. Its root is read
                            // through the FrameLayout fallback.
                            return ToolbarBinding(root, icon, firstLabel, secondLabel, 10)
                        }
                    }
                }
            }
            val name = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: ".plus(name))
        }
    }

    fun show(message: String, action: Function0<Any?>?) {
        // Stored so that hide can clear it. A null action also hides the action button.
        fourth = action
        val binding = first as BannerBinding
        binding.messageText.setText(message)
        binding.actionButton.setVisibility(if (action != null) View.VISIBLE else View.GONE)
        val container: View = second as LinearLayout
        val hideTask = third as HideViewTask
        // Dropping the pending hide and the running fade restarts the timer on each call. For
        // example, shows at 0 ms and 2000 ms hide the banner at about 5500 ms, not 3500 ms.
        container.removeCallbacks(hideTask)
        container.animate().cancel()
        container.setVisibility(View.VISIBLE)
        // The banner fades in over 180 ms and is then scheduled to hide after 3500 ms.
        container.animate().alpha(1.0f).setDuration(180L).start()
        container.postDelayed(hideTask, 3500L)
    }

    fun showDefaultMessage(action: Function0<Any?>?) {
        // The text is resolved through the banner container's context.
        val message = (second as LinearLayout).context.getString(2131887407)
        show(message, action)
    }

    @Suppress("UNCHECKED_CAST")
    override fun getItems(): ArrayList<String> {
        // Unchecked cast. In the card-game role this is the three-label list built in the
        // constructor.
        return fourth as ArrayList<String>
    }

    override fun getRow(index: Int): List<CardGameRulesRow> {
        // Index 0 gives four rows, three of them keyed by suit. Index 1 gives three rows. Any
        // other index, negative ones included, gives the last three-row set.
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
        // The circle is centred on the frame. Its radius is half the 34-unit icon size, so 17.
        val centerX = frame.centerX().toFloat()
        val centerY = frame.centerY().toFloat()
        val paint = third as Paint
        val cache = second as CardBitmapCache
        // Clearing any shader leaves the opaque colour to fill the circle before the icon is drawn
        // over it.
        paint.setShader(null)
        paint.setColor(0xFFFFF8E8.toInt())
        canvas.drawCircle(centerX, centerY, 34.0f / 2, paint)
        CardIcons.drawCardIcon(canvas, cache, key, centerX, centerY, 34.0f, paint)
    }

    override fun getRoot(): View {
        // Only the bind functions produce kinds 6 and 10, and both resolve to a FrameLayout.
        return when (kind) {
            6 -> first as FrameLayout
            7 -> first as ConstraintLayout
            8 -> first as ConstraintLayout
            9 -> first as LinearLayout
            else -> first as FrameLayout
        }
    }

    override fun getTitle(): String {
        // first must be the Context from the card-game constructor.
        return (first as Context).getString(2131889621)
    }

    /**
     * Tasks run through the SerialExecutorImpl built in the executor constructor.
     */
    fun executeInBackground(runnable: Runnable) {
        (first as SerialExecutorImpl).execute(runnable)
    }

    fun getSystemIdInfo(id: WorkGenerationalId): SystemIdInfo? {
        // The query has two placeholders, and binding indexes start at 1.
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM SystemIdInfo WHERE work_spec_id=? AND generation=?", 2)
        val workSpecId = id.workSpecId
        // A null id is bound as SQL NULL.
        if (workSpecId == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, workSpecId)
        }
        statement.bindLong(2, id.generation.toLong())
        val database: RoomDatabase = first as WorkDatabase_Impl
        // Fails if called inside a suspending transaction.
        database.assertNotSuspendingTransaction()
        // Runs without a cancellation signal and without copying the cursor.
        val cursor: Cursor = androidx.room.util.query(database, statement, false, null)
        val info: SystemIdInfo?
        try {
            val workSpecIdColumn = androidx.room.util.getColumnIndexOrThrow(cursor, "work_spec_id")
            val generationColumn = androidx.room.util.getColumnIndexOrThrow(cursor, "generation")
            val systemIdColumn = androidx.room.util.getColumnIndexOrThrow(cursor, "system_id")
            // Only the first row is read. An empty result returns null.
            if (cursor.moveToFirst()) {
                // A NULL work_spec_id in the stored row reaches the !! below and throws.
                val storedWorkSpecId = if (!cursor.isNull(workSpecIdColumn)) cursor.getString(workSpecIdColumn) else null
                val generation = cursor.getInt(generationColumn)
                val systemId = cursor.getInt(systemIdColumn)
                info = SystemIdInfo(storedWorkSpecId!!, generation, systemId)
            } else {
                info = null
            }
        } finally {
            // Runs even if reading fails, so the cursor is closed and the statement is returned to
            // Room's pool.
            cursor.close()
            statement.release()
        }
        return info
    }

    fun hide() {
        // Clearing the action, removing the pending hide and then fading out over 180 ms ends with
        // HideViewTask(this, 1) once the animation finishes.
        fourth = null
        val container: View = second as LinearLayout
        container.removeCallbacks(third as HideViewTask)
        container.animate().alpha(0.0f).setDuration(180L).withEndAction(HideViewTask(this, 1)).start()
    }

    fun insertSystemIdInfo(info: SystemIdInfo) {
        val database: RoomDatabase = first as WorkDatabase_Impl
        database.assertNotSuspendingTransaction()
        // The insert commits only if it returns normally. If it throws, endTransaction rolls it
        // back.
        database.beginTransaction()
        try {
            (second as androidx.work.impl.model.SystemIdInfoDao).insertSystemIdInfo(info)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Suit rows pass a key. Other rows pass null, and the second row field is always null.
     */
    fun createOption(titleRes: Int, descriptionRes: Int, key: String?): CardGameRulesRow {
        val context = first as Context
        val title = context.getString(titleRes)
        val description = context.getString(descriptionRes)
        return CardGameRulesRow(key, null, title, description)
    }

    /**
     * Banner role, kind 12. The BannerBinding is in first, its container in second and the delayed
     * hide task in third.
     */
    constructor(binding: BannerBinding) {
        kind = 12
        first = binding
        val container: View = binding.container
        second = container
        third = HideViewTask(this, 0)
        val layoutParams = container.layoutParams
        // The bottom margin is read once, before the insets listener is attached. Layout params
        // that are not MarginLayoutParams throw here.
        val bottomMargin = (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
        val insetsListener = InsetPaddingListener(bottomMargin, 23)
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(container, insetsListener)
        val clickHandler = ClickHandler(this, 9)
        binding.actionButton.setOnClickListener(clickHandler)
        container.addOnAttachStateChangeListener(AttachStateListener(this, 2))
    }

    constructor(context: Context, cache: CardBitmapCache) {
        // Card-game role, kind 2. The cache feeds draw, and the labels are served by getItems.
        kind = 2
        first = context
        second = cache
        // Labels are resolved once here rather than per call.
        third = Paint(Paint.ANTI_ALIAS_FLAG)
        val labelIds = listOf(2131889631, 2131889632, 2131889633)
        val labels = ArrayList<String>(labelIds.size)
        for (labelId in labelIds) {
            labels.add(context.getString(labelId))
        }
        fourth = labels
    }

    constructor(database: WorkDatabase_Impl) {
        // Database role, kind 0. first holds the database, and second holds a DAO built on the
        // same database.
        kind = 0
        first = database
        second = androidx.work.impl.model.SystemIdInfoDao_Impl(database)
    }

    constructor(service: ExecutorService) {
        // Executor role, kind 17. One SerialExecutorImpl serves both executeInBackground and the
        // coroutine dispatcher, so tasks submitted either way share its ordering.
        kind = 17
        third = Handler(Looper.getMainLooper())
        fourth = androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor(service).mainThreadExecutor
        val serialExecutor = SerialExecutorImpl(service)
        first = serialExecutor
        second = serialExecutor.asCoroutineDispatcher()
    }
}
