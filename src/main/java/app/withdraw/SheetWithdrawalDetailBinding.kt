package app.withdraw

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.solvifen.app.R

/**
 * Views of the withdrawal detail sheet (`layout/sheet_withdrawal_detail`) that WithdrawalDetailSheet binds: the close
 * button, title and subtitle, status pill, amount, confirmation note, and the two containers it fills with timeline and
 * detail rows.
 */
class SheetWithdrawalDetailBinding(
    private val rootView: LinearLayout,
    @JvmField val closeButton: ImageView,
    @JvmField val title: TextView,
    @JvmField val subtitle: TextView,
    @JvmField val statusText: TextView,
    @JvmField val amount: TextView,
    @JvmField val note: TextView,
    @JvmField val timelineContainer: LinearLayout,
    @JvmField val detailsContainer: LinearLayout,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SheetWithdrawalDetailBinding =
            bind(inflater.inflate(R.layout.sheet_withdrawal_detail, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): SheetWithdrawalDetailBinding = SheetWithdrawalDetailBinding(
            view as LinearLayout,
            view.findViewById(R.id.closeButton),
            view.findViewById(R.id.title),
            view.findViewById(R.id.subtitle),
            view.findViewById(R.id.statusText),
            view.findViewById(R.id.amount),
            view.findViewById(R.id.note),
            view.findViewById(R.id.timelineContainer),
            view.findViewById(R.id.detailsContainer),
        )
    }
}
