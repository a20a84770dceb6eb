/*
 * Maps a kind code to one piece of ChatMessagesActivity state or one action, so a single class can
 * serve as the many () -> Any? dependencies that the chat screen's helpers take. Depending on
 * kind, it returns views, message lists, the user's and peer's ids or the avatar URL. Other kinds
 * run reloads, sorting, scrolling or the wallet launch and return Unit. Any kind not listed
 * returns rootView.
 */
package app.chat2

import android.content.Intent
import android.util.TypedValue
import app.session2.UserSession2
import com.solvifen.app.feature.main.ChatMessagesActivity
import com.solvifen.app.feature.wallet.WalletActivity

class ChatMessagesProvider(val activity: ChatMessagesActivity, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> return activity.composer
            2 -> return activity.messageRecycler
            3 -> { 
                val uid = UserSession2.getUserId(activity)
                // A missing signed-in user gives 0 instead of null, so callers that cast the
                // result to Number never receive null.
                return uid ?: 0
            }
            4 -> { 
                val name = activity.peerNickname
                val safeName = name?.let { it.trim() } ?: ""
                // A null or blank nickname selects the resource without an argument; otherwise the
                // trimmed name is formatted into the other resource.
                return if (safeName.isEmpty()) activity.getString(2131886261) 
                else activity.getString(2131886262, safeName)
            }
            5 -> return activity.messageList
            6 -> return activity.pendingOutgoingTempIds
            7 -> return activity.messageRecycler
            8 -> { 
                activity.reloadMessages()
                return Unit
            }
            10 -> { 
                // Converts 72dp to pixels at the current density, for example 216 px at density 3.
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72f, activity.resources.displayMetrics)
            }
            12 -> return activity.loadingView
            14 -> return activity.rootView
            15 -> { 
                // runCatching absorbs a failure to start WalletActivity, so the call still returns
                // Unit.
                runCatching {
                    activity.startActivity(
                        Intent(
                            activity,
                            WalletActivity::class.java,
                        ),
                    )
                }
                return Unit
            }
            16 -> return activity.rootView
            17 -> return activity.errorView
            19 -> { 
                activity.reloadMessages()
                return Unit
            }
            20 -> return activity.rootView
            // ImageMessageHelper's deps: 21 onInsufficientDiamonds (the wallet, as 15), 26 sortLocalMessages,
            // 27 requestScrollToBottom.
            21 -> { 
                // Reuses kind 15, so the wallet launch and its failure handling exist in one
                // place.
                ChatMessagesProvider(activity, 15).invoke()
                return Unit
            }
            22 -> return activity.messageRecycler
            23 -> return activity.messageList
            24 -> return activity.pendingOutgoingTempIds
            26 -> { 
                // Sorts in place by createdAt in ascending order, so a locally appended message
                // ends up in time order.
                activity.messages.sortBy { it.createdAt }
                return Unit
            }
            27 -> { 
                activity.scrollToBottom()
                return Unit
            }
            28 -> { 
                activity.reloadMessages()
                return Unit
            }
            // The photo send's myAvatarUrl (ImageMessageHelper's deps), the signed-in user's avatar.
            29 -> return UserSession2.avatarUrl(activity)
            // The text and photo sends' receiver (ChatScreenDeps.peerUserId, MessageSendDeps.peerUserId).
            30 -> return activity.peerUserId
            // The open chat's refetch (DelayedRetryJob): whether the user stays near the list's bottom, or it is there.
            31 -> return activity.userNearBottom
            // Forwards to ChatActionProvider with kind 14 and returns its result unchanged.
            32 -> return ChatActionProvider(activity, 14).invoke()
            else -> return activity.rootView
        }
    }
}
