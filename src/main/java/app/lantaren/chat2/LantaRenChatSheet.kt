/*
 * Shows a bottom sheet dialog that hosts a chat list fragment and ties the chat realtime session
 * to its visibility: a session starts in onStart and is released in onStop. The list fragment is
 * added only when no fragment with its tag exists, so a restored list is not added a second time.
 * On dismissal the parent fragment manager receives a badge-refresh result with an empty bundle.
 */
package app.lantaren.chat2

import com.solvifen.app.R
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.commit
import app.chat2.ChatListFragment
import app.realtime.ChatRealtime
import app.ui.sheet.AppBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import ui.SystemBarUtil
import app.voice.room.BottomSheetShowListener

class LantaRenChatSheet : AppBottomSheetFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_voice_room_chat_sheet, container, false)

    override fun onStart() {
        try {
            super.onStart()
        } catch (error: RuntimeException) {
            // The window may already be gone; walk the cause chain for a bad token.
            val badToken = generateSequence<Throwable>(error) { it.cause }
                .any { it is WindowManager.BadTokenException }
            // A BadTokenException anywhere in the cause chain makes the sheet dismiss itself and
            // skip starting the session; any other error is rethrown.
            if (badToken) {
                safeDismiss()
                return
            }
            throw error
        }
        // Reached only when onStart completed and the fragment is still attached to a context.
        context?.let { ChatRealtime.startSession(it) }
    }

    override fun onStop() {
        super.onStop()
        ChatRealtime.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (childFragmentManager.findFragmentByTag(CHAT_2_LIST_TAG) == null) {
            // allowStateLoss lets the commit go ahead even after state has been saved.
            childFragmentManager.commit(allowStateLoss = true) {
                setReorderingAllowed(true)
                add(R.id.fl_container, ChatListFragment().apply {
                    arguments = Bundle().apply {
                        putString("presence_scope_key", "chat_list_voice_room")
                    }
                }, CHAT_2_LIST_TAG)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme).apply {
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            window?.let { SystemBarUtil.applyColor(0, it) }
            setOnShowListener(BottomSheetShowListener(2))
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        parentFragmentManager.setFragmentResult("LantaRenC2CChatBottomSheetResult.RefreshBadge", Bundle.EMPTY)
    }

    private companion object {
        const val CHAT_2_LIST_TAG = "VoiceRoomC2CChatList"
    }
}
