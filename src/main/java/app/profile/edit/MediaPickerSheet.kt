/*
 * Bottom sheet that lists media actions for a profile photo slot and returns the chosen one to the
 * caller. The "kind" argument selects a CacheEntry, which fixes the header text and the list of
 * PickerAction rows. Each row is inflated from a layout and styled by its Style and VIP flag. On
 * tap, a row posts RESULT_KEY with the action name and the "slot" argument through the parent
 * fragment manager, then dismisses the sheet.
 */
package app.profile.edit

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import app.ui.util.LeadVisual
import app.ui.sheet.AppBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.solvifen.app.R

class MediaPickerSheet : AppBottomSheetFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_media_picker, container, false)

    override fun onStart() {
        super.onStart()
        // This runs on each onStart, so the sheet is configured again whenever the fragment
        // restarts.
        LeadVisual.configureBottomSheet(this, requireView(), null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // An absent "kind" falls back to AVATAR. A name that matches no CacheEntry makes valueOf
        // throw.
        val kind = CacheEntry.valueOf(requireArguments().getString("kind", "AVATAR"))
        val title = view.findViewById<TextView>(R.id.titleView)
        val subtitle = view.findViewById<TextView>(R.id.subtitleView)

        // Headline/sub copy only for the locked GIF state (shown above the action list).
        if (kind == CacheEntry.GIF_LOCKED) {
            title.setText(R.string.unlock_vip_headline)
            title.isVisible = true
        }
        if (kind == CacheEntry.GIF_LOCKED) {
            subtitle.setText(R.string.media_picker_car_unlock_subtitle)
            subtitle.isVisible = true
        }

        val actions = view.findViewById<LinearLayout>(R.id.actionsLayout)
        val inflater = LayoutInflater.from(view.context)
        // A missing "can_use_gif" reads as false, so the GIF row then carries the VIP lock.
        val canGif = requireArguments().getBoolean("can_use_gif")

        // The when is exhaustive over CacheEntry, so adding a kind requires a row list here.
        val rows = when (kind) {
            // AVATAR is the only kind with a GIF row, and that row is VIP-gated whenever canGif is
            // false.
            CacheEntry.AVATAR -> listOf(
                PickerAction(AgencyApiClient.PHOTO, R.string.gallery),
                PickerAction(AgencyApiClient.VIDEO, R.string.gif, isVip = !canGif),
                PickerAction(AgencyApiClient.CAPTURE, R.string.camera),
            )
            CacheEntry.ALBUM_EMPTY -> listOf(
                PickerAction(AgencyApiClient.PHOTO, R.string.gallery),
                PickerAction(AgencyApiClient.CAPTURE, R.string.camera),
            )
            CacheEntry.ALBUM_FILLED -> listOf(
                PickerAction(AgencyApiClient.PHOTO, R.string.gallery),
                PickerAction(AgencyApiClient.CAPTURE, R.string.camera),
                PickerAction(AgencyApiClient.DELETE, R.string.remove,
                    style = PickerAction.Style.DESTRUCTIVE),
            )
            CacheEntry.GIF_LOCKED -> listOf(
                PickerAction(AgencyApiClient.VIP_CENTER, R.string.car_unlock_for_vip,
                    style = PickerAction.Style.PRIMARY),
            )
        }

        rows.forEachIndexed { index, action ->
            val item = inflater.inflate(R.layout.item_car_option, actions, false) as TextView
            val ctx = item.context
            item.setText(action.labelRes)
            // PRIMARY gets a pill background with white text, and DESTRUCTIVE gets the error
            // color. NORMAL keeps whatever styling the row layout defines.
            when (action.style) {
                PickerAction.Style.PRIMARY -> {
                    item.setBackgroundResource(R.drawable.bg_primary_pill)
                    item.setTextColor(ctx.getColor(android.R.color.white))
                }
                PickerAction.Style.DESTRUCTIVE -> item.setTextColor(ctx.getColor(R.color.state_error))
                PickerAction.Style.NORMAL -> Unit
            }
            // VIP-gated rows get a trailing lock icon after the label.
            val lockDrawable = if (action.isVip) {
                ctx.getDrawable(R.drawable.ic_lock_vip)?.mutate()
            } else null
            if (lockDrawable != null) {
                // The lock is drawn 18dp square. Its bounds must be set before the ImageSpan uses
                // it, because the span sizes itself from the drawable's bounds.
                val sizePx = (18 * resources.displayMetrics.density).toInt()
                lockDrawable.setBounds(0, 0, sizePx, sizePx)
                // Text is label + badge; contentDescription spells out the badge.
                item.contentDescription = getString(action.labelRes) + ", VIP"
                // This replaces the label set above with the label, two spaces, and one space that
                // carries the ImageSpan. ALIGN_CENTER is only available from API 29 (Q), so older
                // versions align the icon to the baseline.
                item.text = SpannableStringBuilder(getString(action.labelRes))
                    .append("  ")
                    .append(" ", ImageSpan(lockDrawable,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ImageSpan.ALIGN_CENTER
                        else ImageSpan.ALIGN_BASELINE), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // When the subtitle is hidden, the first row loses its top margin. Later rows keep
            // their layout margin.
            if (index == 0 && !subtitle.isVisible) {
                (item.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
            }
            // The choice goes back to the edit screen as a fragment result (its action and the
            // slot the sheet was opened for); the sheet then closes.
            item.setOnClickListener {
                // The slot defaults to -1 when the sheet was opened without one. The arguments are
                // read only at click time.
                parentFragmentManager.setFragmentResult(RESULT_KEY, bundleOf("action" to action.key.name, "slot" to requireArguments().getInt("slot", -1)))
                dismiss()
            }
            actions.addView(item)
        }

        // The close button dismisses the sheet without posting any fragment result, so the caller
        // receives nothing.
        view.findViewById<View>(R.id.closeButton).setOnClickListener { dismiss() }
    }

    override fun getTheme(): Int = R.style.ThemeOverlay_Pulse_BottomSheet

    /**
     * The dialog is built with the same overlay style that getTheme returns.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), R.style.ThemeOverlay_Pulse_BottomSheet)

    companion object {
        /** The fragment result the edit screen listens to (EditProfileActivity). */
        const val RESULT_KEY = "edit_profile_photo_sheet"
    }
}
