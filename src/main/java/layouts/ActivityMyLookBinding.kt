/*
 * Inflates the my-look screen's layout and looks up its top bar, back button, tabs and pager once,
 * so callers get all five views from one holder.
 */
package layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.solvifen.app.R

/** Views of res/layout/activity_my_look.xml (CaldeLiaActivity: the look tabs and their pages). */
class ActivityMyLookBinding(
    val root: LinearLayout,
    val topBar: View,
    val backBtn: ImageView,
    val tabLayout: TabLayout,
    val viewPager: ViewPager2,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMyLookBinding {
            // No parent is given, so root layout attributes that need one are not applied; the
            // cast throws if the layout's root is not a LinearLayout.
            val root = inflater.inflate(R.layout.activity_my_look, null, false) as LinearLayout
            // If an id is missing from the layout, its lookup gives null, and a null passed to a
            // non-null parameter makes construction throw.
            return ActivityMyLookBinding(
                root,
                root.findViewById(R.id.topBar),
                root.findViewById(R.id.backBtn),
                root.findViewById(R.id.tabLayout),
                root.findViewById(R.id.viewPager),
            )
        }
    }
}
