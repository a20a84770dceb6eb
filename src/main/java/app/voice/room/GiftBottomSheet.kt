/*
 * Runs the gift-sending bottom sheet of a voice room: it picks a gift, a quantity and one or more
 * seated recipients, posts the send request and shows the resulting diamond balance and experience
 * preview. onCreate reads the room, viewer and target from the arguments, and onViewCreated binds
 * the views and builds the adapters. It then fills them first from the room cache in AudioState
 * and afterwards from network loads that refreshData and onViewCreated start. Many AudioState
 * fields are shared with other sheet instances and act as freshness stamps, so a reopened sheet
 * reuses data fetched within the last 15 to 60 seconds. A send goes through sendSelectedGift,
 * whose result flows into the companion's sendGift for the balance or into
 * handleInsufficientDiamonds for a rejected payment.
 */
package app.voice.room

import com.solvifen.app.R
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network.ApiClient
import app.session2.BalanceManager
import app.gift.GiftAssetCache
import retrofit2.HttpException
import app.popup.DialogTracker
import app.ui.dialog.PopupHelper
import app.helpers.AppHelpers
import app.ui.TextViewUtils
import app.util3.AppUtils
import app.core.refresh.GridSpacingItemDecoration
import com.solvifen.app.core.network.model.GiftCatalogItemDto
import com.solvifen.app.core.network.model.GiftTypeDto
import com.solvifen.app.core.network.model.SendGiftRequestDto
import com.solvifen.app.feature.user.UserLevelBadgeView
import com.solvifen.app.feature.wallet.WalletActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Expects onCreate to run before onViewCreated, because the ids read from the arguments gate every
 * load. Expects onViewCreated to run before any send, refresh or category call, because those
 * touch lateinit views and adapters assigned there.
 */
class GiftBottomSheet : BottomSheetDialogFragment() {

    /**
     * Static helpers that take the sheet as a parameter and use its public or internal members and
     * the shared AudioState cache.
     */
    companion object {
        /**
         * Bundle keys read in onCreate; an absent key leaves the id at 0, and every load and send
         * then stops early.
         */
        const val ARG_ROOM_ID: String = "arg_room_id"
        const val ARG_VIEWER_USER_ID: String = "arg_viewer_user_id"
        const val ARG_TARGET_USER_ID: String = "arg_target_user_id"
        const val ARG_TARGET_NAME: String = "arg_target_name"
        const val ARG_SINGLE_TARGET_ONLY: String = "arg_single_target_only"
        /**
         * Key of the fragment result that dismissSheet posts to the parent fragment manager with
         * an empty bundle.
         */
        const val RESULT_KEY_GIFT_SHEET_DISMISSING: String =
            "LantaRenGiftBottomSheet.RESULT_KEY_GIFT_SHEET_DISMISSING"

        // Shows the new balance and stores it in the room cache and on the device.
        fun sendGift(quantity: Int, giftSheet: GiftBottomSheet) {
            run {
                // Returns quietly when the sheet is detached, because there is no context to
                // update views or storage with.
                val context = giftSheet.context ?: return

                val appContext = context.applicationContext ?: return
                // Negative balances are treated as 0, so a bad server value never shows a minus
                // sign or gets stored.
                val qty = quantity.coerceAtLeast(0)

                giftSheet.updateBalanceText(qty)

                // The balance is written to AudioState.pendingSeatId under this room id, and
                // onViewCreated reads it back as the pending balance when the sheet opens again in
                // the same room. Setting mediaDeadline to 0 makes storedTs 0 on that reopen, so
                // any stored device record is then accepted. It also makes needSeat false in
                // refreshData.
                AudioState.activeSessions = giftSheet.roomId
                AudioState.pendingSeatId = qty
                AudioState.mediaDeadline = 0L

                val cached =
                    BalanceManager.loadStoredBalance(appContext)

                // The stored record is reused only when it belongs to the current viewer, and its
                // ticket and silver coin are carried over unchanged. A missing record or one for
                // another user triggers a full asynchronous refresh instead.
                if (
                    cached != null &&
                    cached.userId == giftSheet.viewerUserId
                ) {
                    // The server's new diamond count replaces the stored one as is, with no
                    // arithmetic against the old value.
                    val resolvedQty = qty

                    BalanceManager.resolveBalance(
                        context = appContext,
                        userId = giftSheet.viewerUserId,
                        diamonds = resolvedQty,
                        ticket = cached.ticket,
                        silverCoin = cached.silverCoin,
                        source = "voice_gift_send",
                        persist = true
                    )
                } else {
                    // force = false lets BalanceManager decide whether a refresh is due; the
                    // caller does not wait for the result.
                    BalanceManager.refreshBalanceAsync(
                        context = appContext,
                        source = "voice_gift_send",
                        force = false
                    )
                }
            }
        }

        /**
         * Returns true when the failure was a rejected payment and has been handled here, so the
         * caller shows no generic toast. Returns false for any other exception, status or body,
         * and the caller then shows the send-failed toast.
         */
        @JvmStatic
        suspend fun handleInsufficientDiamonds(
            giftSheet: GiftBottomSheet,
            e: Exception
        ): Boolean {
            // Only Retrofit HTTP errors can carry the server's error text; any other exception,
            // such as an I/O failure, is left to the caller.
            val e1: HttpException =
                e as? HttpException ?: return false
            if (e1.code() != 400) return false
            // The error body is read on the IO dispatcher because reading it can block on the
            // network stream. A missing body counts as not handled.
            val raw = withContext(Dispatchers.IO) {
                e1.response()?.errorBody()?.string()
            } ?: return false
            // The match ignores case, so "insufficient diamonds balance" and "Insufficient
            // Diamonds" both qualify.
            if (
                !(
                        raw.contains(
                            "Insufficient diamonds",
                            ignoreCase = true
                        ) ||
                                raw.contains(
                                    "Insufficient diamonds balance",
                                    ignoreCase = true
                                )
                        )
            ) {
                return false
            }
            // A detached sheet still reports true: the error is recognized, and only the dialog is
            // skipped.
            if (!giftSheet.isAdded) return true

            val context =
                giftSheet.context ?: return true

            // The dialog has only a positive button, which opens the wallet screen.
            PopupHelper.showConfirmDialog(
                context = context,
                title =
                    giftSheet.getString(
                        R.string.voice_send_failed
                    ),
                message =
                    giftSheet.getString(
                        R.string.voice_gift_balance_error
                    ),
                positiveText =
                    giftSheet.getString(
                        R.string.voice_recharge
                    ),
                negativeText = null,
                interpolator = {
                    try {
                        // The recharge shop is the wallet screen, opened on its diamonds tab.
                        giftSheet.startActivity(
                            WalletActivity.createWalletIntent(context)
                        )
                    } catch (e2: Exception) {
                        // Opening the wallet can fail, for example when the fragment has lost its
                        // host; the error is printed and the dialog simply closes.
                        e2.printStackTrace()
                    }
                }
            )

            return true
        }

        /**
         * Throttles balance refreshes to one per 30 s window. It must be called while the fragment
         * has a view, because viewLifecycleOwner is read to launch the refresh.
         */
        @JvmStatic
        fun refreshBalanceThrottled(
            giftSheet: GiftBottomSheet
        ) {
            run {
                val now = System.currentTimeMillis()

                // The timestamp lives in AudioState, so the 30 s window is shared by every sheet
                // instance. Example: a refresh at t=0 blocks calls up to t=29 999 ms, and the next
                // one runs at t=30 000.
                if (
                    AudioState.retryDeadline > 0L &&
                    (now - AudioState.retryDeadline) < 30000L
                ) {
                    return
                }

                // The stamp is taken before the refresh runs, so a refresh that later fails still
                // blocks further calls for the full window.
                AudioState.retryDeadline = now
            }

            // The launched work is tied to the view lifecycle and is cancelled when the view is
            // destroyed.
            giftSheet.viewLifecycleOwner.lifecycleScope.launch {
                refreshList()
            }
        }
    }

