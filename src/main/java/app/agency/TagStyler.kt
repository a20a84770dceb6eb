package app.agency

import android.content.res.ColorStateList
import android.widget.TextView
import com.solvifen.app.R

/**
 * The broker tag of an invite row (EarningsCallback, the agency invites screen): the broker's
 * name on a purple fill with the broker icon at its start. The row's "no broker" tag is the muted
 * form of the same view, so each call sets the fill, the text colour and the icon anew.
 */
object TagStyler {
    private const val ICON_SIZE_DP = 11f

    fun bindName(view: TextView, name: String) {
        val context = view.context
        val color = context.getColor(R.color.my_agency_purple_icon)
        view.backgroundTintList = ColorStateList.valueOf(context.getColor(R.color.my_agency_purple_background))
        view.setTextColor(color)
        val icon = context.getDrawable(R.drawable.ic_broker)?.mutate()?.apply {
            val px = (ICON_SIZE_DP * context.resources.displayMetrics.density).toInt()
            setBounds(0, 0, px, px)
            setTint(color)
        }
        view.setCompoundDrawablesRelative(icon, null, null, null)
        view.text = DateFormats.wrapInIsolate(name)
    }
}
