/*
 * Drives the account security screen under Robolectric against the test backend that
 * SignedInScreenTest starts, checking the requests it records in backend.received and the
 * activities and dialogs the screen opens. open runs the full activity lifecycle and then waits
 * for the loaded account, so later row clicks act on real state. The deletion test walks a chain
 * of dialogs. Before it reads each next dialog, it waits until the latest dialog is no longer the
 * one it just clicked. The Google test confirms a consent dialog and then reads a toast and the
 * row's status view.
 */
package com.solvifen.app.feature.settings.ui

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.solvifen.app.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Account security shows the served phone and hands the account's state on to the password screen; deleting the
 * account and unbinding Google run from their rows.
 */
@RunWith(RobolectricTestRunner::class)
class AccountSecurityActivityTest : SignedInScreenTest() {

    /**
     * setup() runs create, start and resume. awaitUntil then pumps the main looper until
     * accountInfo is non-null, because a row clicked before the account loads could act on missing
     * state.
     */
    private fun open() = Robolectric.buildActivity(AccountSecurityActivity::class.java).setup().get().also { screen ->
        awaitUntil("the served account") { screen.accountInfo != null }
    }

    @Test
    fun showsServedPhoneAndOpensPasswordChange() {
        // This test skips open() and waits on the rendered phone text instead, which also proves
        // the row was filled from the response.
        val screen = Robolectric.buildActivity(AccountSecurityActivity::class.java).setup().get()
        val phone = screen.findViewById<android.view.View>(R.id.account_row_phone).findViewById<TextView>(R.id.account_row_value)
        // The expected text joins tel code 966 and the masked number "512****78", so the row shows
        // the served masked form and never the raw mobile.
        awaitUntil("the served phone") { phone.text.toString() == "+966 512****78" }
        assertTrue(backend.received.any { it.target == "/api/v1/settings/account-security?user_id=1001" })

        // The password row must pass has_password, the unmasked mobile and the tel code as an Int.
        // PasswordActivityTest launches with these same extras.
        screen.findViewById<android.view.View>(R.id.account_row_password).performClick()
        // nextStartedActivity removes the intent from the queue, so it is read only once.
        val toPassword = shadowOf(screen).nextStartedActivity
        assertEquals(PasswordActivity::class.java.name, toPassword.component?.className)
        assertEquals(true, toPassword.getBooleanExtra("has_password", false))
        assertEquals("512345678", toPassword.getStringExtra("mobile"))
        assertEquals(966, toPassword.getIntExtra("tel_code", 0))
    }

    @Test
    fun deletingTheAccountOffersTheServedMethodsAndSendsThePhoneCode() {
        val screen = open()
        screen.findViewById<View>(R.id.account_row_delete).performClick()
        awaitUntil("the deletion dialog") { ShadowDialog.getLatestDialog() is AlertDialog }
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The comparison is by identity, because getLatestDialog keeps returning the old confirm
        // until the next dialog shows. The next dialog is read through its consentConfirm view
        // rather than through AlertDialog buttons.
        awaitUntil("the danger confirm") { ShadowDialog.getLatestDialog() !== confirm }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.consentConfirm).performClick()

        // The server allows phone and Google: both are listed, and the phone is picked.
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        val methods = picker.listView
        assertEquals(2, methods.adapter.count)
        assertEquals(screen.getString(R.string.login_method_phone), methods.adapter.getItem(0).toString())
        // performItemClick needs a row view, so the adapter builds item 0's view without a convert
        // view. Position 0 is the phone entry checked above.
        methods.performItemClick(methods.adapter.getView(0, null, methods), 0, 0)

        awaitUntil("the code dialog") { ShadowDialog.getLatestDialog() !== picker }
        // Picking the phone sends the code request before the code dialog has finished opening.
        assertTrue(backend.received.any { it.target.endsWith("/phone/send-code") })
        val codeDialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The code input is not looked up by id. firstEditText takes the first EditText under the
        // dialog's decor view.
        firstEditText(codeDialog.window!!.decorView)!!.setText("2468")
        codeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitUntil("the unsubscribe") { backend.received.any { it.target.contains("/unsubscribe") } }
        // single also asserts that exactly one unsubscribe request was sent.
        val request = backend.received.single { it.target.contains("/unsubscribe") }
        assertEquals("/api/v1/settings/account-security/unsubscribe?user_id=1001", request.target)
        // The body carries the raw mobile, not the masked one.
        assertEquals("512345678", JSONObject(request.body).getString("mobile"))
        assertEquals("2468", JSONObject(request.body).getString("code"))
    }

    @Test
    fun unbindingGoogleShowsTheAccountTheServerReturns() {
        val screen = open()
        val google = screen.findViewById<View>(R.id.account_row_google)
        google.performClick()
        // No wait comes between the row click and the consent button, so the consent dialog is
        // already showing when the click returns.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.consentConfirm).performClick()
        // The expected toast formats account_security_switched with the Google label.
        val switched = screen.getString(R.string.account_security_switched, screen.getString(R.string.account_security_google))
        awaitUntil("the unbound account") { ShadowToast.getTextOfLatestToast() == switched }
        assertTrue(backend.received.any { it.target == "/api/v1/settings/account-security/google/unlink?user_id=1001" })
        // After the unlink, the row's status view is gone.
        assertEquals(View.GONE, google.findViewById<View>(R.id.account_row_status).visibility)
    }

    /**
     * This is a depth-first search in child order. It returns null when the tree holds no
     * EditText.
     */
    private fun firstEditText(root: View): EditText? = when (root) {
        is EditText -> root
        is android.view.ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { firstEditText(root.getChildAt(it)) }
        else -> null
    }
}