    /**
     * Guards dismissSheet so the dismissing result is posted once, even though both dismiss and
     * onCancel call it.
     */
    private var sheetDismissing: Boolean = false

    /**
     * Shows how much experience the chosen gift and quantity would add and fills the progress bar
     * with the projected level progress. Example: points 10 and quantity 66 give a delta of 660.
     * With expCurrent 500 and expMax 2000 that makes after 1160, remaining 840 and progress 58.
     */
    internal fun updateExpHint() {
        val gift =
            selectedGift

        if (gift == null) {
            tvExpHint.text =
                getString(
                    R.string.voice_gift_exp_preview_default
                )

            pbExp.progress = 0

            return
        }

        // Negative gift points count as 0, and the quantity counts as at least 1.
        val base =
            gift.points.coerceAtLeast(0)

        val qty =
            quantity.coerceAtLeast(1)

        val delta =
            base * qty

        val expCurrent =
            this.expCurrent

        val expMax =
            this.expMax

        // Without a known current value and a positive maximum, only the delta can be shown, and
        // the bar stays empty. This also keeps the division below from dividing by zero.
        if (
            expCurrent == null ||
            expMax == null ||
            expMax <= 0
        ) {
            tvExpHint.text =
                getString(
                    R.string.voice_gift_exp_preview_delta,
                    delta.toString()
                )

            pbExp.progress = 0

            return
        }

        val after =
            expCurrent + delta

        // Remaining is clamped at 0 when the gift would pass the level cap; for example, after
        // 2300 against a max of 2000 shows 0.
        val remaining =
            (expMax - after).let {
                if (it < 0) 0 else it
            }

        tvExpHint.text =
            getString(
                R.string.voice_gift_exp_preview_text,
                delta.toString(),
                remaining.toString()
            )

        // Percent is clamped to 0..100, so overshooting the cap shows a full bar rather than an
        // overflowed value.
        val percent =
            ((after.toDouble() / expMax.toDouble()) * 100.0)
                .toInt()
                .coerceIn(0, 100)

        pbExp.progress =
            percent
    }

    /**
     * Sender id from the arguments; 0 means unknown and stops network loads and sends.
     */
    internal var viewerUserId: Int = 0
    /**
     * Recipient in user mode. A seat tap sets it, sendSelectedGift overwrites it with the first
     * selected id, and in single-target mode it is fixed by the arguments.
     */
    var targetUserId: Int = 0
    internal var targetName: String? = null

    /**
     * When true, only the argument target is offered: the mode arrow is hidden and seat lists are
     * filtered to that user.
     */
    internal var singleTargetOnly: Boolean = false

    /**
     * Level and experience values come from the room cache in onViewCreated and may stay null,
     * which makes updateExpHint fall back to the delta-only text.
     */
    internal var level: Int? = null
    internal var expCurrent: Int? = null
    internal var expMax: Int? = null

    private lateinit var tvBalance: TextView
    private lateinit var ivTargetModeArrow: ImageView
    private lateinit var tvExpHint: TextView
    private lateinit var pbExp: ProgressBar
    internal lateinit var levelBadgeCurrent: UserLevelBadgeView
    internal lateinit var levelBadgeNext: UserLevelBadgeView
    private lateinit var rvSeatTargets: RecyclerView
    private lateinit var rvCategories: RecyclerView
    lateinit var tvQtyPicker: TextView
    private lateinit var btnComboSend: TextView
    private lateinit var btnSend: View
    private lateinit var rv: RecyclerView

