/*
 * Handles a tap on one interest chip in the picker sheet. Selecting a chip is refused, with a
 * toast, when its group already has three selected items, while deselecting is always allowed.
 * Otherwise the chip's state flips, the item is added to or removed from the sheet's
 * selectedItems, and the group's counter is redrawn. Fields are held as Any and cast back inside
 * the type branch.
 */
package app.profile.edit

import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.solvifen.app.R

/**
 * Click handler with two uses: type 0 toggles an interest chip; type 1, the voice room identity
 * sheet of another version, stands in the kept-out InterestChipListener2.
 */
class InterestChipListener private constructor(
    private val type: Int,
    private val chip: TextView,
    private val group: Any,
    private val sheet: Any,
    private val item: Any,
    private val counter: Any,
) : View.OnClickListener {

    /**
     * The public constructor always builds type 0, with the chip's group, sheet, item string and
     * counter view.
     */
    constructor(
        chip: TextView,
        group: InterestGroup,
        sheet: InterestPickerSheet,
        item: String,
        counter: TextView,
    ) : this(0, chip, group, sheet, item, counter)

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val interestGroup = group as InterestGroup
                val pickerSheet = sheet as InterestPickerSheet
                if (!chip.isSelected) {
                    // The limit counts only this group's items, so each group allows three
                    // selections on its own.
                    if (InterestGroups.countSelected(interestGroup, pickerSheet.selectedItems) >= 3) {
                        Toast.makeText(
                            v.context,
                            R.string.profile_interest_limit_reached,
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                }
                chip.isSelected = !chip.isSelected
                // selectedItems is a set, so adding an item already present has no effect, and
                // removing a missing item does nothing.
                if (chip.isSelected) pickerSheet.selectedItems.add(item as String) else pickerSheet.selectedItems.remove(item as String)
                InterestPickerSheet.updateCounter(interestGroup, pickerSheet, counter as TextView)
            }

        }
    }
}
