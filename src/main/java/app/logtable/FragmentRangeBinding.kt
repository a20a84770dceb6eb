package app.logtable

import android.widget.LinearLayout

/** Views of res/layout/fragment_range.xml (RangeFragment): the sheet and the list of range rows. */
class FragmentRangeBinding(
    val root: LinearLayout,
    val listContainer: LinearLayout,
)
