/*
 * Checks which purchase action VipCenterViewModel.resolveAction picks for each of three levels,
 * given one user's membership. actionsFor wraps the user and all the levels in one response and
 * maps the levels in list order, so each expected list reads as ids 11, 12, 13.
 */
package app.vip.center

import app.vip.center.VipCenterViewModel.VipAction
import com.solvifen.app.core.network.model.VipCenterResponseDto
import com.solvifen.app.core.network.model.VipLevelItemDto
import com.solvifen.app.core.network.model.VipUserInfoDto
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** What the VIP center's purchase button does for the level in view, from the user's membership. */
@RunWith(RobolectricTestRunner::class)
class VipCenterViewModelTest {
    private val viewModel = VipCenterViewModel(RuntimeEnvironment.getApplication())
    private val levels = listOf(VipLevelItemDto(11, "VIP 1"), VipLevelItemDto(12, "VIP 2"), VipLevelItemDto(13, "VIP 3"))
    /**
     * Epoch seconds, the unit these tests give vip_end_time: now + 86_400 is a day ahead, now - 1
     * a second past.
     */
    private val now = (System.currentTimeMillis() / 1000).toInt()

    private fun actionsFor(user: VipUserInfoDto): List<VipAction> =
        levels.map { viewModel.resolveAction(VipCenterResponseDto(user, levels), it) }

    @Test
    fun activeMembershipRenewsItsLevelUpgradesHigherAndQueuesLower() {
        val member = VipUserInfoDto(vip_level_id = 12, vip_end_time = now + 86_400, has_active_vip = true)
        // With level 12 held, the lower level 11 gives DOWNGRADE, level 12 itself gives RENEW and
        // level 13 gives UPGRADE.
        assertEquals(listOf(VipAction.DOWNGRADE, VipAction.RENEW, VipAction.UPGRADE), actionsFor(member))
    }

    @Test
    fun withoutALiveMembershipEveryLevelIsAPlainPurchase() {
        val none = VipUserInfoDto()
        // The flag still says active, but the end time is past, and every level is still BUY.
        val expired = VipUserInfoDto(vip_level_id = 12, vip_end_time = now - 1, has_active_vip = true)
        assertEquals(List(3) { VipAction.BUY }, actionsFor(none))
        assertEquals(List(3) { VipAction.BUY }, actionsFor(expired))
    }
}
