/*
 * Builds and shows styled dialogs for an activity: a single-choice bottom sheet, an icon-list
 * bottom sheet, and alert dialogs with confirm and cancel buttons. Each show path passes through
 * canShowDialog before a dialog object is created. That check refuses when the activity is
 * finishing or destroyed, or when the dialog recorded for it is still showing. Every created
 * dialog then goes through trackDialog, which records it in dialogsByActivity, observes the
 * activity lifecycle when there is one and sets the dismiss listener. The create helpers return
 * the dialog unshown, so callers wire their buttons before calling show().
 */
package app.agency

import com.solvifen.app.R
import android.app.Activity
import android.app.Dialog
import android.content.res.ColorStateList
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import app.agency.archive.BindingClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import app.ui.binding.DialogChoiceBinding
import app.ui.binding.DialogContentBinding
import app.ui.binding.DialogTopicListBinding
import app.ui.binding.LayoutChoiceItemBinding
import app.ui.binding.TopicItemBinding
import app.ui.dialog.DismissClickListener
import app.ui.follow.InsetPaddingListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.ui.window.AgencyRowBinder
import app.vip.center.VipDialogDismissListener
import app.vip.center.VipLazyFactory
import app.voice.room.DialogShowListener
import java.util.AbstractList
import java.util.WeakHashMap

object ActivityStyler {

    /**
     * Keyed weakly by activity, so an entry does not by itself keep the activity reachable. It
     * holds at most one dialog per activity, namely the last one tracked; canShowDialog reads it
     * and trackDialog writes it.
     */
    @JvmField
    val dialogsByActivity = WeakHashMap<Activity, Dialog>()

