package com.solvifen.app.feature.voice.background.ui

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import agency2.ActionDispatcher
import app.conversation.AmountBreakdown
import app.conversation.BackgroundGridAdapter
import app.conversation.BuyItem
import app.conversation.FreeBackgroundRow
import app.conversation.KeyedItem
import app.conversation.MineBackgroundRow
import app.conversation.PackageClickListener
import app.conversation.PendingBackgroundRow
import app.conversation.PurchaseItem
import app.conversation.RejectedBackgroundRow
import app.conversation.SkeletonItem
import app.conversation.UploadItem
import app.conversation.VoiceBackdropPackageSheet
import app.billing.purchase.BackgroundUploadController
import app.core.refresh.BaseActivity
import app.delegate.DelegatingAdapter
import app.conversation.applyBackgroundCoroutine
import app.conversation.applyLoadedListCoroutine
import app.conversation.refreshBackgroundsCoroutine
import app.conversation.updateRoomBackgroundCoroutine
import app.lantaren.background.LantaRenBackgroundItem
import app.obvotor.ObvoTorSubmission
import app.obvotor.PurchaseRecord
import app.obvotor.isExpired
import app.vip.center.ActivityCallbackAdapter
import app.voice.internal.RoleCodec
import app.voice.room.ActionFunction1
import androidx.core.os.bundleOf
import avatar.upload.Messages
import com.solvifen.app.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The room background picker that [RoleCodec.backgroundIntent] opens (extras `room_id`, `viewer_user_id`,
 * `selected_id`, `selected_image`): the built-in backgrounds (FREE) and the viewer's custom ones (MINE:
 * approved, in review, rejected, unused credits and the package sheet). Picking one applies it to the room;
 * the result intent ([RoleCodec.resultIntent]) carries the background now in force back to the room.
 * The lists are loaded by the coroutines of `app.conversation`, which read and write this screen's state.
 */
class LantaRenBackgroundActivity : BaseActivity() {
    var roomId = 0
    var viewerUserId = 0
    /** The background in force in the room: its id (0 for a custom one or none) and image. */
    var currentId = 0
    var currentUrl: String? = null

    var section = AmountBreakdown.FREE
    /** Set once the user picks a section, so a load no longer switches it. */
    var sectionChosen = false
    /** The section a pull-to-refresh is reloading, or null. */
    var pendingSection: AmountBreakdown? = null

    var freeItems: List<LantaRenBackgroundItem>? = null
    var freeEmpty = false
    var mineItems: List<ObvoTorSubmission>? = null
    var credits: List<PurchaseRecord>? = null
    var mineEmpty = false
    /** The selected row's key in each section. */
    val selectedKeys = mutableMapOf<AmountBreakdown, String?>()

    /** True while a background is applied or cleared; the screen takes no other action meanwhile. */
    var applying = false
    var resultIntent: Intent? = null
    var dialog: Dialog? = null
    /**
     * The custom background upload (a credit's Upload, a rejected row's upload-again): its steps and
     * results come back through DelegatingAdapter's arm of this screen, which reloads MINE.
     */
    val claimLauncher = BackgroundUploadController(
        this,
        Messages(R.string.voice_room_bg_upload_wrong_kind, R.string.voice_room_bg_upload_too_large, R.string.voice_room_bg_upload_failed),
        DelegatingAdapter(this),
    )

