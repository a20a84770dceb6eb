/*
 * Shows a report form in a bottom sheet. The form's target is built from the fragment arguments,
 * and the sheet shows a toast and dismisses itself when those arguments are invalid. The view
 * model is seeded with the target only once, so a recreated view keeps the existing form state. A
 * view wrapper renders each state and handles each event while the view is at least started. Taps
 * from the wrapper come back through this fragment to the view model or to the picker launcher.
 */
package app.media.edit

import com.solvifen.app.R
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.permission.PermissionRequest
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * 统一举报 BottomSheet。按 arguments 中的 kind + 作用域参数解析举报目标，所有 kind 共享同一个表单。
 */
class ReportFragment : BottomSheetDialogFragment() {

    companion object {
        internal const val ARG_KIND = "report_target_kind"
        internal const val ARG_TARGET_USER_ID = "report_target_user_id"

        internal const val ARG_DYNAMIC_POST_ID = "report_dynamic_post_id"
        internal const val ARG_DYNAMIC_COMMENT_ID = "report_dynamic_comment_id"
        internal const val ARG_C2C_MESSAGE_ID = "report_c2c_message_id"
        internal const val ARG_ROOM_ID = "report_room_id"
    }

    /**
     * Set in onViewCreated and cleared in onDestroyView; collectors reach it through safe calls,
     * so late emissions are dropped.
     */
    internal var binding: ReportViews? = null

    /**
     * Scoped to this fragment itself, so the form state outlives view recreation.
     */
    internal val viewModel: ReportEvidenceViewModel by viewModels(
        ownerProducer = { this },
    )
    private var rootView: View? = null
    /**
     * Created with the fragment so it is registered before the view exists; each picked result is
     * handed to the view model as new evidence.
     */
    internal val launchers = PermissionRequest(this) { picked -> viewModel.addEvidence(picked) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.frag_report, container, false)
            .also { rootView = it }
    }

    /**
     * References are dropped before super so the destroyed view is not kept alive.
     */
    override fun onDestroyView() {
        rootView = null
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val target = parseTarget(arguments)
        if (target == null) {
            Toast.makeText(requireContext(), R.string.dynamic_post_report_failed, Toast.LENGTH_SHORT).show()
            dismiss()
            return
        }
        val vm = viewModel
        // A non-null value means the model was already seeded, for example before a rotation;
        // resetting it again would wipe the reason and evidence already chosen.
        if (vm.mediaPicker == null) {
            vm.mediaPicker = target
            vm.resetState()
        }
        binding = ReportViews(view, target, this)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view stops and restarts on start, so nothing renders while
            // the sheet is hidden.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The inner launch lets state and events be collected side by side; collectLatest
                // drops a render still running when a newer state arrives.
                launch { vm.state.collectLatest { state -> binding?.render(state) } }
                vm.events.collectLatest { event ->
                    binding?.onEvent(event)
                }
            }
        }
    }

    /** 参数缺失、kind 未知或 id 不为正数时返回 null。 */
    private fun parseTarget(args: Bundle?): ReportTarget? {
        if (args == null) return null
        val kind = args.getString(ARG_KIND) ?: return null
        // A reporter user id is required for every kind; the default 0 counts as missing.
        val userId = args.getInt(ARG_TARGET_USER_ID, 0).takeIf { it > 0 } ?: return null
        // With kind "dynamic_post" and a post id of 0, the takeIf yields null, so no target is
        // built and the sheet closes. c2c message ids are read as Long.
        return when (kind) {
            "voice_room" -> args.getInt(ARG_ROOM_ID, 0).takeIf { it > 0 }
                ?.let { ReportTargetLantaRen(userId, it) }
            "dynamic_comment" -> args.getInt(ARG_DYNAMIC_COMMENT_ID, 0).takeIf { it > 0 }
                ?.let { ReportTargetDynamicComment(userId, it, args.getString("report_dynamic_comment_preview")) }
            "user" -> ReportTargetUser(userId)
            "dynamic_post" -> args.getInt(ARG_DYNAMIC_POST_ID, 0).takeIf { it > 0 }
                ?.let { ReportTargetDynamicPost(userId, it, args.getString("report_dynamic_post_preview")) }
            "c2c_message" -> args.getLong(ARG_C2C_MESSAGE_ID, 0L).takeIf { it > 0L }
                ?.let { ReportTargetC2cMessage(userId, it, args.getString("report_c2c_message_preview")) }
            else -> null
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            // Skipping the collapsed state means a downward swipe hides the sheet instead of
            // half-closing it; the show listener expands it again once it is laid out.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.skipCollapsed = true
            setOnShowListener { behavior.state = BottomSheetBehavior.STATE_EXPANDED }
        }
    }

    internal fun setSelection(reasonId: Int) = viewModel.selectReason(reasonId)

    /** An evidence tile's delete button, or a tap on a failed tile: the item is taken out. */
    internal fun prepareClip(item: ReportEvidence) = viewModel.removeEvidence(item.uri)

    /** The add tile: picks more photos or a video, as many as the free slots of [state] allow. */
    internal fun addPhotoToGrid(state: ReportUiState) =
        launchers.launch(state.getRemainingImageSlots(), state.getRemainingVideoSlots())

    /**
     * Does nothing once the view is destroyed, because rootView is then null.
     */
    internal fun showMessage(resId: Int) {
        val root = rootView ?: return
        Snackbar.make(root, root.resources.getText(resId), Snackbar.LENGTH_LONG).show()
    }
}