    /**
     * Shows a single-choice bottom sheet; [listener] receives the index of the tapped row.
     */
    fun showChoiceDialog(
        activity: Activity,
        title: String,
        choices: AbstractList<Choice>,
        checkedIndex: Int,
        listener: (Int) -> Unit
    ) {
        // Returns silently when the activity cannot host a dialog, so listener is never called in
        // that case.
        if (!canShowDialog(activity)) return
        val binding = DialogChoiceBinding.inflate(activity.layoutInflater)
        binding.choiceTitleText.text = title
        // The dialog is created before the rows are built so that each row's click listener can be
        // handed it.
        val dialog = BottomSheetDialog(activity, R.style.TransparentDialog)

        // Rows are added in list order, and the same index is used for the divider, the checked
        // test and the value given to ItemClickListener.
        choices.forEachIndexed { index, choice ->
            val itemBinding = LayoutChoiceItemBinding.inflate(
                activity.layoutInflater,
                binding.choiceItemContainer,
                false
            )
            binding.choiceItemContainer.addView(itemBinding.root)
            // Only rows after the first get a divider, so dividers sit between rows and never
            // above the first one.
            itemBinding.choiceDivider.isVisible = index > 0
            val person = choice.person
            // A choice with a person shows the avatar row and hides the trophy icon; a choice
            // without one does the reverse.
            itemBinding.choicePersonRow.root.isVisible = person != null
            itemBinding.choiceTrophyIcon.isVisible = person == null
            if (person != null) {
                val nameStr = person.name
                AgencyRowBinder.bindAvatarPlaceholder(
                    13f,
                    person.userId,
                    itemBinding.choicePersonRow,
                    nameStr,
                    null
                )
            } else if (choice.icon != null) {
                // This branch runs only when there is no person and an icon is set, and then tint
                // must be non-null or the !! throws. With neither a person nor an icon, the trophy
                // icon stays visible with its layout image.
                val icon = choice.icon
                val tint = choice.tint!!
                val ctx = itemBinding.choiceTrophyIcon.context
                itemBinding.choiceTrophyIcon.setImageResource(icon)
                itemBinding.choiceTrophyIcon.imageTintList = ColorStateList.valueOf(
                    ctx.getColor(tint.iconColor)
                )
                itemBinding.choiceTrophyIcon.backgroundTintList = ColorStateList.valueOf(
                    ctx.getColor(tint.backgroundColor)
                )
            }
            itemBinding.choiceTitleText.text = choice.label
            itemBinding.choiceTrailingText.isVisible = choice.count != null
            // A null count hides the trailing text; otherwise it is grouped, so a count of 251140
            // shows as "251,140".
            itemBinding.choiceTrailingText.text = choice.count?.let { DateFormats.formatAmount(it.toLong()) }
            // Only the row whose index equals checkedIndex is marked, so an index outside the
            // list, such as -1, leaves every row unchecked.
            val checked = index == checkedIndex
            itemBinding.choiceSelectableIcon.setBackgroundResource(
                if (checked) R.drawable.bg_oval_theme else R.drawable.bg_oval_light_gray
            )
            // Resource id 0 clears the image, leaving unchecked rows with just the gray oval.
            itemBinding.choiceSelectableIcon.setImageResource(
                if (checked) R.drawable.ic_check else 0
            )
            itemBinding.choiceBindingContainer.isSelected = checked
            itemBinding.choiceBindingContainer.setOnClickListener(
                ItemClickListener(dialog, checked, listener, index)
            )
        }

        // The root's layout bottom padding is read before the insets listener is attached, so the
        // value passed is the padding from the layout.
        val basePaddingBottom = binding.root.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.root,
            InsetPaddingListener(basePaddingBottom, 3)
        )
        dialog.setContentView(binding.root)
        dialog.setOnShowListener(DialogShowListener(dialog, 4))
        // Tracking happens before show(), so the map entry, the lifecycle observer and the dismiss
        // listener are all in place once the sheet appears.
        trackDialog(activity, dialog, VipLazyFactory(16))
        dialog.show()
    }

    fun showActionDialog(
        activity: Activity,
        type: MessageType,
        title: String,
        message: String,
        onConfirm: (() -> Unit)?
    ) {
        val confirmText = activity.getString(R.string.confirm)
        val binding = bindDialogContent(activity, type, title, message)
        // Only the confirm button is offered in this variant.
        binding.dialogButtonCancel.isVisible = false
        binding.dialogConfirmButton.text = confirmText
        // A null from createDialog means no dialog may be shown. The bound view is then dropped,
        // and onConfirm goes to trackDialog's dismiss cleanup rather than to the button.
        val dialog = createDialog(activity, binding, onConfirm) ?: return
        binding.dialogConfirmButton.setOnClickListener(VipDialogDismissListener(dialog, 8))
        dialog.show()
    }

    fun showInfoDialog(
        activity: Activity,
        type: MessageType,
        title: String,
        message: String,
        buttonText: String,
        filledConfirm: Boolean,
        onConfirm: (() -> Unit)?
    ) {
        val binding = bindDialogContent(activity, type, title, message)
        val confirmButton = binding.dialogConfirmButton
        confirmButton.text = buttonText
        // Without filledConfirm, the button keeps the background and text color from the layout.
        if (filledConfirm) {
            confirmButton.setBackgroundResource(R.drawable.bg_rounded_button)
            confirmButton.setTextColor(activity.getColor(android.R.color.white))
        }
        // Unlike showActionDialog, onConfirm is attached to the confirm button through
        // DismissClickListener, and the cancel button stays visible.
        val dialog = createDialog(activity, binding, VipLazyFactory(16)) ?: return
        binding.dialogButtonCancel.setOnClickListener(VipDialogDismissListener(dialog, 9))
        confirmButton.setOnClickListener(DismissClickListener(dialog, onConfirm, 2))
        dialog.show()
    }

    fun createDialog(
        activity: Activity,
        binding: DialogContentBinding,
        onConfirm: (() -> Any?)?
    ): AlertDialog? {
        // Returns null without building anything, and callers stop with ?: return.
        if (!canShowDialog(activity)) return null
        val dialog = MaterialAlertDialogBuilder(activity)
            .setView(binding.root)
        dialog.setCancelable(true)
        // The transparent window background lets the bound layout's own backgrounds and shape show
        // through.
        dialog.setBackground(activity.getDrawable(android.R.color.transparent))
        // create() builds the dialog without showing it; callers show it after attaching their
        // click listeners.
        val appDialog = dialog.create()
        trackDialog(activity, appDialog, onConfirm)
        return appDialog
    }

    fun bindDialogContent(
        activity: Activity,
        type: MessageType,
        title: String,
        message: String
    ): DialogContentBinding {
        val binding = DialogContentBinding.inflate(activity.layoutInflater)
        // The message type supplies the icon image, its tint and its background tint.
        binding.dialogImage.setImageResource(type.icon)
        binding.dialogImage.imageTintList = ColorStateList.valueOf(activity.getColor(type.iconColor))
        binding.dialogImage.backgroundTintList = ColorStateList.valueOf(activity.getColor(type.backgroundColor))
        binding.dialogTitleText.text = title
        binding.dialogMessageText.text = message
        // An empty or whitespace-only message hides the message view, leaving just the title.
        binding.dialogMessageText.isVisible = !message.isBlank()
        return binding
    }

    /**
     * Shows a bottom sheet listing [items] as icon rows under an optional [title].
     */
    fun showListDialog(
        activity: Activity,
        items: List<ToolbarItem>,
        title: CharSequence?,
        color: PortalColor
    ) {
        if (!canShowDialog(activity)) return
        val binding = DialogTopicListBinding.inflate(activity.layoutInflater)

        // A null title keeps whatever text the layout defines.
        if (title != null) {
            binding.topicTitleText.text = title
        }

        items.forEachIndexed { index, item ->
            val itemBinding = TopicItemBinding.inflate(activity.layoutInflater, binding.topicContainer)
            // As in the choice sheet, a divider appears only between rows.
            itemBinding.divider.isVisible = index > 0
            val avatar = itemBinding.avatar
            val icon = item.icon
            val ctx = avatar.context
            avatar.setImageResource(icon)
            avatar.imageTintList = ColorStateList.valueOf(ctx.getColor(color.iconColor))
            avatar.backgroundTintList = ColorStateList.valueOf(ctx.getColor(color.backgroundColor))
            // item.title goes into the subtitle view and item.body into the title view.
            itemBinding.subtitle.setText(item.title)
            itemBinding.title.setText(item.body)
        }

        // createContentDialog repeats the canShowDialog check and returns null if it fails, so
        // nothing is shown.
        val dialog = createContentDialog(activity, binding.root) ?: return
        binding.topicCloseButton.setOnClickListener(BindingClickListener(dialog, 1))
        dialog.show()
    }

    /**
     * Wraps [content] in a bottom sheet and tracks it for the activity.
     * Returns null when no dialog can be shown for the activity.
     */
    fun createContentDialog(
        activity: Activity,
        content: LinearLayout
    ): BottomSheetDialog? {
        if (!canShowDialog(activity)) return null
        val dialog = BottomSheetDialog(activity, R.style.TransparentDialog)
        // The content's layout bottom padding is captured before the insets listener is attached
        // and handed to it.
        val basePaddingBottom = content.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(
            content,
            InsetPaddingListener(basePaddingBottom, 4)
        )
        dialog.setContentView(content)
        dialog.setOnShowListener(DialogShowListener(dialog, 5))
        // The dialog is tracked here but not shown; the caller decides when to show it.
        trackDialog(activity, dialog, VipLazyFactory(16))
        return dialog
    }

    fun canShowDialog(activity: Activity): Boolean {
        // A finishing or destroyed activity can never host a new dialog.
        if (activity.isFinishing || activity.isDestroyed) return false
        val existing = dialogsByActivity[activity]
        // A recorded dialog that has been dismissed, or was never shown, does not block a new one,
        // and the next trackDialog replaces it in the map.
        return existing == null || !existing.isShowing
    }

    /**
     * Records [dialog] as the activity's open dialog, registers an observer on the
     * activity's lifecycle and installs the dismiss listener that cleans both up.
     */
    fun trackDialog(
        activity: Activity,
        dialog: AppCompatDialog,
        onConfirm: (() -> Any?)?
    ) {
        // Overwrites any earlier entry for the same activity.
        this.dialogsByActivity[activity] = dialog
        // Only a LifecycleOwner activity gets a lifecycle observer. For other activities lifecycleOwner is
        // null and only the dismiss listener is set.
        val lifecycleOwner = (activity as? LifecycleOwner)?.lifecycle
        // The same observer instance is registered with the lifecycle and passed to
        // DismissCleanup.
        val removeObserver = DismissRunnable(dialog, 0)
        lifecycleOwner?.addObserver(removeObserver)
        dialog.setOnDismissListener(
            DismissCleanup(activity, dialog, lifecycleOwner, removeObserver, onConfirm)
        )
    }
}
