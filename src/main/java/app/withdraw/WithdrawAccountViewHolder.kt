/*
 * Holds the views of one withdraw account item, each looked up once when the holder is built so
 * binding code can reuse them, plus two WithdrawAccountActions callbacks.
 */
package app.withdraw

import com.solvifen.app.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView

/**
 * Both callbacks share one type; this class only stores them and calls neither.
 */
class WithdrawAccountViewHolder(
    view: View,
    val onActions: WithdrawAccountActions,
    val onSelect: WithdrawAccountActions
) : RecyclerView.ViewHolder(view) {
    /**
     * If the view lacks any of these ids, construction throws, since each lookup result is
     * assigned to a non-null type.
     */
    val card: MaterialCardView = view.findViewById(R.id.withdrawAccountCard)
    val titleView: TextView = view.findViewById(R.id.accountTitle)
    val subtitleView: TextView = view.findViewById(R.id.accountSubtitle)
    val amountView: TextView = view.findViewById(R.id.accountAmount)
    val statusView: TextView = view.findViewById(R.id.accountStatus)
    val dateView: TextView = view.findViewById(R.id.accountDate)
    val detailContainer: View = view.findViewById(R.id.accountDetailContainer)
    val detailView: TextView = view.findViewById(R.id.accountDetail)
    val iconView: ImageView = view.findViewById(R.id.accountIcon)
    val actionsButton: View = view.findViewById(R.id.accountActionsButton)
    val divider: View = view.findViewById(R.id.accountDivider)
}
