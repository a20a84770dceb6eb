/*
 * One click callback serves two lists of the category picker, chosen by tag. Tag 0 records the
 * tapped category's id and refreshes the selection. Any other tag hands the tapped item to the
 * owner's onEmojiPicked callback and dismisses the sheet.
 */
package app.sheet

import android.view.HapticFeedbackConstants
import app.voice.emoji.ZenraFenCategory
import app.voice.emoji.ZenraFenItem
import kotlin.jvm.functions.Function1

class CategoryClickHandler(val owner: CategoryPickerFragment, val tag: Int) :
    Function1<Any?, Unit> {
    public override fun invoke(p1: Any?) {
        if (tag == 0) {
            val category = p1 as ZenraFenCategory
            owner.selectedCategoryId = category.id
            owner.updateSelection()
        } else {
            val item = p1 as ZenraFenItem
            // The tap is reported before the sheet closes.
            owner.view?.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            owner.onEmojiPicked?.invoke(item)
            owner.dismissSheet()
        }
    }
}