    /**
     * The seat adapter holds the list of selectable recipients; its snapshot decides which
     * selected ids survive a send.
     */
    lateinit var seatTargetsAdapter: SeatTargetAdapter
    private lateinit var categoriesAdapter: GiftCategoryAdapter
    private lateinit var adapter: GiftAdapter

    /**
     * gifts is the full catalog, and groupedGifts is the same list keyed by gift type id, which
     * showCategory reads.
     */
    private var gifts: List<GiftCatalogItemDto> = emptyList()

    private var groupedGifts: Map<Int?, List<GiftCatalogItemDto>> =
        emptyMap()

    /**
     * Null until the user taps a gift; a send with no gift shows a toast and does nothing else.
     */
    var selectedGift: GiftCatalogItemDto? = null
    /**
     * Whether the lucky category is listed; it is fixed once in onViewCreated before the category
     * lists are built.
     */
    private var luckyEnabled: Boolean = false

    /**
     * Always 1 or more, because setQuantity ignores values of 0 and below.
     */
    var quantity: Int = 1
    private var comboCount: Int = 0
    /**
     * Set for the whole of one send request, so repeated taps do not post duplicate sends.
     */
    private var sending: Boolean = false

    /**
     * Either "user" (one recipient) or "group" (all selected ids); onViewCreated resets it to
     * "user".
     */
    internal var targetMode: String = "user"

    /**
     * Insertion order is kept, so firstOrNull in sendSelectedGift picks the earliest selected
     * recipient.
     */
    val selectedTargetIds: LinkedHashSet<Int> =
        LinkedHashSet()

    /**
     * Applies a quantity from the picker or from a gift tap, resets the combo count and refreshes
     * the label and experience preview. Haptic feedback failures are ignored so they cannot block
     * the change.
     */
    internal fun setQuantity(q: Int) {
        if (q <= 0) return

        quantity = q

        tvQtyPicker.text = String.format(Locale.US, "%d", q)

        comboCount = 0

        hideComboSend()

        updateExpHint()

        try {
            tvQtyPicker.performHapticFeedback(
                android.view.HapticFeedbackConstants.KEYBOARD_TAP
            )
        } catch (_: Exception) {
        }
    }

    /**
     * Null means unknown and does not block sending; only an explicit false stops a type 4 gift.
     */
    internal var balanceSufficient: Boolean? =
        null

    /**
     * Restyles the mode arrow for the expanded or collapsed state. runCatching keeps a call made
     * before the views are bound from crashing.
     */
    fun updateTargetModeArrow(
        expanded: Boolean
    ) {
        runCatching {
            ivTargetModeArrow.setBackgroundResource(
                if (expanded) {
                    R.drawable.bg_voice_gift_chip_arrow_expanded
                } else {
                    R.drawable.bg_voice_gift_chip_arrow_collapsed
                }
            )

            ivTargetModeArrow.setImageResource(
                R.drawable.ic_arrow_down_16
            )

            ivTargetModeArrow.setColorFilter(
                if (expanded) {
                    Color.parseColor("#4CAF50")
                } else {
                    Color.WHITE
                }
            )

            // Any running rotation is cancelled first, so quick toggles do not stack animations.
            // The arrow settles at 0° when expanded and 180° when collapsed, over 120 ms.
            ivTargetModeArrow.animate().cancel()

            ivTargetModeArrow.animate()
                .rotation(
                    if (expanded) {
                        0f
                    } else {
                        180f
                    }
                )
                .setDuration(120L)
                .start()
        }
    }

    /**
     * With keepQuantity false, only the combo count is reset and the combo button hidden; the
     * chosen quantity itself is never changed here.
     */
    fun setTargetMode(
        mode: String,
        keepQuantity: Boolean
    ) {
        targetMode = mode

        if (!keepQuantity) {
            comboCount = 0

            hideComboSend()
        }
    }

    /**
     * Starts the background loads for balance, level, seats and catalog, skipping any part the
     * room cache holds fresh. It returns at once when either the room or the viewer id is 0 or
     * negative.
     */
    private fun refreshData() {
        val rid = roomId
        val uid = viewerUserId

        if (uid <= 0 || rid <= 0) return

        val now = System.currentTimeMillis()

        // In single-target mode, the target's cached seat is looked up so the seat sync can reuse
        // it or know it is missing.
        val targetSeat =
            if (
                singleTargetOnly &&
                targetUserId > 0
            ) {
                AudioState.seatList.firstOrNull { s ->
                    s.userId == targetUserId
                }
            } else {
                null
            }

        // Each flag tells whether the cached part for this room is still fresh.
        val needSeat =
            AudioState.activeSessions == rid &&
                    AudioState.mediaDeadline > 0L &&
                    (now - AudioState.mediaDeadline) < 15_000L

        // The seat cache counts as fresh only when it also contains the single target, if there is
        // one. A cached list without that user forces a new seat sync.
        val needQueue =
            AudioState.activeSessions == rid &&
                    AudioState.lastPollTime > 0L &&
                    (now - AudioState.lastPollTime) < 15_000L &&
                    (
                            !singleTargetOnly ||
                                    targetUserId <= 0 ||
                                    targetSeat != null
                            )

        val needLevel =
            AudioState.activeSessions == rid &&
                    AudioState.lastSyncTime > 0L &&
                    (now - AudioState.lastSyncTime) < 20_000L

        // The balance, level and exp load: skipped while the room's cached copy is fresh.
        viewLifecycleOwner.lifecycleScope.launch {
            VoiceGiftSheetLoader(needSeat, this@GiftBottomSheet)()
        }

        // Shares the 30 s throttle window across sheets; see refreshBalanceThrottled.
        refreshBalanceThrottled(this)

        // The seat targets: the room's owner and seated users, or the single target with its profile;
        // skipped while the cached list is fresh.
        viewLifecycleOwner.lifecycleScope.launch {
            LantaRenSeatSync(needQueue, this@GiftBottomSheet, targetSeat).sync(this)
        }

        // The catalog is fetched only when the room's cached catalog is older than 20 s or belongs
        // to another room.
        viewLifecycleOwner.lifecycleScope.launch {
            if (needLevel) return@launch

            // A failed request yields null and ends this load, so the gifts already shown stay in
            // place.
            val catalog =
                withContext(
                    Dispatchers.IO
                ) {
                    runCatching {
                        ApiClient.lantaRenApi().getGiftCatalog(rid)
                    }.getOrNull()
                } ?: return@launch

            // The sheet may have closed while the request ran; then nothing is written or shown.
            if (!isAdded) return@launch

            // The catalog is stored in the room cache with a fresh stamp, so another sheet in this
            // room within 20 s skips the fetch.
            AudioState.activeSessions = rid
            AudioState.roomList = catalog
            AudioState.lastSyncTime = System.currentTimeMillis()

            gifts =
                catalog

            groupedGifts =
                catalog.groupBy {
                    it.type
                }

            // A fresh catalog always switches the grid to the ordinary category, whatever tab was
            // open.
            showCategory(
                GiftType.ORDINARY
            )
        }
    }

