/*
 * Looks up the title, subtitle, carousel and country strip views once, when the holder is built,
 * and exposes them as fields for binding code.
 */
package app.chat2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R
import com.solvifen.app.feature.main.PartyCarouselView
import com.solvifen.app.feature.main.PartyCountryStripView

/** Banner/party header holder for the home adapter. */
class PartyHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: View = view.findViewById(R.id.titleView)
    val subtitleView: View = view.findViewById(R.id.subtitleView)
    val carouselView: PartyCarouselView = view.findViewById(R.id.partyHeaderCarouselView)
    val countryStripView: PartyCountryStripView = view.findViewById(R.id.partyCountryStripView)
}
