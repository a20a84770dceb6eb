package profilehome

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.profile.ui.GiftsFragment
import app.profile.ui.RelationshipCardsFragment
import app.profile.ui.UserRelationshipsFragment

/**
 * The user home's pages, in its tab labels' order: about (relationships), gallery (gifts, cars,
 * frames; both read the screen's shared view model) and the moments page ("f2", which the screen's
 * result handler reloads), told its user by `arg_target_user_id` (0: the signed-in user).
 */
class UserHomePagerAdapter(activity: FragmentActivity, private val userId: Int) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = 3

    override fun createFragment(position: Int): Fragment = when (position) {
        0 -> UserRelationshipsFragment()
        1 -> GiftsFragment()
        else -> RelationshipCardsFragment().apply { arguments = bundleOf("arg_target_user_id" to userId) }
    }
}
