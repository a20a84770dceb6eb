/*
 * Holds one log row's views for GiftsAdapter's portfolio mode. The divider takes its width from
 * the constructor, and defaultAmountColor keeps the layout's amount color for rows that set none.
 */
package app.logtable

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R

class LogViewHolder(itemView: View, dividerWidthPx: Int) : RecyclerView.ViewHolder(itemView) {

    val titleView: TextView = itemView.findViewById(R.id.txtTitle)
    val subtitleView: TextView = itemView.findViewById(R.id.txtSubtitle)
    val midView: TextView = itemView.findViewById(R.id.txtMid)
    val amountView: TextView = itemView.findViewById(R.id.txtAmount)
    val amountNoteView: TextView = itemView.findViewById(R.id.txtAmountNote)
    val divider: View = itemView.findViewById(2131362500)

    val defaultAmountColor: Int = amountView.currentTextColor

    init {
        divider.layoutParams.width = dividerWidthPx
    }
}
