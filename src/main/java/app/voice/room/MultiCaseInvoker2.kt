package app.voice.room

import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import app.animation.PanelTouchListener
import app.badge2.DispatchFunction
import app.vip.center.VipLazyFactory
import app.voice.ui.BubbleDragTouchListener
import app.voice.ui.ViewTaskRunnable
import app.voice2.BubbleAction
import app.voice2.LazyValueSupplier
import com.solvifen.app.feature.voice.LantaRenActivity
import com.solvifen.app.feature.voice.music.MusicMiniPlayerView
import kotlinx.coroutines.launch

/**
 * The cases of [MultiCaseInvoker] that another version built: the voice room's music bubble wiring (case 0; a
 * musicBubbleController, BubbleAction and PanelTouchListener that only that version has) and the cursor factory
 * of androidx.sqlite's framework database (case 1, the library's code under renamed names). No file constructs
 * these cases. Kept out of the build, under its own name so the two never meet.
 */
internal class MultiCaseInvoker2(
    private val target: Any,
    private val caseId: Int,
) : Function4<Any?, Any?, Any?, Any?, Any> {
    override fun invoke(arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?): Any {
        return when (caseId) {
    0 -> {
        val bubbleView = arg1 as View
        val panelOverlay = arg2 as View
        val panelContainer = arg3 as View
        val panelView = arg4 as MusicMiniPlayerView
        val owner = target as LantaRenActivity
        val controller = owner.musicBubbleController
        // The views are stored on the controller before any listener or syncViews runs, so those
        // callbacks find them already set.
        controller.bubbleView = bubbleView
        controller.effectAnchor = panelOverlay
        controller.miniPlayerHost = panelContainer
        controller.miniPlayer = panelView
        val slideAnimator = controller.equalizerEffect
        val bubbleVisible = BubbleAction(controller, 1)
        // The panel starts hidden and closed
        panelOverlay.setOnClickListener(null)
        // The overlay reacts only through its touch listener; any earlier click listener is
        // cleared first.
        panelOverlay.setOnTouchListener(PanelTouchListener(panelContainer, 0, bubbleVisible))
        panelOverlay.visibility = View.GONE
        panelContainer.visibility = View.GONE
        panelContainer.translationX = 0f
        // The sliding flag is reset together with translationX, so the animator state matches the
        // closed, untranslated panel.
        slideAnimator.sliding = false
        panelView.bindCallbacks(
            LazyValueSupplier(controller, 2),
            BubbleAction(controller, 3),
            LazyValueSupplier(controller, 3),
            DispatchFunction(4),
            DispatchFunction(5),
            BubbleAction(controller, 4),
            BubbleAction(controller, 0),
            VipLazyFactory(controller)
        )
        val dragController = controller.stateHolder
        val kindSupplier = LazyValueSupplier(0)
        val enabledSnapshot = BubbleAction(controller, 2)
        (bubbleView.parent as? ViewGroup)?.let { parent ->
            bubbleView.post(ViewTaskRunnable(dragController, bubbleView, parent, 0))
        }
        // Touch slop comes from the system configuration for this context, so the drag threshold
        // scales with display density.
        val touchSlop = ViewConfiguration.get(bubbleView.context).scaledTouchSlop
        val touchListener = BubbleDragTouchListener(touchSlop, dragController, kindSupplier, enabledSnapshot)
        bubbleView.setOnTouchListener(touchListener)
        // Runs last, after every view and listener is in place.
        controller.syncViews()
        Unit
    }
    1 -> {
        // The query must be non-null; the !! below throws a NullPointerException otherwise.
        val sqLiteDatabase = arg1 as SQLiteDatabase?
        val driver = arg2 as SQLiteCursorDriver?
        val editTable = arg3 as String?
        val query = arg4 as SQLiteQuery?
        // Binds the query arguments before the cursor is created
        val program = S1.h_2(query!!)
        // The owner receives the program before the cursor is constructed.
        val owner = target as R1.f_2
        owner.a(program)
        // The new cursor is the value this case returns.
        SQLiteCursor(driver, editTable, query)
    }
    else -> Unit
}
    }
}
