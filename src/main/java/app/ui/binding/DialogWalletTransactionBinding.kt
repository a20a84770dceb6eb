/*
 * Gives the wallet transaction dialog's views names. inflate builds the layout with no parent and
 * looks up the icon, title, body, action and close views inside it. The caller then shows the root
 * and sets those views through the fields.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvifen.app.R

/** Views of res/layout/dialog_wallet_transaction.xml (DialogHelper.showInfoDialog: icon, title, body, action, close). */
class DialogWalletTransactionBinding(
    val root: LinearLayout,
    val dialogWalletIcon: ImageView,
    val dialogWalletTitle: TextView,
    val dialogWalletBody: TextView,
    val dialogWalletAction: TextView,
    val dialogWalletClose: ImageView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DialogWalletTransactionBinding {
            // With a null parent, the root gets no layout parameters from its layout_ attributes.
            // The cast requires the layout's root to be a LinearLayout.
            val root = inflater.inflate(R.layout.dialog_wallet_transaction, null, false) as LinearLayout
            return DialogWalletTransactionBinding(
                root,
                root.findViewById(R.id.dialog_wallet_icon),
                root.findViewById(R.id.dialog_wallet_title),
                root.findViewById(R.id.dialog_wallet_body),
                root.findViewById(R.id.dialog_wallet_action),
                root.findViewById(R.id.dialog_wallet_close),
            )
        }
    }
}
