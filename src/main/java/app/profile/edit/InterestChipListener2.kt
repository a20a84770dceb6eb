package app.profile.edit

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.voice.room.LantaRenCounterSupplier
import app.voice.room.LantaRenSupplier
import ui.sheet.DialogShowHelper
import cybeza.RoomIdentityDialog

/**
 * [InterestChipListener]'s type 1 of another version: it opens the voice room identity sheet
 * (RoomIdentityDialog, kept out for good). Nothing builds it; kept out of the build, under its own
 * name so the two never meet. The slots hold the room title view ([chip]), the fragment manager
 * ([group]), the room id supplier ([sheet]), the owner flag supplier ([item]) and the viewer id
 * supplier ([counter]).
 */
class InterestChipListener2 private constructor(
    private val type: Int,
    private val chip: TextView,
    private val group: Any,
    private val sheet: Any,
    private val item: Any,
    private val counter: Any,
) : View.OnClickListener {

    internal constructor(
        viewerUserId: LantaRenSupplier,
        fragmentManager: FragmentManager,
        roomId: LantaRenCounterSupplier,
        isOwner: LantaRenSupplier,
        titleView: TextView,
    ) : this(1, titleView, fragmentManager, roomId, isOwner, viewerUserId)

    override fun onClick(v: View) {
        when (type) {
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
