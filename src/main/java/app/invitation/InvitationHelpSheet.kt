/*
 * Shows the invitation rules in a bottom sheet built from arguments the caller puts in its bundle.
 * Each rule becomes a row with an icon, a tinted background and HTML text, and a note section
 * appears only when a device or agency restriction is set. Numbers pass through InvitationFormat
 * and are isolated before they enter translated strings.
 */
package app.invitation

import android.app.Dialog
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import app.databinding.ItemAttendanceInfoBinding
import app.databinding.LinearLayoutHelpBinding
import app.profile.ui.ClickDispatcher
import app.ui.follow.InsetPaddingListener
import app.voice.room.DialogShowListener
import com.solvifen.app.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class InvitationHelpSheet : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View { return LinearLayoutHelpBinding.inflate(inflater, container, false).root }

    /**
     * A bind window of zero or less, or a cap of zero or less, switches to the "none" wording; for
     * example, cap 0 gives the cap-none text with only the percent. Rows appear in call order.
     * When both flags are set the combined note is used, and when neither is set the note section
     * is hidden.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) { val binding = LinearLayoutHelpBinding.bind(view); val sheetContainer = binding.sheetContainer; ViewCompat.setOnApplyWindowInsetsListener(sheetContainer, InsetPaddingListener(sheetContainer.paddingBottom, 26)); binding.closeButton.setOnClickListener(ClickDispatcher(this, 16)); val args = requireArguments(); val first = InvitationFormat.isolate(InvitationFormat.formatInteger(args.getLong("first"))); val percent = InvitationFormat.isolate(getString(R.string.invitation_help_percent, InvitationFormat.formatDecimal(args.getDouble("percent")))); val cap = args.getLong("cap"); val windowDays = args.getInt("window_days"); val bindWindow = if (windowDays > 0) resources.getQuantityString(R.plurals.invitation_help_bind_window_fmt, windowDays, InvitationFormat.isolate(windowDays.toString())) else getString(R.string.invitation_help_bind_window_none); val monthlyCap = if (cap > 0) getString(R.string.invitation_help_cap_fmt, percent, InvitationFormat.isolate(InvitationFormat.formatInteger(cap))) else getString(R.string.invitation_help_cap_none, percent); binding.rowContainer.addRow(R.drawable.ic_invitation_group, R.color.details_common_surface_high_01, bindWindow); binding.rowContainer.addRow(R.drawable.ic_invitation_first, R.color.details_common_surface_very_high_01, getString(R.string.invitation_help_first_fmt, first)); binding.rowContainer.addRow(R.drawable.ic_invitation_check, R.color.details_common_surface_high_01, monthlyCap); binding.rowContainer.addRow(R.drawable.ic_invitation_circle_check, R.color.details_common_surface_high_01, getString(R.string.invitation_help_valid_rule)); val sameDevice = args.getBoolean("same_device"); val agencyExcluded = args.getBoolean("agency"); val notes = when { sameDevice && agencyExcluded -> R.string.invitation_help_note_device_agency; sameDevice -> R.string.invitation_help_note_device; agencyExcluded -> R.string.invitation_help_note_agency; else -> null }; val hasNotes = notes != null; binding.noteSection.visibility = if (hasNotes) View.VISIBLE else View.GONE; if (notes != null) binding.noteTitle.setText(notes) }

    override fun getTheme(): Int = R.style.Invitation_BottomSheetDialog

    /**
     * The dialog uses the same style that getTheme returns, and its show listener is set before
     * the dialog is returned.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog { val temp = BottomSheetDialog(requireContext(), R.style.Invitation_BottomSheetDialog); temp.setOnShowListener(DialogShowListener(temp, 15)); return temp }

    /**
     * The row is inflated without attaching and then added, so its layout params come from this
     * container. mutate keeps the tint from reaching other views that share the same background
     * drawable. The text is parsed as HTML, so format strings may carry markup.
     */
    private fun LinearLayout.addRow(iconRes: Int, colorRes: Int, html: String) { val row = layoutInflater.inflate(R.layout.item_attendance_info, this, false); addView(row); val rowBinding = ItemAttendanceInfoBinding.bind(row); rowBinding.iconView.setImageResource(iconRes); rowBinding.iconView.background.mutate().setTint(requireContext().getColor(colorRes)); rowBinding.messageView.text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) }
}
