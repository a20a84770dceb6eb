package app.binding

import androidx.constraintlayout.widget.ConstraintLayout
import android.widget.ImageView
import android.widget.TextView

/**
 * The views of one family rank row (layout item_family_rank) that FamilyRankAdapter binds: the
 * family's logo, its meta line (id and level) and its name. [kind] is the row layout it was built
 * for (7).
 */
class ItemRowBinding(
    val root: ConstraintLayout,
    val image: ImageView,
    val subtitle: TextView,
    val title: TextView,
    val kind: Int,
)
