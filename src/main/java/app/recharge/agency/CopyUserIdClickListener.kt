/*
 * On click, writes the user id as English-locale digits into the fragment's footer field and puts
 * the cursor after them, e.g. 42 gives "42" with the cursor at 2.
 */
package app.recharge.agency

import android.view.View
import java.util.Locale

internal class CopyUserIdClickListener(
    private val fragment: RechargeAgencyFragment,
    private val userId: Long
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val value = String.format(Locale.ENGLISH, "%d", userId)
        fragment.binding.footerView.setText(value)
        fragment.binding.footerView.setSelection(fragment.binding.footerView.text?.length ?: 0)
    }
}
