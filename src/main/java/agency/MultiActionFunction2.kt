package agency

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.media.edit.ReportEvidence
import app.rooms.ui.RoomMemberItem
import roominvite.InviteFriendsSheet
import roomshare.LantaRenShareSheet
import ui.sheet.DialogShowHelper

/**
 * The kinds of [MultiActionFunction] that another version built: the room share and invite-friends sheets (1, 2),
 * a room-member id predicate (3) and a report evidence's kind (4). Only the kept-out-for-good ActionFunction12
 * builds kind 2, nothing builds 1, 3 or 4, and they read `LantaRenShareSheet`, `InviteFriendsSheet`,
 * `RoomMemberItem` and an Int `ReportEvidence.kind`, which stand nowhere. Kept out of the build, under its own name.
 */
class MultiActionFunction2(val argument: Int, val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            // The sheet reads the room id from its arguments bundle under "room_id", so the key
            // must match what the sheet expects.
            1 -> {
                val fm = value as FragmentManager
                val sheet = LantaRenShareSheet()
                val bundle = Bundle()
                bundle.putInt("room_id", argument)
                sheet.arguments = bundle
                // The tag lets the fragment manager find this sheet again.
                DialogShowHelper.show(sheet, fm, "voice_room_share")
                return Unit
            }
            2 -> {
                val fm = value as FragmentManager
                val sheet = InviteFriendsSheet()
                val bundle = Bundle()
                bundle.putInt("room_id", argument)
                sheet.arguments = bundle
                // Uses a different tag from the share sheet, so each sheet is tracked under its
                // own tag.
                DialogShowHelper.show(sheet, fm, "voice_room_invite_friends")
                return Unit
            }
            3 -> {
                val item = value as RoomMemberItem
                // Predicate form, usable with filters or finds over room members.
                return item.id == argument
            }
            4 -> {
                val received = value as ReportEvidence
                // Returns a copy with only kind replaced; the received evidence is left unchanged.
                return received.copy(kind = argument)
            }
            else -> return null
        }
    }
}
