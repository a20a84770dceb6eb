package app.profile.edit

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import app.voice.room.LantaRenCounterSupplier
import app.voice.room.LantaRenSupplier
import com.solvifen.app.R
import ui.sheet.DialogShowHelper
import cybeza.RoomIdentityDialog

/**
 * Click handler with two uses: type 0 toggles an interest chip, type 1 opens the voice room
 * identity sheet. For type 1 the slots hold the room title view ([chip]), the fragment manager
 * ([group]), the room id supplier ([sheet]), the owner flag supplier ([item]) and the viewer
 * id supplier ([counter]).
 */
class InterestChipListener private constructor(
    private val type: Int,
    private val chip: TextView,
    private val group: Any,
    private val sheet: Any,
    private val item: Any,
    private val counter: Any,
) : View.OnClickListener {

    constructor(
        chip: TextView,
        group: InterestGroup,
        sheet: InterestPickerSheet,
        item: String,
        counter: TextView,
    ) : this(0, chip, group, sheet, item, counter)

    internal constructor(
        viewerUserId: LantaRenSupplier,
        fragmentManager: FragmentManager,
        roomId: LantaRenCounterSupplier,
        isOwner: LantaRenSupplier,
        titleView: TextView,
    ) : this(1, titleView, fragmentManager, roomId, isOwner, viewerUserId)

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val interestGroup = group as InterestGroup
                val pickerSheet = sheet as InterestPickerSheet
                if (!chip.isSelected) {
                    // A group allows at most 3 selected chips; the check runs only when turning a
                    // chip on, so deselecting is always allowed.
                    if (InterestGroups.countSelected(interestGroup, pickerSheet.selectedItems) >= 3) {
                        Toast.makeText(
                            v.context,
                            R.string.profile_interest_limit_reached,
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                }
                // Toggle the view state first, then mirror it into the shared selection set so the
                // counter below reads the updated count.
                chip.isSelected = !chip.isSelected
                if (chip.isSelected) pickerSheet.selectedItems.add(item as String) else pickerSheet.selectedItems.remove(item as String)
                InterestPickerSheet.updateCounter(interestGroup, pickerSheet, counter as TextView)
            }

            else -> {
                // No viewer id means the sheet is not opened at all; the room id and owner flag
                // are then never read.
                val viewerUserId = (counter as LantaRenSupplier).invoke() as Int? ?: return
                val roomId = ((sheet as LantaRenCounterSupplier).invoke() as Number).toInt()
                val isOwner = (item as LantaRenSupplier).invoke() as Boolean
                val roomTitle = chip.text?.toString()
                val fragmentManager = group as FragmentManager
                // Tag includes the room id so a repeated tap on the same room does not stack a
                // second sheet, while a different room still opens its own.
                val tag = "LantaRenIdentityBottomSheet_$roomId"
                if (fragmentManager.findFragmentByTag(tag) == null) {
                    val dialog = RoomIdentityDialog()
                    val args = Bundle()
                    args.putInt("room_id", roomId)
                    args.putInt("viewer_user_id", viewerUserId)
                    args.putBoolean("is_owner", isOwner)
                    args.putString("room_title", roomTitle)
                    dialog.arguments = args
                    DialogShowHelper.show(dialog, fragmentManager, tag)
                }
            }
        }
    }
}
