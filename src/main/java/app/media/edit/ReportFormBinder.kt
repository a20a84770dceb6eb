/*
 * Draws one ReportUiState onto the host fragment's views: the reasons area, the note counter and
 * error, a fixed row of evidence slot holders, and the send button. bind is meant to run again on
 * every new state, so it skips work that has not changed: chips are rebuilt only when the reason
 * ids differ, and thumbnails are loaded again only when a slot's uri changes. Clicks on chips and
 * slots go to the host's setSelection, prepareClip and addPhotoToGrid, so any state change comes
 * back through a later bind.
 */
package app.media.edit

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.solvifen.app.R
import com.google.android.material.chip.Chip
import java.util.Locale

/**
 * Renders [ReportUiState] into the view tree. User actions are passed on
 * to the Fragment.
 */
internal class ReportFormBinder(private val host: ReportFragment) {

    /**
     * The whole form is redrawn from the given state; nothing is kept between calls except what
     * already sits on the views, such as chip ids and thumbnail tags.
     */
    fun bind(state: ReportUiState) {
        // Nothing to render while the fragment has no views.
        val views = host.binding ?: return
        val context = views.context

        // Exactly one of the four flags is true, so only one of the progress bar, the message text
        // and the chip group is shown.
        val loaded = state.reasonsLoadState
        val isLoading = loaded is ReasonsLoading
        val isError = loaded is ReasonsError
        val isEmpty = loaded is ReasonsEmpty
        val isLoadedState = loaded is ReasonsLoaded

        views.progressBar.isVisible = isLoading
        views.titleText.isVisible = isError || isEmpty
        views.chipGroup.isVisible = isLoadedState

        when {
            isError -> views.titleText.setText(R.string.report_reasons_error)
            isEmpty -> views.titleText.setText(R.string.report_reasons_empty)
            isLoadedState -> {
                // Rebuild the chips only when the set of reason ids changes.
                val chipGroup = views.chipGroup
                val reasons = (loaded as ReasonsLoaded).reasons
                val pairs = reasons.map { it.id to it.name }
                // The existing chip ids are compared in order with the reason ids, so a reorder
                // also triggers a rebuild. For example, chips [3, 5] against reasons [5, 3] do not
                // match.
                val currentIds = (0 until chipGroup.childCount).map { chipGroup.getChildAt(it).id }
                val desiredIds = pairs.map { it.first }
                if (currentIds != desiredIds) {
                    chipGroup.removeAllViews()
                    pairs.forEach { (id, name) ->
                        chipGroup.addView(
                            Chip(context).apply {
                                // The chip's view id is the reason id, which is what the
                                // comparison above and the checked-state loop below read back.
                                this.id = id
                                text = name
                                isCheckable = true
                                isCheckedIconVisible = false
                                // Compact chips without the enlarged touch target.
                                setEnsureMinTouchTargetSize(false)
                                // Sizes are in dp multiplied by views.density. The 18 dp corner
                                // radius is half of the 36 dp minimum height, so the chip ends are
                                // fully rounded.
                                chipMinHeight = 36f * views.density
                                shapeAppearanceModel = shapeAppearanceModel
                                    .withCornerSize(18f * views.density)
                                chipStrokeWidth = 1.2f * views.density
                                chipStartPadding = 6f * views.density
                                chipEndPadding = 6f * views.density
                                chipBackgroundColor = ContextCompat.getColorStateList(
                                    this.context, R.color.report_chip_bg
                                )
                                chipStrokeColor = ContextCompat.getColorStateList(
                                    this.context, R.color.report_chip_stroke
                                )
                                setTextColor(
                                    ContextCompat.getColorStateList(
                                        this.context, R.color.report_chip_text
                                    )
                                )
                                rippleColor = ColorStateList.valueOf(Color.TRANSPARENT)
                                textSize = 13f
                                // The click only reports the reason id to the host. The checked
                                // look is set later from state.selectedReasonId, not by the chip's
                                // own toggle.
                                setOnClickListener {
                                    host.setSelection(id)
                                }
                            }
                        )
                    }
                }
                // Reflect the selected reason on the chips.
                for (i in 0 until chipGroup.childCount) {
                    val chip = chipGroup.getChildAt(i) as? Chip ?: continue
                    val selectedId = state.selectedReasonId
                    // A null selection leaves every chip unchecked. isChecked is written only when
                    // it differs, which avoids needless check-change work on each bind.
                    val checked = selectedId != null && chip.id == selectedId
                    if (chip.isChecked != checked) {
                        chip.isChecked = checked
                    }
                    chip.typeface = if (checked) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                }
            }
        }

        // The counter uses the raw note length, spaces included, against a fixed 200. A
        // 12-character note shows "12/200".
        views.countText.text =
            String.format(Locale.US, "%d/%d", state.note.orEmpty().length, 200)
        // The hint and the red border both follow noteTooShort, so they appear and clear together.
        views.hintText.isVisible = state.noteTooShort
        views.editText.background = ContextCompat.getDrawable(
            context,
            if (state.noteTooShort) R.drawable.report_edit_bg_error
            else R.drawable.report_edit_bg
        )

        val photoSlotsOpen = state.getRemainingImageSlots() > 0
        val videoSlotsOpen = state.getRemainingVideoSlots() > 0
        // An add slot is offered if either a photo slot or a video slot is still free.
        val canPickMore = photoSlotsOpen || videoSlotsOpen

        // The holders are laid out in order: index i shows evidence item i, the first index past
        // the items becomes the add slot, and the rest are hidden. With 4 holders and 2 items,
        // holders 0 and 1 show items, 2 is the add slot and 3 is invisible.
        views.itemHolders.forEachIndexed { index, holder ->
            val item = state.evidence.getOrNull(index)
            when {
                item != null -> {
                    val isVideo = item.kind == ReportKind.VIDEO
                    val failed = item.status == ReportStatus.FAILED
                    val busy = item.status == ReportStatus.PROCESSING ||
                        item.status == ReportStatus.UPLOADING

                    holder.root.isVisible = true
                    holder.root.background = ContextCompat.getDrawable(context, R.drawable.report_slot_bg)

                    with(holder.thumbnail) {
                        isVisible = true
                        // The uri stored in the tag prevents Glide from reloading the same image
                        // on every bind.
                        if (tag != item.uri) {
                            tag = item.uri
                            Glide.with(this)
                                .asDrawable()
                                .load(item.uri)
                                .centerCrop()
                                .into(this)
                        }
                    }

                    val durationMs = item.durationMs
                    with(holder.label) {
                        isVisible = isVideo && durationMs > 0
                        // The duration is rounded to the nearest second, with at least 1 second.
                        // For example, 29 500 ms gives 30 and shows "0:30", and 400 ms gives 0,
                        // which is raised to "0:01". The text is set even while the label is
                        // hidden.
                        val totalSeconds = ((durationMs + 500) / 1000).coerceAtLeast(1)
                        text = String.format(Locale.US, "%d:%02d", totalSeconds / 60, totalSeconds % 60)
                    }

                    with(holder.deleteButton) {
                        isVisible = true
                        // The delete button hands the whole item to the host's prepareClip.
                        setOnClickListener { host.prepareClip(item) }
                    }

                    // The overlay covers busy and failed items and uses the error background when
                    // the item failed.
                    holder.overlay.isVisible = busy || failed
                    holder.overlay.setBackgroundResource(
                        if (failed) R.drawable.report_slot_bg_error
                        else R.drawable.report_overlay_bg
                    )

                    with(holder.progress) {
                        isVisible = busy
                        if (busy) {
                            val progressValue = item.progress
                            // Progress is shown as a value only while processing with progress
                            // above 0. Uploading, or processing at 0, shows a spinner instead.
                            val determinate = item.status == ReportStatus.PROCESSING &&
                                progressValue > 0
                            // isIndeterminate equal to determinate means the current mode is the
                            // wrong one. For example, the indicator is still indeterminate when
                            // progress has just reached 12.
                            if (isIndeterminate == determinate) {
                                // The mode can only be switched while the indicator is hidden.
                                visibility = View.GONE
                                isIndeterminate = !determinate
                                visibility = View.VISIBLE
                            }
                            if (determinate) {
                                setProgressCompat(progressValue, true)
                            }
                        }
                    }

                    with(holder.retryIcon) {
                        // The tint is cleared first because the holder may still carry the white
                        // or grey tint from an earlier state, and the play icon is drawn untinted.
                        imageTintList = null
                        when {
                            failed -> {
                                isVisible = true
                                setImageResource(R.drawable.ic_refresh_24)
                                imageTintList = ColorStateList.valueOf(Color.WHITE)
                            }
                            isVideo && item.status == ReportStatus.READY -> {
                                isVisible = true
                                setImageResource(R.drawable.ic_play_arrow_24)
                            }
                            else -> isVisible = false
                        }
                    }

                    holder.root.contentDescription = context.getString(
                        when {
                            failed -> R.string.report_evidence_failed
                            isVideo -> R.string.report_pick_video
                            else -> R.string.report_pick_photo
                        }
                    )
                    // Only a failed slot reacts to taps, and it passes the item to the host's
                    // prepareClip.
                    if (failed) {
                        holder.root.setOnClickListener { host.prepareClip(item) }
                    } else {
                        // Setting a click listener, even a null one, makes an Android view
                        // clickable, so clickable is turned off after it.
                        holder.root.setOnClickListener(null)
                        holder.root.isClickable = false
                    }
                }

                // Only the first free index becomes the add slot, and only while a photo or video
                // slot is still open.
                index == state.evidence.size && canPickMore -> {
                    holder.root.isVisible = true
                    holder.root.background = ContextCompat.getDrawable(context, R.drawable.report_slot_add_bg)
                    holder.root.contentDescription = context.getString(R.string.report_pick_media)
                    with(holder.thumbnail) {
                        // Clearing the Glide request and the tag means an item that later lands in
                        // this slot loads its thumbnail again.
                        Glide.with(this).clear(this)
                        tag = null
                        isVisible = false
                    }
                    holder.overlay.isVisible = false
                    holder.progress.isVisible = false
                    holder.label.isVisible = false
                    holder.deleteButton.isVisible = false
                    with(holder.retryIcon) {
                        isVisible = true
                        setImageResource(R.drawable.ic_add_photo_24)
                        imageTintList = ColorStateList.valueOf(
                            context.getColor(R.color.report_text_secondary)
                        )
                    }
                    // The state passed to addPhotoToGrid is the one from this bind.
                    holder.root.setOnClickListener {
                        host.addPhotoToGrid(state)
                    }
                }

                else -> {
                    // Keep the slot's space in the layout.
                    holder.root.visibility = View.INVISIBLE
                    // The hidden slot drops its listener so it does no stale action.
                    holder.root.setOnClickListener(null)
                }
            }
        }

        // The button enabling follows getCanSubmit alone.
        val canSubmit = state.getCanSubmit()
        with(views.sendText) {
            isEnabled = canSubmit
            // Hide the label while sending.
            setTextColor(if (state.isSubmitting) Color.TRANSPARENT else Color.WHITE)
            contentDescription = context.getString(
                if (state.isSubmitting) R.string.report_sending else R.string.report_send
            )
        }
        // The progress indicator is shown while the label is made transparent, so the button keeps
        // its size while the report is being sent.
        views.uploadProgress.isVisible = state.isSubmitting
    }

}
