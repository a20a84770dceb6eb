package app.notification

import android.view.View
import android.widget.TextView

/**
 * One numbered stat row (AgencyCardBinder.bindStatRow; the broker screen's ToolGridBinding layout type 0):
 * [payload] the row, [items] its index, [display] its title, [context] its text, [source] the divider
 * below it.
 */
class NotificationFormatter(
    @JvmField val payload: View,
    @JvmField val items: TextView,
    @JvmField val display: TextView,
    @JvmField val context: TextView,
    @JvmField val source: View,
)