    /**
     * Fills the gift grid with the gifts whose type equals the category id. An empty catalog or a
     * category with no gifts shows an empty grid.
     */
    fun showCategory(
        item: GiftType
    ) {
        if (gifts.isEmpty()) {
            (adapter.items as AsyncListDiffer<GiftCatalogItemDto>).submitList(
                emptyList()
            )

            return
        }

        val chunk =
            groupedGifts
                .get(item.id)
                .orEmpty()

        (adapter.items as AsyncListDiffer<GiftCatalogItemDto>).submitList(
            chunk
        )
    }

    /**
     * Type names are stored keyed by id in ascending id order, and ids ≤ 0 or blank names are
     * skipped. Server types are mapped to known GiftType entries; unknown ids are dropped, and
     * LUCKY is dropped unless enabled.
     */
    private fun refreshCategories(
        allTypes: List<GiftTypeDto>
    ) {
        // dtoMap holds the type names that end up in AudioState.giftTypeNames.
        val dtoMap =
            LinkedHashMap<Int, String>()

        val sortedTypes =
            allTypes
                .asSequence()
                .filter { t ->
                    t.id > 0
                }
                .toMutableList()

        sortedTypes.sortWith(
            compareBy {
                it.id
            }
        )

        for (t in sortedTypes) {
            val id =
                t.id

            val name =
                (t.name ?: "")
                    .trim()

            if (
                id > 0 &&
                name.isNotEmpty()
            ) {
                dtoMap[id] = name
            }
        }

        AudioState.giftTypeNames =
            dtoMap

        // Server types in id order, kept only when they match a known GiftType. Duplicates are
        // removed.
        val remoteOrdered =
            allTypes
                .asSequence()
                .filter { dto ->
                    dto.id > 0
                }
                .sortedWith(
                    compareBy {
                        it.id
                    }
                )
                .mapNotNull { dto ->
                    GiftType.entries.firstOrNull {
                        it.id == dto.id
                    }
                }
                .filter { item ->
                    item != GiftType.LUCKY ||
                            luckyEnabled
                }
                .distinct()
                .toList()

        // The fixed tab order that always comes first, whatever order the server uses.
        val defaults =
            listOfNotNull(
                GiftType.ORDINARY,
                if (luckyEnabled) GiftType.LUCKY else null,
                GiftType.EVENT,
                GiftType.VIP,
                GiftType.COUNTRY,
                GiftType.CUSTOM,
                GiftType.CP
            )

        // Result: the defaults in their own order, then any extra server types not already in
        // them. For example, a server list containing GUARDIAN adds it after CP.
        val merged =
            buildList {
                addAll(
                    defaults
                )

                addAll(
                    remoteOrdered.filter { item ->
                        !defaults.contains(item)
                    }
                )
            }.distinct()

        val fallback =
            listOfNotNull(
                GiftType.ORDINARY,
                if (luckyEnabled) GiftType.LUCKY else null,
                GiftType.EVENT,
                GiftType.VIP,
                GiftType.COUNTRY,
                GiftType.CUSTOM,
                GiftType.CP,
                GiftType.GUARDIAN
            )

        val rows =
            ArrayList(
                if (merged.isEmpty()) {
                    fallback
                } else {
                    merged
                }
            )

        // This replaces the initial tab list set in onViewCreated, which has GUARDIAN in place of
        // CP.
        categoriesAdapter.submitItems(
            rows
        )
    }

    /**
     * Pushes the current selection to the seat adapter so highlighted chips match
     * selectedTargetIds. It is called after every change to the set.
     */
    fun syncSeatSelection() {
        seatTargetsAdapter.setSelectedIds(
            selectedTargetIds
        )
    }

    /**
     * Tells the parent fragment manager that the sheet is closing. Failures, for example when the
     * fragment is no longer attached, are swallowed.
     */
    private fun dismissSheet() {
        if (sheetDismissing) return

        sheetDismissing = true

        runCatching {
            parentFragmentManager.setFragmentResult(
                RESULT_KEY_GIFT_SHEET_DISMISSING,
                Bundle.EMPTY
            )
        }
    }

    private fun hideComboSend() {
        btnComboSend.visibility = View.GONE
    }

    /**
     * Starts caching a gift's animation file ahead of playback. A missing animation type counts as
     * "png", and png gifts, blank URLs or a detached sheet preload nothing.
     */
    private fun preloadAnimation(
        gift: GiftCatalogItemDto?
    ) {
        if (gift == null) return

        val at =
            gift.animation_type
                ?.trim()
                ?.lowercase(Locale.US)
                ?: "png"

        if (at == "png") return

        val raw =
            AppUtils.normalizeMediaUrl(
                gift.animation_url
                    ?.trim()
            )
                ?.takeIf {
                    it.isNotBlank()
                }
                ?: return

        val ctx =
            context
                ?.applicationContext
                ?: return

        GiftAssetCache.preload(
            context = ctx,
            url = raw
        )
    }

