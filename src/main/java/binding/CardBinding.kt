package binding

import androidx.constraintlayout.widget.ConstraintLayout
import android.widget.TextView
import com.solvifen.app.feature.rewardscenter.showcase.SpecialIdArtView

/**
 * Views of an owned special id license card (the layout LicenseAdapter inflates, 0x7f0d01db): the
 * claim button, the code art, the duration/deadline line and the type title. [layoutType] is the
 * card layout the binding was built for (11).
 */
class CardBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val claimButton: TextView,
    @JvmField val artView: SpecialIdArtView,
    @JvmField val metaText: TextView,
    @JvmField val titleText: TextView,
    @JvmField val layoutType: Int,
)