    lateinit var grid: RecyclerView
    lateinit var refresh: SwipeRefreshLayout
    lateinit var adapter: BackgroundGridAdapter
    lateinit var freeTab: TextView
    lateinit var mineTab: TextView
    lateinit var retry: TextView
    lateinit var apply: TextView
    lateinit var clear: TextView
    lateinit var packages: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voice_room_background)
        roomId = intent.getIntExtra("room_id", 0)
        viewerUserId = intent.getIntExtra("viewer_user_id", 0)
        currentId = intent.getIntExtra("selected_id", 0)
        currentUrl = intent.getStringExtra("selected_image")?.trim()?.ifEmpty { null }

        grid = findViewById(R.id.grid)
        refresh = findViewById(R.id.refresh)
        freeTab = findViewById(R.id.tab_free)
        mineTab = findViewById(R.id.tab_mine)
        retry = findViewById(R.id.retry)
        apply = findViewById(R.id.apply)
        clear = findViewById(R.id.clear)
        packages = findViewById(R.id.packages)

        adapter = BackgroundGridAdapter(ActivityCallbackAdapter(this, 14), ActionFunction1(this, 23))
        grid.layoutManager = GridLayoutManager(this, 3)
        grid.adapter = adapter
        refresh.setOnRefreshListener { ActionDispatcher(15, this).invoke() }

        retry.setOnClickListener(PackageClickListener(this, 0))
        findViewById<View>(R.id.close).setOnClickListener(PackageClickListener(this, 1))
        freeTab.setOnClickListener(PackageClickListener(this, 2))
        mineTab.setOnClickListener(PackageClickListener(this, 3))
        packages.setOnClickListener(PackageClickListener(this, 4))
        apply.setOnClickListener(PackageClickListener(this, 5))
        clear.setOnClickListener(PackageClickListener(this, 6))

        // A bought package adds a credit: the own section is loaded again to show its upload row.
        supportFragmentManager.setFragmentResultListener("VoiceBackdropPackageSheet.Purchased", this) { _, _ ->
            fetchMineBackdrops(false)
        }

        refreshUi()
        fetchFreeBackdrops(false)
        fetchMineBackdrops(false)
    }

    fun fetchFreeBackdrops(force: Boolean) {
        lifecycleScope.launch { refreshBackgroundsCoroutine(this@LantaRenBackgroundActivity, force) }
    }

    fun fetchMineBackdrops(force: Boolean) {
        lifecycleScope.launch { applyLoadedListCoroutine(this@LantaRenBackgroundActivity, force, roomId, viewerUserId) }
    }

    /** Ends the pull-to-refresh of [loaded] once its load is done. */
    fun finishPendingRefresh(loaded: AmountBreakdown) {
        if (pendingSection == loaded) {
            pendingSection = null
            refresh.isRefreshing = false
        }
    }

    fun switchSection(target: AmountBreakdown) {
        sectionChosen = true
        if (section == target) return
        section = target
        refreshUi()
    }

    fun openPackageSheet() {
        if (supportFragmentManager.isStateSaved ||
            supportFragmentManager.findFragmentByTag("VoiceBackdropPackageSheet") != null
        ) return
        VoiceBackdropPackageSheet().apply {
            arguments = bundleOf("room_id" to roomId, "user_id" to viewerUserId)
        }.show(supportFragmentManager, "VoiceBackdropPackageSheet")
    }

    /** The built-in backgrounds, the one in force marked current. */
    fun buildFreeItems(): List<PurchaseItem> =
        freeItems.orEmpty().map { FreeBackgroundRow(it, it.backgroundId == currentId) }

    /**
     * The own section's rows: approved backgrounds (status 1; the active one current, with its days
     * left), those in review (0), the rejected ones (2, with the credit to upload again), one upload
     * row per kind of unused credit, and the buy row. Disabled (3) and expired ones are not shown.
     */
    fun buildMineItems(): List<KeyedItem> {
        val nowSec = System.currentTimeMillis() / 1000L
        val submissions = mineItems.orEmpty()
        val rows = ArrayList<KeyedItem>()
        submissions.filter { it.status == 1 && !it.isExpired(nowSec) }.forEach { submission ->
            val daysLeft = submission.remainingSeconds?.let { (it + 86_399) / 86_400 }
            rows.add(MineBackgroundRow(submission, submission.active, daysLeft))
        }
        submissions.filter { it.status == 0 }.forEach { rows.add(PendingBackgroundRow(it)) }
        submissions.filter { it.status == 2 }.forEach { rows.add(RejectedBackgroundRow(it, it.purchaseId ?: 0)) }
        credits.orEmpty().groupBy { it.kind }.forEach { (kind, records) ->
            rows.add(UploadItem(kind, records.first().purchaseId, records.size))
        }
        rows.add(BuyItem.INSTANCE)
        return rows
    }

    /** The selected row of [items], when it can be applied. */
    fun resolveSelection(items: List<KeyedItem>?): PurchaseItem? {
        val key = selectedKeys[section] ?: return null
        return items?.filterIsInstance<PurchaseItem>()?.firstOrNull { it.key == key }
    }

    fun refreshUi() {
        val free = section == AmountBreakdown.FREE
        freeTab.isSelected = free
        mineTab.isSelected = !free
        val loaded = if (free) freeItems else mineItems
        val failed = if (free) freeEmpty else mineEmpty
        val items: List<KeyedItem> = when {
            loaded == null && !failed -> List(6) { SkeletonItem(it) }
            loaded == null -> emptyList()
            free -> buildFreeItems()
            else -> buildMineItems()
        }
        adapter.presenceChecker = selectedKeys[section]
        adapter.submitList(items)
        retry.visibility = if (loaded == null && failed) View.VISIBLE else View.GONE
        grid.visibility = if (retry.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        packages.visibility = if (free) View.GONE else View.VISIBLE
        val selection = resolveSelection(items)
        apply.isEnabled = !applying && selection != null && !selection.isUnlocked
        clear.visibility = if (!free && items.any { it is MineBackgroundRow && it.current }) View.VISIBLE else View.GONE
        clear.isEnabled = !applying
    }

    fun showError(error: Exception) {
        Toast.makeText(this, error.message?.takeIf { it.isNotBlank() } ?: getString(R.string.voice_bg_error), Toast.LENGTH_SHORT).show()
    }

    companion object {
        // Static, with the screen first: the form BackgroundLoadContinuation/BackgroundApplyContinuation call.
        /** Applies a built-in background to the room. */
        @JvmStatic
        suspend fun updateBackgroundResult(activity: LantaRenBackgroundActivity, item: LantaRenBackgroundItem): Unit = with(activity) {
            try {
                val response = withContext(Dispatchers.IO) { updateRoomBackgroundCoroutine(activity, item) }
                if (!response.ok) {
                    Toast.makeText(this, R.string.voice_bg_error, Toast.LENGTH_SHORT).show()
                    return
                }
                currentId = response.voice_bg ?: item.backgroundId
                currentUrl = response.voice_bg_image?.trim()?.ifEmpty { null } ?: item.imageUrl
                // A built-in background replaces any custom one in force.
                mineItems = mineItems?.map { it.withActive(false) }
                resultIntent = RoleCodec.resultIntent(currentId, currentUrl, response.voice_bg_image_thumb?.trim() ?: item.previewUrl)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                showError(error)
            }
        }

        /** Applies one of the viewer's approved custom backgrounds to the room. */
        @JvmStatic
        suspend fun activateCustomBackground(activity: LantaRenBackgroundActivity, submission: ObvoTorSubmission): Unit = with(activity) {
            try {
                val response = withContext(Dispatchers.IO) { applyBackgroundCoroutine(activity, submission) }
                if (response == null) {
                    Toast.makeText(this, R.string.voice_bg_error, Toast.LENGTH_SHORT).show()
                    return
                }
                mineItems = mineItems?.map { it.withActive(it.id == submission.id) }
                val (image, thumb) = response.roomBackground(submission.fileUrl)
                currentId = response.voice_bg ?: 0
                currentUrl = image
                resultIntent = RoleCodec.resultIntent(currentId, image, thumb)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                showError(error)
            }
        }
    }
}