    /**
     * Shows a diamond count grouped by thousands with US symbols, for example 1234567 as
     * "1,234,567". Negative values show 0.
     */
    internal fun updateBalanceText(
        value: Int
    ) {
        val v =
            value.coerceAtLeast(0)

        val symbols =
            DecimalFormatSymbols(
                Locale.US
            )

        symbols.decimalSeparator = '.'

        val format =
            DecimalFormat(
                "#,###",
                symbols
            )

        tvBalance.text =
            AppHelpers.normalizeArabicDigits(format.format(v))
    }

    /**
     * Assigned in onStart from the dialog's bottom sheet view.
     */
    private var behavior:
            BottomSheetBehavior<View>? =
            null

    /**
     * Validates the gift, the room, the viewer and the recipients, then posts one send request and
     * applies the returned balance. Each failed check shows a toast or returns silently, and only
     * a passing request reaches the network.
     */
    private fun sendSelectedGift() {
        if (sending) return

        val ctx =
            context ?: return

        val gift =
            selectedGift

        if (gift == null) {
            Toast.makeText(
                ctx,
                ctx.getString(
                    R.string.voice_gift_not_selected
                ),
                Toast.LENGTH_SHORT
            ).show()

            return
        }

        val rid =
            roomId

        val uid =
            viewerUserId

        // An unknown room or viewer stops the send without a message.
        if (rid <= 0 || uid <= 0) return

        // Drops selected ids that are no longer among the seat adapter's items, for example users
        // who left their seat. Ids of 0 or below in the adapter never count as available.
        if (!singleTargetOnly) {
            val availableRaw =
                seatTargetsAdapter
                    .getItemsSnapshot()
                    .asSequence()

            val availableValid =
                availableRaw
                    .filter {
                        it > 0
                    }

            val availableIds =
                availableValid
                    .toHashSet()

            val next =
                selectedTargetIds
                    .filter {
                        availableIds.contains(
                            it
                        )
                    }
                    .toCollection(
                        LinkedHashSet()
                    )

            // The set is rewritten only when something was removed, so an unchanged selection
            // causes no adapter update.
            val filtered =
                next.size !=
                        selectedTargetIds.size

            if (filtered) {
                selectedTargetIds.clear()

                selectedTargetIds.addAll(
                    next
                )

                syncSeatSelection()
            }
        }

        val selected =
            selectedTargetIds
                .firstOrNull {
                    it > 0
                }

        // User mode needs one recipient. With none, the seat cache stamp is cleared and
        // refreshData runs, so the seat list reloads on the next try. Single-target mode skips
        // that reload.
        if (targetMode == "user") {
            if (selected == null) {
                Toast.makeText(
                    ctx,
                    ctx.getString(
                        R.string.voice_gift_select_target_user
                    ),
                    Toast.LENGTH_SHORT
                ).show()

                if (!singleTargetOnly) {
                    AudioState.lastPollTime = 0L

                    refreshData()
                }

                return
            }

            targetUserId = selected
        }

        // Group mode with nothing selected returns silently, with no toast.
        if (targetMode == "group" && selectedTargetIds.isEmpty()) {
            return
        }

        // Type 4 gifts are blocked only when balanceSufficient is explicitly false.
        if (
            gift.type == 4 &&
            balanceSufficient == false
        ) {
            Toast.makeText(
                ctx,
                ctx.getString(
                    R.string.voice_diamond_balance_error
                ),
                Toast.LENGTH_SHORT
            ).show()

            return
        }

        // From here until the finally block, sending stays true and both send buttons stay
        // disabled.
        sending = true

        btnSend.isEnabled = false
        btnComboSend.isEnabled = false

        preloadAnimation(gift)

        // Mode, recipient list and quantity are copied before the request, so changes made while
        // it runs do not alter what is sent. Group mode also sends the first selected id as
        // target_user_id.
        val sendMode = targetMode
        val sendTargetIds =
            if (sendMode == "group") {
                selectedTargetIds.toList()
            } else {
                null
            }
        val sendQuantity = quantity

        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val newBalance =
                    withContext(
                        Dispatchers.IO
                    ) {
                        ApiClient.lantaRenApi().sendGift(
                            roomId =
                                rid,
                            body = SendGiftRequestDto(
                            gift_id =
                                gift.gift_id,

                            target_mode = sendMode,
                            target_user_id =
                                selected,

                            target_user_ids =
                                sendTargetIds,

                            quantity =
                                sendQuantity
                            ),
                            userId = uid
                        )
                    }.sender_balance_diamonds

                // The balance the server reports for the sender goes to sendGift, which shows and
                // stores it.
                sendGift(
                    newBalance,
                    this@GiftBottomSheet
                )
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that closing the view ends the coroutine rather than
                // showing a failure toast.
                throw e
            } catch (e: Exception) {
                // A recognized insufficient-balance reply shows the recharge dialog instead of the
                // generic toast.
                if (!handleInsufficientDiamonds(this@GiftBottomSheet, e)) {
                    Toast.makeText(
                        ctx,
                        ctx.getString(
                            R.string.voice_send_failed
                        ),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } finally {
                // sending is reset even if the view is gone, while the buttons are touched only
                // when the fragment is still added.
                sending = false

                if (isAdded) {
                    btnSend.isEnabled = true
                    btnComboSend.isEnabled = true
                }
            }
        }
    }

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(
            savedInstanceState
        )

