package app.ui.rows

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.binding.HeaderBinding

/**
 * Views of an invitee row on the invitation screen (the layout InvitationAdapter inflates,
 * 0x7f0d0194): the letter/photo avatar, the divider above the row, the nickname, the bind date, and
 * either the earned-diamonds group or the "not recharged" label. [layoutType] is the row layout the
 * binding was built for (7).
 */
class AgencyPicker(
    @JvmField val root: FrameLayout,
    @JvmField val avatar: HeaderBinding,
    @JvmField val divider: View,
    @JvmField val earnedGroup: LinearLayout,
    @JvmField val earnedText: TextView,
    @JvmField val bindTimeText: TextView,
    @JvmField val nicknameText: TextView,
    @JvmField val notRechargedText: TextView,
    @JvmField val layoutType: Int,
)
