package app.extras

import app.profile.ui.UserRelationshipsFragment
import app.util3.AppUtils

/**
 * One action of a profile page, picked by [kind]. 10: the relationships page's add tile and the
 * text below its list open the store on its CP tab (tab 3), where a new relationship's card is had.
 */
class ItemActionListener(private val host: Any, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            10 -> {
                val fragment = host as UserRelationshipsFragment
                fragment.startActivity(AppUtils.createStoreIntent(fragment.requireContext(), 3))
            }
        }
    }
}
