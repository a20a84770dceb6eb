/*
 * Covers the rewards center's rewards tab against the rewards stub backend. It loads the user's
 * rewards and marks them seen, narrows them with a filter chip, uses a reward through its confirm
 * dialog, forwards one from its detail to a friend, and checks a voucher button's intent. tileOf
 * waits until a reward's name is shown, then climbs from the matching text view to the row that
 * sits directly in a RecyclerView; the use and forward tests tap that row. Recorded requests are
 * cleared and the user is signed in before each test.
 */
package com.solvifen.app.feature.rewardscenter.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.friendpicker.FriendPickerDialog
import app.reward.upload.PrizeDetailFragment
import app.voucher.RewardFilter
import com.solvifen.app.R
import com.solvifen.app.feature.profile.specialid.SpecialIdActivity
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.ScreenRun.awaitUntil
import com.solvifen.app.feature.ScreenRun.texts
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.backend.StubBackend

/** The rewards center as the profile menu opens it (its rewards tab): the user's rewards from the stand-in, their filter chips, a reward's use, its detail and forward, and a voucher's button. */
@RunWith(RobolectricTestRunner::class)
class RewardsCenterActivityTest {

    @Before
    fun setUp() {
        backend.received.clear()
        ScreenRun.signIn()
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun rewardsTabShowsTheServedRewardAndMarksThemSeen() {
        val intent = Intent(ScreenRun.context, RewardsCenterActivity::class.java).putExtra("tab", "REWARDS")
        val screen = Robolectric.buildActivity(RewardsCenterActivity::class.java, intent).setup()
        val rewards = screen.get()
        awaitUntil("the served reward") { "Golden frame" in texts(rewards.binding.tabPager) }

        // Opened with tab REWARDS, the pager sits on its first page.
        assertEquals(0, rewards.binding.tabPager.currentItem)
        // Throws unless the rewards list was fetched exactly once.
        backend.received.single { it.target == "/api/v1/rewards-center/mine" }
        // Once loaded, the rewards are acknowledged as seen.
        awaitUntil("the seen mark") { backend.received.any { it.method == "POST" && it.target == "/api/v1/rewards-center/seen" } }
        screen.pause().stop().destroy()
    }

    @Test
    fun filterChipKeepsOnlyItsRewards() {
        val rewards = Robolectric.buildActivity(RewardsCenterActivity::class.java, Intent(ScreenRun.context, RewardsCenterActivity::class.java)).setup().get()
        awaitUntil("the served rewards") { texts(rewards.binding.tabPager).containsAll(listOf("Golden frame", "Night rider", "Car")) }
        // The chip is found by its RewardFilter tag rather than by its text.
        val car = rewards.binding.tabPager.findViewWithTag<View>(RewardFilter.CAR)
        car.performClick()
        // Golden frame disappearing shows the filter has run; Night rider is the car reward that
        // must stay.
        awaitUntil("the car rewards alone") { "Golden frame" !in texts(rewards.binding.tabPager) }
        assertTrue("Night rider" in texts(rewards.binding.tabPager))
        assertTrue(car.isSelected)
    }

    @Test
    fun rewardTileAsksToUseTheRewardAndTheConfirmUsesIt() {
        val rewards = Robolectric.buildActivity(RewardsCenterActivity::class.java, Intent(ScreenRun.context, RewardsCenterActivity::class.java)).setup().get()
        val tile = tileOf(rewards, "Golden frame")
        // A reward tile's two buttons read View and Send, in that order.
        assertEquals(listOf("View", "Send"), listOf(R.id.actionButton, R.id.diamondsButton).map { tile.findViewById<TextView>(it).text.toString() })

        // Tapping the tile body, not one of its buttons, asks for confirmation first.
        tile.performClick()
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(rewards.getString(R.string.rewards_use_message, "Golden frame"), prompt.findViewById<TextView>(android.R.id.message)!!.text.toString())
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitUntil("the use request") { backend.received.any { it.method == "POST" && it.target == "/api/v1/rewards-center/inbox/91/use" } }
        // The notice is formatted with the used reward's name.
        awaitUntil("the used reward's notice") { ShadowToast.getTextOfLatestToast() == rewards.getString(2131889154, "Golden frame") }
    }

    @Test
    fun rewardsViewOpensItsDetailWhoseForwardSendsItToTheChosenFriend() {
        val rewards = Robolectric.buildActivity(RewardsCenterActivity::class.java, Intent(ScreenRun.context, RewardsCenterActivity::class.java)).setup().get()
        // View opens the reward's detail as a fragment tagged reward_detail; idling the main
        // looper lets that transaction commit before the lookup.
        tileOf(rewards, "Golden frame").findViewById<View>(R.id.actionButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val detail = rewards.supportFragmentManager.findFragmentByTag("reward_detail") as PrizeDetailFragment
        (detail.requireBinding().tabBinding as View).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val picker = rewards.supportFragmentManager.findFragmentByTag("recipient_picker") as FriendPickerDialog
        awaitUntil("the friend") { "Lio Grant" in texts(picker.requireView()) }
        // The friend's name is a text view inside the row, so the loop climbs parents until it
        // reaches the view with a click listener, which is the tappable row.
        var row = ArrayList<View>().also { picker.requireView().findViewsWithText(it, "Lio Grant", View.FIND_VIEWS_WITH_TEXT) }.first()
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        // The forward is expected only after the row has been selected and then confirm and the
        // link button pressed, in that order.
        picker.binding!!.confirmButton.performClick()
        picker.binding!!.linkButton.performClick()
        awaitUntil("the forward") { backend.received.any { it.method == "POST" && it.target == "/api/v1/rewards-center/inbox/91/forward" } }
        // The chosen friend is sent by id as target_user_id.
        assertEquals("{\"target_user_id\":6006}", backend.received.single { it.target == "/api/v1/rewards-center/inbox/91/forward" }.body)
    }

    @Test
    fun specialIdVoucherButtonOpensThePickWithItsLicense() {
        // Reached through the management tab via ManagementButtons, not through this class's
        // rewards tab.
        val intent = ManagementButtons.tap("Special ID")
        assertEquals(SpecialIdActivity::class.java.name, intent.component?.className)
        // The voucher's license id is passed as the preselect_license_id extra.
        assertEquals(12, intent.getIntExtra("preselect_license_id", 0))
    }

    /** The reward tile showing [name], once the served rewards are shown. */
    private fun tileOf(rewards: RewardsCenterActivity, name: String): View {
        awaitUntil("the served reward") { name in texts(rewards.binding.tabPager) }
        var tile = ArrayList<View>().also { rewards.binding.tabPager.findViewsWithText(it, name, View.FIND_VIEWS_WITH_TEXT) }.first()
        // Stops at the view whose parent is the RecyclerView, so the result is the whole row
        // rather than the matching text.
        while (tile.parent !is RecyclerView) tile = tile.parent as View
        return tile
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = ScreenRun.startBackend("rewards")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
