/*
 * Routes a click on a profile entry to a destination chosen by the fixed action code given at
 * construction. Most codes start an activity with the host fragment's context; codes 5 to 8 go
 * through the host's openRelationsList with a relation type, and code 12 only asks the page view
 * model to refresh. Every action reads state through the host ProfileHomeFragment, so the fragment
 * must be attached when the click arrives, or requireContext throws.
 */
package app.badge

import android.content.Intent
import android.view.View
import app.profile.relations.RelationType
import app.profile.ui.ViewUtils
import app.ui.animation.ViewAction
import app.ui.window.AgencyRowBinder
import com.solvifen.app.feature.dailytasks.ui.DailyTasksActivity
import com.solvifen.app.feature.host.ui.MiroLixActivity
import com.solvifen.app.feature.invitation.ui.InvitationActivity
import com.solvifen.app.feature.levels.ui.LevelsActivity
import com.solvifen.app.feature.dordemex.ui.entry.DordeMexEntryActivity
import com.solvifen.app.feature.caldelia.ui.CaldeLiaActivity
import com.solvifen.app.feature.profile.edit.EditProfileActivity
import com.solvifen.app.feature.rewardscenter.ui.RewardsCenterActivity
import com.solvifen.app.feature.settings.ui.SettingsActivity
import com.solvifen.app.feature.settings.ui.help.HelpCenterActivity
import com.solvifen.app.feature.store.ui.StoreActivity
import com.solvifen.app.feature.ticket_exchange.FendeViaActivity
import com.solvifen.app.feature.vip.ui.VipCenterActivity
import com.solvifen.app.feature.wallet.WalletActivity

/**
 * Click router for the profile entries; [action] selects the destination.
 */
internal class MenuClickListener(
    private val host: ProfileHomeFragment,
    private val action: Int,
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        val b = host
        // Codes outside 0 to 19, negatives included, fall through to the last branch and open
        // DordeMexEntryActivity rather than failing.
        when (action) {
            // A missing or non-numeric user id becomes 0, so the user home screen opens with id 0
            // rather than throwing; for example "abc" yields 0.
            0 -> {
                    b.startActivity(
                        ViewUtils.newUserHomeIntent(
                            context = b.requireContext(),
                            userId = b.pageViewModel.userId
                                ?.toIntOrNull() ?: 0,
                        ),
                    )
            }

            1 -> b.startActivity(Intent(b.requireContext(), DailyTasksActivity::class.java))

            2 -> b.startActivity(Intent(b.requireContext(), EditProfileActivity::class.java))

            3 -> b.startActivity(Intent(b.requireContext(), HelpCenterActivity::class.java))

            4 -> b.startActivity(Intent(b.requireContext(), SettingsActivity::class.java))

            5 -> b.openRelationsList(RelationType.FRIENDS)

            6 -> b.openRelationsList(RelationType.FOLLOWING)

            7 -> b.openRelationsList(RelationType.FANS)

            8 -> b.openRelationsList(RelationType.VISITORS)

            // The wallet intent comes from WalletActivity's own factory instead of a plain class
            // intent.
            9 -> b.startActivity(WalletActivity.createWalletIntent(b.requireContext()))

            10 -> b.startActivity(Intent(b.requireContext(), FendeViaActivity::class.java))

            11 -> b.startActivity(Intent(b.requireContext(), LevelsActivity::class.java))

            // Retry only while the profile is in the error state.
            12 -> if (b.pageViewModel.loadStateView.value is ProfileError) b.pageViewModel.refresh(force = false)

            13 -> {
                // The clicked view is disabled before the family screen is launched, so repeat
                // clicks are ignored; the same view is handed to a ViewAction with code 8 posted
                // 600 ms later.
                view.isEnabled = false
                b.startActivity(AgencyRowBinder.createFamilyIntent(b.requireContext()))
                view.postDelayed(ViewAction(view, 8), 600L)
            }

            14 -> b.startActivity(Intent(b.requireContext(), CaldeLiaActivity::class.java))

            15 -> b.startActivity(Intent(b.requireContext(), StoreActivity::class.java))

            // Open the Rewards tab directly.
            16 -> b.startActivity(
                Intent(b.requireContext(), RewardsCenterActivity::class.java)
                    .putExtra("tab", "REWARDS"),
            )

            17 -> b.startActivity(Intent(b.requireContext(), VipCenterActivity::class.java))

            18 -> b.startActivity(Intent(b.requireContext(), InvitationActivity::class.java))

            19 -> b.startActivity(Intent(b.requireContext(), MiroLixActivity::class.java))

            else -> b.startActivity(Intent(b.requireContext(), DordeMexEntryActivity::class.java))
        }
    }
}
