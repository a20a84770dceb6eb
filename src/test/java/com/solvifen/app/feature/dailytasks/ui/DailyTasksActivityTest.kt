/*
 * Drives the daily tasks screen against a stub backend serving the "rewards" responses. It checks
 * the rows built from served data, the POST each claim sends, the Go navigation and the help
 * sheet. Each test builds the activity with a plain intent, waits on the main looper until the
 * served data has rendered, then acts on the rows in extraViews and inspects backend.received.
 * setUp clears the recorded requests and signs in before each test, while the backend itself lives
 * for the whole class.
 */
package com.solvifen.app.feature.dailytasks.ui

import android.content.Intent
import android.os.Looper
import app.dailytasks.reward.HelpSheetFragment
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.ScreenRun.awaitUntil
import com.solvifen.app.feature.ScreenRun.texts
import com.solvifen.app.ui.MainActivity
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
import org.robolectric.shadows.ShadowToast
import stub.backend.StubBackend

/** The daily tasks as the profile menu opens them (no extras): the served tasks, their claims through the stand-in, a task's Go and the help sheet. */
@RunWith(RobolectricTestRunner::class)
class DailyTasksActivityTest {

    @Before
    fun setUp() {
        // Requests recorded by an earlier test would otherwise satisfy the single and any checks
        // below.
        backend.received.clear()
        ScreenRun.signIn()
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun servedTaskShowsAndItsClaimReachesTheBackend() {
        val screen = Robolectric.buildActivity(DailyTasksActivity::class.java, Intent(ScreenRun.context, DailyTasksActivity::class.java)).setup()
        val tasks = screen.get()
        // "+50" is the served task's reward as rendered; its appearance in the container marks
        // that loading has finished.
        awaitUntil("the served task") { "+50" in texts(tasks.binding.tasksContainer) }
        val row = tasks.extraViews.first()
        assertEquals("Send 1 gift", row.taskTitle.text.toString())
        assertEquals(tasks.getString(R.string.daily_tasks_task_claim), row.taskButton.text.toString())
        // The state request carries a tz query parameter. Only the prefix is matched, so the test
        // does not pin the tz value.
        awaitUntil("the state request") { backend.received.any { it.target.startsWith("/api/v1/daily-tasks/state?tz=") } }

        row.taskButton.performClick()
        awaitUntil("the claimed task") { tasks.extraViews.first().taskButton.text.toString() == tasks.getString(R.string.daily_tasks_task_done) }
        // single throws unless exactly one matching POST was recorded, so a repeated claim fails
        // the test as well. Task id 7 in the path comes from the served data.
        backend.received.single { it.method == "POST" && it.target.startsWith("/api/v1/daily-tasks/tasks/7/claim?tz=") }
        // The toast is the gain string formatted with the claimed 50 gold.
        assertEquals(tasks.getString(R.string.daily_tasks_gold_gain, "50"), ShadowToast.getTextOfLatestToast())
        // Walks the activity through pause, stop and destroy so that its work ends before the next
        // test.
        screen.pause().stop().destroy()
    }

    @Test
    fun checkInAndBonusClaimsReachTheBackend() {
        val screen = Robolectric.buildActivity(DailyTasksActivity::class.java, Intent(ScreenRun.context, DailyTasksActivity::class.java)).setup()
        val tasks = screen.get()
        // Three extra rows mean the list has fully rendered; the last of them is the bonus row
        // tapped below.
        awaitUntil("the bonus row") { tasks.extraViews.size == 3 }
        tasks.binding.claimButton.performClick()
        // Claimed, the check-in button turns unavailable (dimmed only while the claim is in flight).
        awaitUntil("the claimed check-in") { !tasks.binding.claimButton.isEnabled && tasks.binding.claimButton.alpha == 1f }
        // The wait above passes once the button is both disabled and back at full alpha; single
        // then requires exactly one check-in POST.
        backend.received.single { it.method == "POST" && it.target.startsWith("/api/v1/daily-tasks/checkin/claim?tz=") }

        // The last extra row is the bonus; its button shows the done text once the claim is
        // answered.
        tasks.extraViews.last().taskButton.performClick()
        awaitUntil("the claimed bonus") { tasks.extraViews.last().taskButton.text.toString() == tasks.getString(R.string.daily_tasks_task_done) }
        backend.received.single { it.method == "POST" && it.target.startsWith("/api/v1/daily-tasks/bonus/claim?tz=") }
        screen.pause().stop().destroy()
    }

    @Test
    fun unfinishedTasksGoOpensTheHomeScreen() {
        val screen = Robolectric.buildActivity(DailyTasksActivity::class.java, Intent(ScreenRun.context, DailyTasksActivity::class.java)).setup()
        val tasks = screen.get()
        awaitUntil("the unfinished task") { tasks.extraViews.size == 3 }
        // The middle row is the unfinished task. Its Go starts MainActivity directly, so the next
        // started activity is read without a wait.
        tasks.extraViews[1].taskButton.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(tasks).nextStartedActivity.component?.className)
        screen.pause().stop().destroy()
    }

    @Test
    fun helpButtonOpensTheHelpSheet() {
        val tasks = Robolectric.buildActivity(DailyTasksActivity::class.java, Intent(ScreenRun.context, DailyTasksActivity::class.java)).setup().get()
        tasks.binding.help.performClick()
        // The sheet is added through the fragment manager, which commits asynchronously. Idling
        // the main looper runs that transaction, so findFragmentByTag can see the sheet.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(tasks.supportFragmentManager.findFragmentByTag("DailyTasksHelpSheet") is HelpSheetFragment)
    }

    companion object {
        /**
         * Set once in startBackend and shared by every test in the class.
         */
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
