/*
 * Bottom-sheet dialog that lets the user pick a seat count from grid cards and reports the pick to
 * a parent fragment implementing SeatCountDialogResultListener. onViewCreated binds the views,
 * restores the chosen count and adds one card per base option through addSeatOption. It then calls
 * refreshSeats, which restyles every card from seatViews, chosenSeatCount, currentSeatCount and
 * the current-count argument. When the room id argument is positive, LoadSeatModesCoroutine is
 * also started with this dialog in the view lifecycle scope.
 */
package app.voice.room

import com.solvifen.app.R
import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.feature.voice.seats.VoiceSeatMapView
import java.util.Locale
import kotlinx.coroutines.launch
import app.network.ApiClient
import app.ui.sheet.AppBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog

@Suppress("DEPRECATION")
class SeatCountDialog : AppBottomSheetFragment() {

    lateinit var seatGrid: GridLayout
    lateinit var noticeView: View
    lateinit var noticeText: TextView
    lateinit var applyButton: TextView
    /**
     * Cards keyed by seat count in insertion order, each paired with its lock coin amount; a null
     * amount marks the option as free to choose.
     */
    val seatViews = linkedMapOf<Int, Pair<View, Int?>>()

    /**
     * Compared with card keys to pick the current-style background and the notice; it starts at 0,
     * which matches none of the listed options.
     */
    var currentSeatCount = 0
    /**
     * Count from the last tap on a free card; 0 means nothing is chosen, and the value survives
     * recreation through onSaveInstanceState.
     */
    var chosenSeatCount = 0

