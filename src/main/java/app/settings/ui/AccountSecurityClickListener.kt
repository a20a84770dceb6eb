/*
 * Turns a pick in an account security list dialog into an action, choosing by kind between a
 * danger-toned confirmation dialog built by LeaderboardConsentHelper and a direct call to the
 * activity's handleDialogAction with the picked string.
 */
package app.settings.ui

import android.content.DialogInterface
import app.chat.message.ChatActionFunction
import com.solvifen.app.R
import com.solvifen.app.feature.settings.ui.AccountSecurityActivity

class AccountSecurityClickListener(private val activity: AccountSecurityActivity, private val items: ArrayList<String>, private val kind: Int) :
    DialogInterface.OnClickListener {
    /**
     * i is the picked position; kind 0 does not read it, while other kinds need 0 <= i <
     * items.size or items[i] throws, and this listener never dismisses di itself.
     */
    override fun onClick(di: DialogInterface, i: Int) {
                    when (kind) {
                        // Kind 0 asks for confirmation first and only after OK lets the user pick
                        // the method (ChatActionFunction kind 7). Other kinds run the picked one
                        // right away.
                        0 -> LeaderboardConsentHelper.createConsentDialog(
                            context = activity,
                            title = activity.getString(R.string.security_action_bind_title),
                            message = activity.getString(R.string.security_action_bind_desc),
                            confirmText = activity.getString(R.string.common_ok),
                            cancelText = activity.getString(R.string.common_skip),
                            tone = DialogTone.DANGER,
                            onConfirm = ChatActionFunction(activity, 7, items)
                        )
                        else -> activity.handleDialogAction(items[i])
                    }
                }
    }
