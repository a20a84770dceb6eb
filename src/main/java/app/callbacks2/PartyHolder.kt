/*
 * Holds every subview of a party row: the action and share buttons, badge, logo, title row, dots,
 * avatar frame, title, subtitle, count, divider and time. Each view is looked up once at
 * construction, so binding code can reuse these references without searching the tree again. Every
 * field is declared non-null, so the inflated layout is expected to contain each id. The adapter
 * reference gives the holder a path back to the CardAdapter that owns it.
 */
package app.callbacks2

import com.solvifen.app.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.profile.ui.CardAdapter

class PartyHolder(val adapter: CardAdapter, v: View) : RecyclerView.ViewHolder(v) {
    val actionButton: View = v.findViewById(R.id.button)
    val badgeView: View = v.findViewById(R.id.badge)
    val logo: ImageView = v.findViewById(R.id.logo)
    val titleRow: View = v.findViewById(R.id.titleRow)
    val dotsView: View = v.findViewById(R.id.dots)
    val avatarFrame: View = v.findViewById(R.id.avatars)
    val shareButton: View = v.findViewById(R.id.share)
    val titleText: TextView = v.findViewById(R.id.title)
    val subtitleText: TextView = v.findViewById(R.id.subtitle)
    val countText: TextView = v.findViewById(R.id.count)
    val divider: View = v.findViewById(R.id.divider)
    val timeText: TextView = v.findViewById(R.id.time)
}