    override fun getTheme(): Int = R.style.ThemeOverlay_Solvifen_SeatCountDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme).apply {
            // Set once the dialog is shown, so the sheet skips its collapsed state.
            setOnShowListener { (it as BottomSheetDialog).behavior.skipCollapsed = true }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.dialog_seat_count, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        seatGrid = view.findViewById(R.id.seatGrid)
        noticeView = view.findViewById(R.id.noticeView)
        noticeText = view.findViewById(R.id.noticeText)
        applyButton = view.findViewById<TextView>(R.id.applyButton).apply {
            setOnClickListener {
                // Only a count from the base list is reported, for example 8 is sent but 20 is
                // not; the dialog closes whether or not anything was sent.
                chosenSeatCount.takeIf { it in seatCountOptions }?.let { seatCount ->
                    (parentFragment as? SeatCountDialogResultListener)
                        ?.onSeatCountSelected(seatCount)
                }
                dismiss()
            }
        }
        // A fresh dialog starts at 0, so the apply button starts disabled.
        chosenSeatCount = savedInstanceState?.getInt(STATE_CHOSEN_SEAT_COUNT, 0) ?: 0
        // Cards must be in seatViews before refreshSeats, which styles only what is recorded
        // there.
        seatCountOptions.forEach { addSeatOption(it) }
        refreshSeats()

        val roomId = arguments?.getInt(ARG_ROOM_ID) ?: 0
        // Without a positive room id no seat modes are fetched and only the base options stay.
        if (roomId <= 0) return
        // The seat modes job (LoadSeatModesCoroutine) adds the extra counts the server lists and
        // leaves the free counts when the modes cannot be loaded.
        viewLifecycleOwner.lifecycleScope.launch {
            LoadSeatModesCoroutine(roomId, this@SeatCountDialog).start()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_CHOSEN_SEAT_COUNT, chosenSeatCount)
    }

    /** Whether the dialog is still there to take the loaded options. */
    fun canShow(): Boolean = isAdded && view != null

    /**
     * Inflates one option card, draws its seat map and label, and records it in seatViews with its
     * lock amount. Tapping a free card makes it the chosen count and restyles all cards; tapping a
     * locked card only shows a toast.
     */
    fun addSeatOption(seatCount: Int, lockCoins: Int? = null) {
        val card = layoutInflater.inflate(R.layout.item_seat_count_option, seatGrid, false)
        card.findViewById<VoiceSeatMapView>(R.id.seatMapView).setSeatCount(seatCount)
        card.findViewById<TextView>(R.id.countText).text =
            getString(R.string.voice_room_seat_count_option, seatCount)
        card.setOnClickListener {
            if (lockCoins == null) {
                chosenSeatCount = seatCount
                refreshSeats()
            } else {
                Toast.makeText(it.context, R.string.voice_room_seat_lock_toast, Toast.LENGTH_SHORT).show()
            }
        }
        // Margins are 3dp sideways and 4dp vertically; with density 2.75 that is 8.25 truncated to
        // 8px and 11px.
        val columnSpace = resources.displayMetrics.density * 3
        val verticalSpace = resources.displayMetrics.density * 4
        (card.layoutParams as GridLayout.LayoutParams).apply {
            width = 0
            // Width 0 with weight 1 makes the cards share each grid row equally.
            columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
            setMargins(
                columnSpace.toInt(),
                verticalSpace.toInt(),
                columnSpace.toInt(),
                verticalSpace.toInt(),
            )
        }
        // A repeated seat count replaces the map entry, but the earlier card stays in the grid.
        seatViews[seatCount] = card to lockCoins
        seatGrid.addView(card)
    }

    /**
     * Restyles every card, the notice and the apply button from the current state, so it is called
     * after each change to chosenSeatCount or seatViews.
     */
    fun refreshSeats() {
        seatViews.forEach { (seatCount, holder) ->
            val (card, lockCoins) = holder
            val neon = card.context.getColor(R.color.solvifen_neon)
            // isCurrent reads the current-seat-count argument, 0 when missing, while the
            // background below compares against the currentSeatCount field.
            val isCurrent = seatCount == (arguments?.getInt(ARG_CURRENT_SEAT_COUNT) ?: 0)
            val isChosen = seatCount == chosenSeatCount
            // The current count is never styled as locked, even when it carries a lock amount.
            val isLocked = lockCoins != null && !isCurrent
            card.setBackgroundResource(
                when {
                    seatCount == currentSeatCount -> R.drawable.bg_seat_count_option_current
                    else -> R.drawable.bg_seat_count_option
                },
            )
            card.isSelected = isChosen
            // Activated marks the current card only while a different card is chosen.
            card.isActivated = isCurrent && !isChosen
            card.findViewById<View>(R.id.statusIcon).visibility =
                if (isCurrent) View.VISIBLE else View.GONE
            card.findViewById<VoiceSeatMapView>(R.id.seatMapView).setSeatColor(
                when {
                    isChosen -> neon
                    isCurrent -> androidx.core.graphics.ColorUtils.setAlphaComponent(neon, 170)
                    isLocked -> 0xFFE3E0EA.toInt()
                    else -> 0xFFCFCBDA.toInt()
                },
            )
            card.findViewById<TextView>(R.id.countText).setTextColor(
                when {
                    isChosen -> neon
                    isLocked -> 0xFFB4AFC2.toInt()
                    else -> 0xFF16131D.toInt()
                },
            )
            card.findViewById<TextView>(R.id.lockText).run {
                if (lockCoins == null) {
                    text = getString(R.string.voice_room_seat_free)
                    setTextColor(0xFF8A8499.toInt())
                    typeface = Typeface.DEFAULT
                    setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                } else {
                    // A lock amount of 0 keeps the bold lock styling and icon but shows the free
                    // text.
                    text = if (lockCoins > 0) {
                        getString(R.string.voice_room_seat_lock_coins, lockCoins)
                    } else {
                        getString(R.string.voice_room_seat_free)
                    }
                    setTextColor(0xFFA39DB3.toInt())
                    typeface = Typeface.DEFAULT_BOLD
                    setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.ic_seat_count_lock_small,
                        0,
                        0,
                        0,
                    )
                    compoundDrawableTintList = ColorStateList.valueOf(0xFFA39DB3.toInt())
                }
            }
        }
        // The notice shows only when currentSeatCount is a listed card; a positive lock amount
        // picks the locked wording, and null or 0 picks the free wording.
        seatViews[currentSeatCount]?.let { (_, lockCoins) ->
            noticeView.visibility = View.VISIBLE
            val lockLabel = lockCoins?.takeIf { it > 0 }
            noticeText.text = if (lockLabel != null) {
                getString(R.string.voice_room_seat_notice_locked, lockLabel, currentSeatCount)
            } else {
                getString(R.string.voice_room_seat_notice_free, currentSeatCount)
            }
        } ?: run { noticeView.visibility = View.GONE }
        // Only a listed seat count without a lock can be applied.
        val applySeatCount = chosenSeatCount
            .takeIf { seatViews.containsKey(it) && seatViews[it]?.second == null } ?: 0
        // For example, a free chosen count of 8 enables the button with the plural text for 8,
        // while a locked 20 yields 0, which disables it and shows the choose prompt.
        applyButton.isEnabled = applySeatCount > 0
        applyButton.text = if (applySeatCount > 0) {
            // Locale.ROOT keeps the count in plain ASCII digits whatever the device locale.
            String.format(
                Locale.ROOT,
                resources.getQuantityString(R.plurals.voice_room_seat_count_apply, applySeatCount),
                applySeatCount,
            )
        } else {
            getString(R.string.voice_room_choose_seat_count)
        }
    }

    /**
     * Looked up by casting parentFragment, so only a parent fragment that implements it receives
     * the applied count.
     */
    interface SeatCountDialogResultListener {
        fun onSeatCountSelected(seatCount: Int)
    }

    companion object {
        private const val STATE_CHOSEN_SEAT_COUNT = "chosen_seat_count"
        const val ARG_ROOM_ID = "room_id"
        const val ARG_CURRENT_SEAT_COUNT = "current_seat_count"

        /**
         * Added as cards at each view creation, and the only counts the apply button reports.
         */
        val seatCountOptions = listOf(2, 5, 8, 9, 12, 15)
        val extraSeatCountOptions = listOf(20, 25)
    }
}
