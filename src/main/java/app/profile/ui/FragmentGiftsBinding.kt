package app.profile.ui

import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.core.ui.FullHeightRecyclerView

/**
 * Views of res/layout/fragment_gifts.xml (GiftsFragment: the profile's gifts, avatar frames and
 * cars, each a short list with its empty text and a "more" link), in the order of their ids.
 */
class FragmentGiftsBinding(
    val root: NestedScrollView,
    val rvCars: RecyclerView,
    val rvFrames: RecyclerView,
    val rvGifts: FullHeightRecyclerView,
    val sectionCarsEmpty: TextView,
    val sectionFramesEmpty: TextView,
    val sectionGiftsEmpty: TextView,
    val carsMore: TextView,
    val framesMore: TextView,
    val giftsMore: TextView,
)
