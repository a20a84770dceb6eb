/*
 * Gives a ViewPager2 one PageFragment per entry in the activity's pages, passing that page's name
 * as relation_type and the activity's ownerUserId as arguments.
 */
package app.profile.relations

import androidx.core.os.bundleOf
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.solvifen.app.feature.profile.relations.ProfileRelationsActivity

class ProfileRelationsPagerAdapter(private val activity: ProfileRelationsActivity) : FragmentStateAdapter(
    activity
) {
    /**
     * Read from the activity on every call, so it follows the current size of pages.
     */
    override fun getItemCount(): Int = activity.pages.size
    override fun createFragment(position: Int): androidx.fragment.app.Fragment {
        val relationType = activity.pages[position].name
        val ownerUserId = activity.ownerUserId
        return PageFragment().apply {
            arguments =
                bundleOf(
                    Pair("relation_type", relationType),
                    Pair("owner_user_id", ownerUserId)
                )
        }
    }
}
