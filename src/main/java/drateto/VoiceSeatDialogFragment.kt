/*
 * Bottom sheet whose behavior comes from callbacks the caller assigns before showing: canJoin and
 * joinService are required, while isBattleActive, onJoined, onResult and onAttach are optional.
 * onViewCreated closes the sheet when a required one is missing; otherwise it binds the views,
 * fills three fixed badges and hands taps to SeatClickListener. updateToggleState recomputes the
 * whole pill from canJoin, joining and isBattleActive, and runs on view creation, on resume and
 * from the listener around each request. onStart registers through onAttach, and onStop releases
 * that registration.
 */
package drateto

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.solvifen.app.feature.voice.display.ui.VoiceSeatDisplayRibbonView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.media.VoiceMediaHelper
import app.voice.profile.ActionInvoker
import ui.SystemBarUtil
import app.voice.room.BottomSheetShowListener2
import app.voice.room.LantaRenActionHandler3
import app.voice.room.LantaRenSupplier

/**
 * Bottom sheet with a seat toggle, its status and a help text.
 */
class VoiceSeatDialogFragment : BottomSheetDialogFragment() {

    /**
     * Passed together with seatIndex to toggleStarDisplay on each request.
     */
    var roomId: Int = 0
    var seatIndex: Int = 0

    /** Reports whether the seat toggle is currently on. */
    var canJoin: (() -> Boolean)? = null
    var joinService: VoiceMediaHelper? = null
    var onJoined: LantaRenSupplier? = null

    /** Receives the display result after a successful toggle. */
    var onResult: LantaRenActionHandler3? = null

    /** True while a battle is running — the toggle is blocked then. */
    var isBattleActive: (() -> Boolean)? = null

    /** Invoked in [onStart]; returns the callback stored in [cancelObserver]. */
    var onAttach: LantaRenActionHandler3? = null

    /** Returned by [onAttach]; invoked on stop. */
    var cancelObserver: (() -> Unit)? = null

    lateinit var statusView: View
    lateinit var helpText: View
    lateinit var battleLock: View
    lateinit var toggle: View
    lateinit var toggleLabel: TextView
    lateinit var toggleProgress: ProgressBar

    /** True while a join attempt is on the wire; ignore extra taps. */
    var joining = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(2131558573, container, false)
    }

    override fun onResume() {
        super.onResume()
        // onViewCreated may have dismissed before assigning the lateinit views, and reading them
        // would then throw UninitializedPropertyAccessException, so the refresh runs only once
        // toggle is set.
        if (::toggle.isInitialized) updateToggleState()
    }

    override fun onStart() {
        super.onStart()
        (dialog as? BottomSheetDialog)?.window?.let { window ->
            androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, false)
            // A transparent navigation bar lets the sheet draw behind it.
            window.navigationBarColor = Color.TRANSPARENT
            // Insets controller matching the running API level.
            val controller = WindowInsetsControllerCompat(window, window.decorView)
            // Requests dark navigation bar icons, since the sheet now draws under the transparent
            // bar.
            controller.isAppearanceLightNavigationBars = true
        }
        // Runs on every start, so each stop/start cycle stores a fresh cancelObserver.
        cancelObserver = onAttach?.invoke(ActionInvoker(this, 27)) as (() -> Unit)?
    }

    override fun onStop() {
        cancelObserver?.invoke()
        // Cleared so a later stop with no new registration cannot call the same callback twice.
        cancelObserver = null
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (joinService == null || canJoin == null) {
            dismiss()
            return
        }
        statusView = view.findViewById(2131363567)
        helpText = view.findViewById(2131365179)
        battleLock = view.findViewById(2131365007)
        toggle = view.findViewById(2131362232)
        toggleLabel = view.findViewById(2131365491)
        toggleProgress = view.findViewById(2131363883)

        // Three fixed badges, each with its own icon and ribbon amount; only the third is drawn
        // with broken set.
        applyBadge(view.findViewById(2131363968), 2131231700, 4200L, false)
        applyBadge(view.findViewById(2131363969), 2131231701, 512000L, false)
        applyBadge(view.findViewById(2131363970), 2131231702, 12600000L, true)
        view.findViewById<View>(2131365178)
            .setOnClickListener(SeatClickListener(this, 0))
        toggle.setOnClickListener(SeatClickListener(this, 1))
        // The first render of the pill, which must come after the lateinit assignments above.
        updateToggleState()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Passing theme gives the self-built sheet the fragment's dialog theme.
        return BottomSheetDialog(requireContext(), theme).apply {
            window?.let { SystemBarUtil.applyColor(0, it) }
            setOnShowListener(BottomSheetShowListener2(this@VoiceSeatDialogFragment, 9))
        }
    }

    /** Reflects lock state / busy state / battle lock on the toggle pill. */
    fun updateToggleState() {
        // locked is true only when canJoin returns true, and a missing callback counts as false.
        // Each property below is set in both states, so repeated calls leave the pill matching the
        // current values.
        val locked = canJoin?.invoke() == true
        statusView.visibility = if (locked) View.VISIBLE else View.GONE
        toggle.setBackgroundResource(if (locked) 2131231696 else 2131231695)
        toggleLabel.setText(if (locked) 2131890002 else 2131890000)
        toggleLabel.setTextColor(if (locked) 0xFFE53B6E.toInt() else 0xFFFFFFFF.toInt())
        // The spinner uses the label's color, so the pill keeps its look when the spinner replaces
        // the label.
        toggleProgress.indeterminateTintList = ColorStateList.valueOf(
            if (locked) 0xFFE53B6E.toInt() else 0xFFFFFFFF.toInt()
        )
        toggleLabel.visibility = if (joining) View.GONE else View.VISIBLE
        toggleProgress.visibility = if (joining) View.VISIBLE else View.GONE

        val battleOn = isBattleActive?.invoke() == true
        battleLock.visibility = if (battleOn) View.VISIBLE else View.GONE
        // A battle only dims the toggle and leaves it enabled, so taps still reach
        // SeatClickListener, which shows the blocked toast.
        toggle.alpha = if (battleOn) 0.45f else 1f
        toggle.isEnabled = !joining
    }

    companion object {
        /** Sets a badge's icon background and its ribbon value. */
        fun applyBadge(
            badge: View,
            iconRes: Int,
            value: Long,
            broken: Boolean,
        ) {
            // Both lookups search inside the given badge, so every badge layout must contain these
            // two ids.
            val icon = badge.findViewById<ImageView>(2131363207)
            val ribbon = badge.findViewById<VoiceSeatDisplayRibbonView>(2131365601)
            icon.setBackgroundResource(iconRes)
            ribbon.setValue(value, broken)
        }
    }
}
