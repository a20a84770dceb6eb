package app.settings.ui

import android.content.DialogInterface
import com.solvifen.app.R
import com.solvifen.app.feature.settings.ui.AccountSecurityActivity

class AccountSecurityClickListener(private val activity: AccountSecurityActivity, private val items: ArrayList<String>, private val kind: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
                    when (kind) {
                        // Kind 0 asks for confirmation first and runs the chosen action only after
                        // OK. Other kinds run it right away.
                        0 -> LeaderboardConsentHelper.createConsentDialog(
                            context = activity,
                            title = activity.getString(R.string.security_action_bind_title),
                            message = activity.getString(R.string.security_action_bind_desc),
                            confirmText = activity.getString(R.string.common_ok),
                            cancelText = activity.getString(R.string.common_skip),
                            tone = DialogTone.DANGER
                        ) {
                            // getOrNull skips an index outside items, because the list may change
                            // while the dialog is open.
                            items.getOrNull(i)?.let(activity::handleDialogAction)
                        }
                        else -> activity.handleDialogAction(items[i])
                    }
                }
    }
