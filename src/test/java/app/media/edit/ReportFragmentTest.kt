/*
 * Reports a user from their home: the ⋮ menu's report item opens the sheet, the served reasons
 * load, and one is tapped and sent. backend, awaitUntil and viewWithText come from
 * SignedInScreenTest, which this class extends.
 */
package app.media.edit

import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import com.solvifen.app.R
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import com.solvifen.app.feature.settings.ui.SignedInScreenTest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The report sheet for a user, opened from the ⋮ menu of their home, shows the served reasons and sends the chosen one. */
@RunWith(RobolectricTestRunner::class)
class ReportFragmentTest : SignedInScreenTest() {

    @Test
    fun reportsAUserForTheChosenReason() {
        val app = RuntimeEnvironment.getApplication()
        val host = Robolectric.buildActivity(UserHomeActivity::class.java, UserHomeActivity.newIntent(app, 2002)).setup().get()
        host.binding.tabTitleView.performClick()
        // The menu is a popup window, so its item is found through Robolectric's latest popup, not
        // the activity's views.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_menu_report).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The sheet's views sit in its dialog window, so searches start from that window's decor
        // view.
        val sheet = (host.supportFragmentManager.findFragmentByTag("ReportBottomSheet") as DialogFragment).dialog!!.window!!.decorView
        awaitUntil("the served reasons") { viewWithText(sheet, "Harassment") != null }

        viewWithText(sheet, "Harassment")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        sheet.findViewById<View>(R.id.report_send_button).performClick()
        awaitUntil("the report") { backend.received.any { it.target == "/api/v1/reports/submit" } }
        val body = JSONObject(backend.received.single { it.target == "/api/v1/reports/submit" }.body)
        assertEquals("user", body.getString("target_kind"))
        assertEquals(2002, body.getInt("target_user_id"))
        // The reason is sent as its id, next to the target kind and the reported user's id.
        assertEquals(5, body.getInt("reason_id"))
    }
}
