package app.listener

import android.view.View
import androidx.fragment.app.Fragment
import app.util3.AppUtils

/**
 * The look screen's bubble tabs' store button: kind 7 (CaldeLiaTabFragment) and kind 2 (CaldeLiaFragment2) both open
 * the store on its bubbles page (StoreActivity's page 0).
 */
class ClickListener(private val fragment: Fragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            2, 7 -> fragment.startActivity(AppUtils.createStoreIntent(fragment.requireContext(), 0))
        }
    }
}