        // Missing arguments leave the defaults: ids 0, no target name, not single-target.
        arguments?.let { bundle ->
            roomId =
                bundle.getInt(
                    ARG_ROOM_ID,
                    0
                )

            viewerUserId =
                bundle.getInt(
                    ARG_VIEWER_USER_ID,
                    0
                )

            targetUserId =
                bundle.getInt(
                    ARG_TARGET_USER_ID,
                    0
                )

            targetName =
                bundle.getString(
                    ARG_TARGET_NAME
                )

            singleTargetOnly =
                bundle.getBoolean(
                    ARG_SINGLE_TARGET_ONLY,
                    false
                )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_gift_bottom_sheet,
            container,
            false
        )
    }

    override fun onDestroyView() {
        context?.let {
            DialogTracker.release(
                it
            )
        }

        super.onDestroyView()
    }

    /**
     * Room id from the arguments; it decides whether the shared AudioState cache belongs to this
     * sheet.
     */
    var roomId: Int = 0

    /**
     * The dialog is made undimmed and its sheet is fixed at half the screen height, opened fully
     * expanded. Example: a 2400 px display gives a 1200 px sheet, at least 1 px.
     */
    override fun onStart() {
        super.onStart()

        val dlg =
            dialog ?: return

        runCatching {
            dlg.window?.setDimAmount(
                0f
            )

            dlg.window?.clearFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND
            )
        }

        // Returns early when the material sheet container is absent, leaving the default look and
        // behavior.
        val bottomSheet =
            dlg.findViewById<View>(
                R.id.design_bottom_sheet
            ) ?: return

        bottomSheet.setBackgroundResource(
            android.R.color.transparent
        )

        val bh =
            BottomSheetBehavior.from(
                bottomSheet
            )

        behavior = bh

        val parentH =
            resources
                .displayMetrics
                .heightPixels

        val targetH =
            (parentH * 0.50f)
                .toInt()
                .coerceAtLeast(1)

        runCatching {
            val lp =
                bottomSheet.layoutParams ?: return@runCatching

            // The layout params are reassigned only when the height differs, which avoids an extra
            // layout pass when onStart runs again.
            if (lp.height != targetH) {
                lp.height =
                    targetH

                bottomSheet.layoutParams =
                    lp
            }
        }

        // With skipCollapsed and dragging off, the sheet stays fully expanded. It closes through
        // back, cancel or dismiss rather than a swipe.
        bh.state =
            BottomSheetBehavior.STATE_EXPANDED

        bh.skipCollapsed =
            true

        runCatching {
            bh.isHideable =
                true
        }

        runCatching {
            bh.isDraggable =
                false
        }
    }

    /**
     * Binds the views and builds the three adapters, then restores what it can from the room cache
     * before starting network loads. refreshData runs last because it needs the adapters and views
     * bound above.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        tvBalance =
            view.findViewById(
                R.id.tvBalance
            )

        ivTargetModeArrow =
            view.findViewById(
                R.id.ivTargetModeArrow
            )

        tvExpHint =
            view.findViewById(
                R.id.tvExpHint
            )

        pbExp =
            view.findViewById(
                R.id.pbExp
            )

        levelBadgeCurrent =
            view.findViewById(
                R.id.levelBadgeCurrent
            )

        levelBadgeNext =
            view.findViewById(
                R.id.levelBadgeNext
            )

        rvSeatTargets =
            view.findViewById<RecyclerView>(
                R.id.rvSeatTargets
            )

        rvCategories =
            view.findViewById<RecyclerView>(
                R.id.rvCategories
            )

        tvQtyPicker =
            view.findViewById(
                R.id.tvQtyPicker
            )

        btnComboSend =
            view.findViewById<TextView>(
                R.id.btnComboSend
            )

        btnSend =
            view.findViewById(
                R.id.btnSend
            )

        rv =
            view.findViewById(
                R.id.rvGifts
            )

        TextViewUtils.setup(
            tvBalance,
            12
        )

        val checkNow =
            System.currentTimeMillis()

        // The lucky tab is only offered when it was recently enabled for this viewer.
        luckyEnabled =
            AudioState.luckyUserId == viewerUserId &&
                    AudioState.luckyCheckedAt > 0L &&
                    (checkNow - AudioState.luckyCheckedAt) < 45_000L &&
                    AudioState.luckyEnabled

        // Tapping a seat makes that user the only recipient and switches to user mode, keeping the
        // chosen quantity.
        seatTargetsAdapter =
            SeatTargetAdapter { target: SeatTargetUi ->
                targetUserId =
                    target.userId

                selectedTargetIds.clear()

                selectedTargetIds.add(
                    target.userId
                )

                syncSeatSelection()

                setTargetMode(
                    mode = "user",
                    keepQuantity = true
                )
            }

        rvSeatTargets.layoutManager =
            LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false
            )

        rvSeatTargets.adapter =
            seatTargetsAdapter

        rvSeatTargets.itemAnimator =
            null

        rvSeatTargets.setItemViewCacheSize(
            12
        )

        // Initial tabs shown until refreshCategories replaces them; the lucky entry depends on
        // luckyEnabled, which is computed above.
        val categoryList =
            listOfNotNull(
                GiftType.ORDINARY,
                if (luckyEnabled) GiftType.LUCKY else null,
                GiftType.EVENT,
                GiftType.VIP,
                GiftType.COUNTRY,
                GiftType.CUSTOM,
                GiftType.GUARDIAN
            )

        categoriesAdapter =
            GiftCategoryAdapter(
                categoryList
            ) { item: GiftType ->
                showCategory(
                    item
                )
            }

        rvCategories.layoutManager =
            LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false
            )

        rvCategories.adapter =
            categoriesAdapter

        rvCategories.itemAnimator =
            null

        rvCategories.setItemViewCacheSize(
            12
        )

        // Tapping a gift selects it and refreshes the preview. It resets the quantity to 1 if a
        // combo or a larger quantity was active, then starts preloading the gift's animation.
        adapter =
            GiftAdapter { picked ->
                val gift = picked as GiftCatalogItemDto
                selectedGift =
                    gift

                updateExpHint()

                if (
                    comboCount != 0 ||
                    quantity != 1
                ) {
                    comboCount = 0

                    setQuantity(
                        1
                    )
                }

                hideComboSend()

                preloadAnimation(
                    gift = gift
                )
            }

        // Four-column grid with spacing of 2 dp and at least 1 px; for example, density 2.75 gives
        // 5 px.
        val columns = 4

        rv.layoutManager =
            GridLayoutManager(
                requireContext(),
                columns
            )

        // The check keeps a single spacing decoration on the grid.
        if (rv.itemDecorationCount == 0) {
            val spacing =
                (resources.displayMetrics.density * 2f)
                    .toInt()
                    .coerceAtLeast(1)

            rv.addItemDecoration(
                GridSpacingItemDecoration(
                    columns,
                    spacing
                )
            )
        }

        rv.adapter =
            adapter

        rv.isNestedScrollingEnabled =
            true

        rv.itemAnimator =
            null

        rv.setItemViewCacheSize(
            24
        )

        // Raises the pool for view type 0 to 24 recycled views, matching the cache size above.
        rv.recycledViewPool.setMaxRecycledViews(
            0,
            24
        )

        tvQtyPicker.text =
            String.format(
                Locale.US,
                "%d",
                quantity
            )

        // Each menu item's id is its quantity, so the click handler reads the value straight from
        // itemId.
        tvQtyPicker.setOnClickListener {
            val menu =
                PopupMenu(
                    requireContext(),
                    tvQtyPicker
                )

            listOf(
                1,
                10,
                66,
                88,
                233,
                666
            ).forEach {
                menu.menu.add(
                    0,
                    it,
                    0,
                    it.toString()
                )
            }

            menu.setOnMenuItemClickListener { item ->
                val value =
                    item.itemId

                if (value > 0) {
                    setQuantity(
                        value
                    )

                    true
                } else {
                    false
                }
            }

            menu.show()
        }

        // The argument target is saved before the mode reset and later serves as the preferred
        // default recipient.
        val selectedSeatId =
            targetUserId

        targetMode = "user"

        if (!singleTargetOnly) {
            // The arrow toggles between user and group mode, but only when at least one recipient
            // is selected; otherwise a toast asks for a selection. In group mode an empty
            // selection also clears targetUserId.
            ivTargetModeArrow.setOnClickListener {
                if (
                    targetMode ==
                    "group"
                ) {
                    if (
                        selectedTargetIds.isEmpty()
                    ) {
                        targetUserId =
                            0

                        Toast.makeText(
                            requireContext(),
                            getString(
                                R.string.voice_gift_select_target_user
                            ),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        setTargetMode(
                            "user",
                            false
                        )
                    }
                } else {
                    if (
                        selectedTargetIds.isEmpty()
                    ) {
                        Toast.makeText(
                            requireContext(),
                            getString(
                                R.string.voice_gift_select_target_users
                            ),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        setTargetMode(
                            "group",
                            false
                        )
                    }
                }
            }
        } else {
            ivTargetModeArrow.visibility =
                View.GONE
        }

        btnSend.setOnClickListener {
            sendSelectedGift()
        }

        // The combo button sets the combo count to 1, hides itself and sends with the current
        // settings.
        btnComboSend.setOnClickListener {
            comboCount = 1

            hideComboSend()

            sendSelectedGift()
        }

        // Tapping the balance opens the wallet screen; a failure to start it is printed and
        // ignored.
        tvBalance.setOnClickListener {
            try {
                startActivity(
                    WalletActivity.createWalletIntent(requireContext())
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The stored device balance is used only when it belongs to the current viewer.
        val balanceCtx =
            context
                ?.applicationContext

        val storedBalance =
            balanceCtx?.let {
                BalanceManager.loadStoredBalance(
                    it
                )
            }

        val storedBalanceValue =
            storedBalance?.takeIf {
                it.userId == viewerUserId
            }

        // The room cache's timestamp and pending balance count only when they were written for
        // this room; otherwise they read as 0 and null.
        val storedTs =
            if (
                AudioState
                    .activeSessions ==
                roomId
            ) {
                AudioState.mediaDeadline
            } else {
                0L
            }

        val pendingBalance =
            if (
                AudioState
                    .activeSessions ==
                roomId
            ) {
                AudioState.pendingSeatId
            } else {
                null
            }

        // The room's pending balance is shown first, and a newer device record then overwrites it.
        // Example: after a send in this room, storedTs is 0, so any stored record with updatedAt
        // at or above 0 replaces it.
        if (pendingBalance != null && pendingBalance >= 0) {
            updateBalanceText(
                pendingBalance
            )
        }

        // The balance saved on the device wins unless it is older than the one kept for this room.
        if (storedBalanceValue != null) {
            val accept =
                pendingBalance == null ||
                        storedBalanceValue.updatedAt >= storedTs

            if (accept) {
                updateBalanceText(
                    storedBalanceValue.diamonds
                )
            }
        }

        // Everything below reuses the room cache only when it was filled for this room.
        if (
            AudioState
                .activeSessions ==
            roomId
        ) {
            // A cached level above 0 sets the current badge and the next badge one level higher,
            // for example 7 and 8.
            val levelFromCache =
                AudioState.pendingRoomId

            if (
                levelFromCache != null &&
                levelFromCache > 0
            ) {
                level = levelFromCache

                levelBadgeCurrent.setLevel(
                    levelFromCache
                )

                levelBadgeNext.setLevel(
                    levelFromCache + 1
                )
            }

            // Cached experience values fill the preview only when present; otherwise the nulls
            // from before remain.
            AudioState.pendingUserId?.let {
                expCurrent = it
            }

            AudioState.pendingSeq?.let {
                expMax = it
            }

            updateExpHint()

            val categoriesFromCache =
                AudioState.roomList

            // The cached catalog is used only while no catalog has been loaded into this sheet
            // yet.
            if (
                categoriesFromCache.isNotEmpty() &&
                gifts.isEmpty()
            ) {
                gifts =
                    categoriesFromCache

                groupedGifts =
                    categoriesFromCache.groupBy {
                        it.type
                    }

                showCategory(
                    GiftType.ORDINARY
                )
            }

            // Cached gift types rebuild the tabs; any error there is swallowed, so the initial
            // tabs stay.
            val queueFromCache =
                AudioState.queueList

            if (queueFromCache.isNotEmpty()) {
                try {
                    refreshCategories(
                        queueFromCache
                    )
                } catch (_: Exception) {
                }
            }

            // Cached seats are filtered to the single target when one is set. An empty result
            // leaves the seat adapter unfilled.
            val seatFromCache =
                AudioState.seatList

            if (seatFromCache.isNotEmpty()) {
                val seatFiltered =
                    if (
                        singleTargetOnly &&
                        targetUserId > 0
                    ) {
                        seatFromCache.filter { s ->
                            s.userId ==
                                    targetUserId
                        }
                    } else {
                        seatFromCache
                    }

                if (seatFiltered.isNotEmpty()) {
                    seatTargetsAdapter.submitItems(
                        seatFiltered
                    )

                    // A single target becomes the only selected recipient in user mode.
                    if (
                        singleTargetOnly &&
                        targetUserId > 0
                    ) {
                        selectedTargetIds.clear()

                        selectedTargetIds.add(
                            targetUserId
                        )

                        syncSeatSelection()

                        targetMode = "user"
                    } else {
                        if (
                            selectedTargetIds.isEmpty()
                        ) {
                            // Otherwise, when nothing is selected, a default recipient is picked
                            // from the seated users, preferring the argument target. Only a
                            // positive pick is selected.
                            pickDefaultTarget(
                                candidates =
                                    seatFiltered.map { it.userId },
                                preferredUserId =
                                    selectedSeatId,
                                seatIdHint =
                                    AudioState.lastSeatId ?: 0
                            )?.takeIf {
                                it > 0
                            }?.let { picked ->
                                targetUserId =
                                    picked

                                selectedTargetIds.add(
                                    picked
                                )

                                syncSeatSelection()
                            }
                        }
                    }
                }
            }
        }

        // The wallet balance is fetched on every open and overwrites whatever cached value is
        // shown. A failed request keeps the cached value.
        if (
            viewerUserId > 0 &&
            isAdded
        ) {
            viewLifecycleOwner.lifecycleScope.launch {
                val response =
                    withContext(
                        Dispatchers.IO
                    ) {
                        runCatching {
                            ApiClient.lantaRenApi().getWalletBalance(
                                userId =
                                    viewerUserId
                            )
                        }.getOrNull()
                    }

                if (!isAdded) return@launch

                val data =
                    response
                        ?: return@launch

                updateBalanceText(
                    data.diamonds
                )
            }
        }

        val now =
            System.currentTimeMillis()

        val cacheTs =
            AudioState.expiryTime

        // Gift types are reused for 60 s across sheets. Outside that window the stamp is set
        // before the request, so other sheets opened meanwhile use the existing queueList rather
        // than fetching again.
        val hasCached =
            cacheTs > 0L &&
                    (now - cacheTs) < 60_000L

        if (hasCached) {
            val queueFromCache =
                AudioState.queueList

            if (queueFromCache.isNotEmpty()) {
                refreshCategories(
                    queueFromCache
                )
            }
        } else {
            AudioState.expiryTime =
                now

            viewLifecycleOwner.lifecycleScope.launch {
                val list =
                    withContext(
                        Dispatchers.IO
                    ) {
                        runCatching {
                            ApiClient.lantaRenApi().getGiftTypes()
                        }.getOrDefault(emptyList())
                    }

                // A failed or empty reply leaves the current tabs and the shared type cache
                // unchanged.
                if (!isAdded) return@launch

                if (list.isNotEmpty()) {
                    AudioState.queueList =
                        list

                    refreshCategories(
                        list
                    )
                }
            }
        }

        if (
            viewerUserId > 0
        ) {
            // Whether the viewer may send VIP gifts (type 4): the VIP center's answer. A failed
            // request leaves it null, which does not block sending.
            viewLifecycleOwner.lifecycleScope.launch {
                loadVipPrivilege(this@GiftBottomSheet)
            }
        }

        // Starts the room-level loads; see refreshData.
        refreshData()
    }

    /**
     * Posts the dismissing result before the dialog closes.
     */
    override fun dismiss() {
        dismissSheet()

        super.dismiss()
    }

    /**
     * A cancel only posts the dismissing result.
     */
    override fun onCancel(
        dialog: DialogInterface
    ) {
        dismissSheet()
    }

    /**
     * Builds the bottom sheet dialog with the fragment's theme, resize-on-keyboard input and no
     * window animations.
     */
    override fun onCreateDialog(
        savedInstanceState: Bundle?
    ): Dialog {
        val dialog =
            BottomSheetDialog(
                requireContext(),
                theme
            )

        dialog.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )

        runCatching {
            dialog.window?.let { window ->
                val lp =
                    window.attributes

                lp.windowAnimations = 0

                window.attributes = lp
            }
        }

        // Only the release of the back key is consumed and routed through dismiss, so closing by
        // back also posts the dismissing result.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (
                keyCode ==
                KeyEvent.KEYCODE_BACK &&
                event.action ==
                KeyEvent.ACTION_UP
            ) {
                dismiss()

                true
            } else {
                false
            }
        }

        return dialog
    }
}
