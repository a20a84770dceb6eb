/*
 * Holds the carousel view from the carousel row layout and applies one fixed configuration to it
 * when the holder is created.
 */
package app.chat2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R
import com.solvifen.app.feature.main.PartyCarouselView

/** Hero carousel holder for the home adapter. */
class PartyCarouselViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val carouselView: PartyCarouselView = view.findViewById(R.id.partyCarouselView)

    init {
        carouselView.configure(3000L, 1250L, CarouselColorScheme.GREY, 8.0f, -790791)
    }
}
