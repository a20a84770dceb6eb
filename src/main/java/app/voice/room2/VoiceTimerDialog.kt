package app.voice.room2

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.feature.voice.LantaRenActivity
import kotlinx.coroutines.launch
import app.ui.picker.PickerState
import app.ui.picker.TimerSetupPanel
import app.util.RoundBuilder
import app.ui.follow.InsetPaddingListener
import app.voice.room.SeatApplyClickListener
import app.lanrerel.Team
import androidx.fragment.app.DialogFragment

/**
 * Voice-room timer dialog - a thin host over the shared [TimerSetupPanel].
 *
 * On open it loads the offered round lengths and defaults the selection to the current one,
 * else to 5 minutes.
 */
class VoiceTimerDialog : DialogFragment() {

    /**
     * Null before onCreateView and after onDestroyView; state updates then only change state.
     */
    var pickerView: TimerSetupPanel? = null
    // Model owned by this dialog, recomposed from the controller on open and on every controller update.
    var state = PickerState()

    // Controller listener; detached in onDestroyView.
    val listener = VoiceTimerListener(this, 2)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NORMAL,
            com.solvifen.app.R.style.Theme_Solvifen_BottomSheetDialog
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        val picker = TimerSetupPanel(ctx)
        pickerView = picker
        // A full-width FrameLayout pins the panel to the bottom edge and gives the dim a tap target.
        val root = FrameLayout(ctx).apply {
            // The root spans the whole window, so a tap on the dimmed area reaches this click
            // listener.
            setOnClickListener(SeatApplyClickListener(this@VoiceTimerDialog, 29))
            addView(
                picker,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM
                )
            )
            // The panel's own bottom padding is captured before any insets are applied, so
            // repeated inset passes start from the same base instead of adding up.
            val barePad = picker.paddingBottom
            ViewCompat.setOnApplyWindowInsetsListener(picker, InsetPaddingListener(barePad, 11))
        }
        return root
    }

    override fun onDestroyView() {
        // The listener is detached here because the controller belongs to the activity and
        // outlives this view.
        getViewModel()?.removeListener(listener)
        pickerView = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            // Runs on every start, once the dialog window exists.
            RoundBuilder.applyDim(it, 0.55f)
            // Drop the default decor padding.
            it.decorView.setPadding(0, 0, 0, 0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val ctrl = getViewModel()
        // Without a LantaRenActivity host there is no controller, so the dialog closes at once.
        if (ctrl == null) {
            // No room controller - nothing to pick for.
            dismiss()
            return
        }
        // Initial model from the controller's snapshot.
        state = ctrl.snapshot().let {
            PickerState(
                editing = it.editing,
                selectedDurationSec = it.selectedDurationSec,
                // Only an editing session starts from the chosen team.
                hostTeam = if (it.editing) it.team else Team.NONE,
            )
        }
        // The picker callbacks are set only after state is seeded, so none fires against the
        // default PickerState.
        pickerView?.apply {
            onDurationPicked = VoiceTimerListener(this@VoiceTimerDialog, 0)
            onSidePicked = VoiceTimerListener(this@VoiceTimerDialog, 1)
            onConfirm = { save() }
            onDisable = VoiceTimerAction(this@VoiceTimerDialog, 0)
            onHelp = VoiceTimerAction(this@VoiceTimerDialog, 1)
        }
        // Listening starts before the first updateState, so no controller change is missed between
        // the two.
        ctrl.addListener(listener)
        updateState()
        // Looked up again; the controller can be null here if it changed since the check above.
        val c = getViewModel() ?: return
        // Tied to the view lifecycle, so loading stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            LoadDurationOptionsCoroutine(c, this@VoiceTimerDialog).run()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            // A tap outside cancels the dialog, matching the root's tap target on the dim.
            setCanceledOnTouchOutside(true)
        }

    fun getViewModel(): LanreRelController? =
        (activity as? LantaRenActivity)?.battleController

    // Recompose from the controller. An editing session whose controller is no longer ready closes the dialog.
    fun updateState() {
        val ctrl = getViewModel() ?: return
        val snap = ctrl.snapshot()
        // Only an editing session closes when the controller loses readiness; a new setup stays
        // open.
        if (state.editing && !snap.ready) {
            dismiss()
            return
        }
        // ludoBlocked and betweenRounds are refreshed from the controller each time, while the
        // picked fields are kept.
        applyState(
            state.copy(
                ludoBlocked = ctrl.isAvailable,
                betweenRounds = !snap.ready || snap.editing
            )
        )
    }

    /**
     * The field is always updated, even with no view, so later copies start from the latest state.
     */
    fun applyState(s: PickerState) {
        state = s
        pickerView?.applyState(s)
    }

}
