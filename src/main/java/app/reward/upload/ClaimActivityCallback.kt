/*
 * Runs a kind-dependent action: with kind 0 it reports whether the claim screen's ScrollView can
 * still scroll up, and with any other kind it forces a claim refresh.
 */
package app.reward.upload

import android.widget.ScrollView
import com.solvifen.app.feature.rewardscenter.ui.CustomBgClaimActivity

internal class ClaimActivityCallback(
    private val activity: CustomBgClaimActivity,
        private val kind: Int,
) : () -> Any {
    override fun invoke(): Any =
        when (kind) {
0 ->
            { (activity.binding.layoutB as ScrollView).canScrollVertically(-1) }

            else ->
            {
                activity.refreshClaim(refresh = true)
            }
        }
}
