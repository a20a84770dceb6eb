/*
 * Turns a kind number and a receiver into a no-argument action. On each call, invoke casts the
 * receiver to the type that kind expects, then does one of these: finishes an agency screen, asks
 * a loader, view model or repository to reload, opens the owner screen's menu, or starts the voice
 * timer. The cast is unchecked, so a receiver of the wrong type for its kind throws
 * ClassCastException only when the action runs. Kind 15 has no branch of its own and falls to the
 * timer default.
 */
package agency2

import app.agency.PortalColor
import app.agency.ToolbarItem
import app.agency.ActivityStyler
import app.agency.invite.ActionCallback
import app.agency.portal.DordeMexPortalViewModel
import app.dordemex.DordeMexMembersViewModel
import app.dordemex.DordeMexMembersLoader
import com.solvifen.app.R
import com.solvifen.app.feature.dordemex.ui.entry.DordeMexEntryActivity
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInviteActivity
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInvitesActivity
import com.solvifen.app.feature.dordemex.ui.members.DordeMexMemberProgressActivity
import com.solvifen.app.feature.dordemex.ui.members.DordeMexMembersActivity
import com.solvifen.app.feature.dordemex.ui.owner.DordeMexOwnerActivity
import com.solvifen.app.feature.dordemex.ui.portal.DordeMexPortalActivity
import com.solvifen.app.feature.dordemex.ui.requests.DordeMexRequestsActivity
import app.voice.room2.VoiceTimerDialog
import app.voice.room2.VoiceTimerListener
import app.voice.room2.LantaRenStateLoader
import agency3.AgencyOwnerRepository
import app.agency.requests.CardGameSession
import kotlinx.coroutines.launch

/**
 * The actions of another version that shared [ActionDispatcher]'s kinds (0–14, 16–28 and its default): closing the
 * agency screens, reloading their view models (`reload()`, which no view model has), the owner screen's menu and the
 * voice timer dialog's start. No file constructs ActionDispatcher with these kinds (the program builds kind 15 only:
 * the room background screen's pull refresh). Kept out of the build, under its own name so the two never meet.
 */
internal class ActionDispatcher2(private val kind: Int, private val receiver: Any) : () -> Unit {

    /**
     * Holds no state between calls, so invoking the same instance again repeats the whole action.
     */
    override fun invoke() {
        when (kind) {
            // Each of kinds 0–14 and 17–28 makes a single call, either finish or reload. Several
            // kinds make the same call on the same type, for example 2, 3 and 5 on ActionCallback,
            // and 25, 26 and 28 on CardGameSession.
            0 -> (receiver as DordeMexEntryActivity).finish()
            1 -> (receiver as DordeMexInviteActivity).finish()
            2 -> (receiver as ActionCallback).reload()
            3 -> (receiver as ActionCallback).reload()
            4 -> (receiver as DordeMexInvitesActivity).finish()
            5 -> (receiver as ActionCallback).reload()
            6 -> (receiver as DordeMexMembersLoader).reload()
            7 -> (receiver as DordeMexMembersLoader).reload()
            8 -> (receiver as DordeMexMemberProgressActivity).finish()
            9 -> (receiver as DordeMexMembersLoader).reload()
            10 -> (receiver as DordeMexMembersViewModel).reload()
            11 -> (receiver as DordeMexMembersViewModel).reload()
            12 -> (receiver as DordeMexMembersViewModel).reload()
            13 -> (receiver as DordeMexMembersActivity).finish()
            14 -> (receiver as DordeMexMembersViewModel).reload()
            16 -> {
                val owner = receiver as DordeMexOwnerActivity
                val initialValue = DordeMexOwnerActivity.INITIAL_VALUE
                // The four ToolbarItem entries are passed in list order, each as an icon, a title
                // string and a description string. Null and PortalColor.PURPLE fill the last two
                // arguments.
                ActivityStyler.showMenu(
                    owner, listOf(
                        ToolbarItem(R.drawable.ic_chevron_right, R.string.ag_notice_nav, R.string.ag_notice_nav_desc),
                        ToolbarItem(R.drawable.ic_vrm_handoff_forward, R.string.ag_host_proposals_nav, R.string.ag_host_proposals_nav_desc),
                        ToolbarItem(R.drawable.ic_calendar, R.string.ag_settlement_dashboard_nav, R.string.ag_settlement_dashboard_nav_desc),
                        ToolbarItem(R.drawable.ic_trending_up, R.string.ag_team_growth_nav, R.string.ag_team_growth_nav_desc),
                    ),
                    null,
                    PortalColor.PURPLE
                )
            }
            17 -> (receiver as AgencyOwnerRepository).reload()
            18 -> (receiver as AgencyOwnerRepository).reload()
            19 -> (receiver as AgencyOwnerRepository).reload()
            20 -> (receiver as DordeMexOwnerActivity).finish()
            21 -> (receiver as DordeMexPortalViewModel).reload()
            22 -> (receiver as DordeMexPortalViewModel).reload()
            23 -> (receiver as DordeMexPortalActivity).finish()
            24 -> (receiver as DordeMexPortalViewModel).reload()
            25 -> (receiver as CardGameSession).reload()
            26 -> (receiver as CardGameSession).reload()
            27 -> (receiver as DordeMexRequestsActivity).finish()
            28 -> (receiver as CardGameSession).reload()
            else -> { // marks the timer dialog as starting, then sends the duration when both ids are known
                val dialog = receiver as VoiceTimerDialog
                // Without a view model the action stops here, before the starting flag is set, so
                // the dialog's state stays as it was.
                val viewModel = dialog.getViewModel() ?: return
                dialog.applyState(dialog.state.copy(starting = true))
                // State is read back only after applyState, so duration and hostTeam come from the
                // copy that has starting set.
                val state = dialog.state
                val duration = state.selectedDurationSec
                // The listener gets false straight away when an id is missing. Otherwise it is
                // handed to the loader.
                val onResult = VoiceTimerListener(dialog, 3)
                val hostTeam = state.hostTeam
                val session = viewModel.session
                // Both providers return untyped values that are cast to Number, so a null or
                // non-number result throws. For example, roomId 42 with battleId 0 skips the
                // launch and reports false.
                val roomId = (session.roomIdProvider() as Number).toInt()
                val battleId = (session.battleIdProvider() as Number).toInt()
                if (roomId > 0 && battleId > 0) {
                    val loader = LantaRenStateLoader(viewModel, roomId, battleId, duration, hostTeam, onResult)
                    // The loader is the coroutine body, launched in the session's scope, so it is
                    // cancelled when that scope is.
                    session.scope.launch(block = loader)
                } else onResult.invoke(false)
            }
        }
    }
}
