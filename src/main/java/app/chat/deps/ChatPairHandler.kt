package app.chat.deps

import android.widget.ImageView
import android.widget.TextView
import app.chat.message.AgencyInviteMessage
import app.chat.message.CpRequestMessage

/**
 * Two-argument action that forwards its arguments to the callback of [viewModel]
 * selected by [kind]; unknown kinds schedule marking the conversation as read.
 */
class ChatPairHandler(val viewModel: ChatScreenDeps, val kind: Int) : Function2<Any?, Any?, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any?, p1: Any?) {
        // Each kind expects a fixed pair of argument types; a mismatch throws ClassCastException
        // at the cast.
        when (kind) {
            // Takes both the TextView and the ImageView so the peer header can fill them.
            0 -> run { viewModel.resolvePeerHeaderIfMissing.invoke((p0 as TextView), (p1 as ImageView)) }
            1 -> run { viewModel.setEmojiMode.invoke((p0 as Boolean), (p1 as Boolean)) }
            2 -> run { viewModel.onCpRequestRespond.invoke((p0 as CpRequestMessage), (p1 as Boolean)) }
            3 -> run { viewModel.onAgencyInviteRespond.invoke((p0 as AgencyInviteMessage), (p1 as Boolean)) }
            else -> run { viewModel.scheduleMarkConversationRead.invoke((p0 as Int), (p1 as Long)) }
        }
    }
}
