/*
 * Runs PinResetFragment as the wallet's security badge opens it, against the backend WalletScreens
 * starts once for the class, where the served PIN state is "set". openPinSheet builds a
 * WalletActivity, taps the badge and waits for the sheet's binding. Each test then taps digits
 * with WithdrawFlowSheetTest's type helper, follows sheet.step through CodeEntryMode values, and
 * checks the one POST body its path sends. tearDown destroys the activity openPinSheet built, so
 * every test calls it first.
 */
package app.withdraw

import android.view.View
import app.withdraw.WithdrawFlowSheetTest.Companion.type
import com.solvifen.app.R
import com.solvifen.app.feature.wallet.WalletActivity
import com.solvifen.app.feature.wallet.WalletScreens
import com.solvifen.app.feature.wallet.WalletScreens.awaitUntil
import com.solvifen.app.feature.wallet.WalletScreens.backend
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/** The withdraw PIN as the wallet's security badge manages it (the served PIN is set): change it, or reset it with a sent code. */
@RunWith(RobolectricTestRunner::class)
class PinResetFragmentTest {
    /**
     * Assigned only in openPinSheet and read in tearDown.
     */
    private lateinit var wallet: ActivityController<WalletActivity>

    @Before
    fun setUp() {
        backend.received.clear()
        WalletScreens.signIn(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        wallet.pause().stop().destroy()
        WalletScreens.signOut()
    }

    private fun openPinSheet(): PinResetFragment {
        wallet = Robolectric.buildActivity(WalletActivity::class.java, WalletActivity.createWalletIntent(RuntimeEnvironment.getApplication())).setup()
        val activity = wallet.get()
        activity.binding.securityBadge.performClick()
        // The lookup is repeated on each poll because the sheet is added after the click returns.
        // The nullable cast yields null until then.
        fun sheet() = activity.supportFragmentManager.findFragmentByTag("WithdrawPinBottomSheet") as PinResetFragment?
        awaitUntil("the PIN sheet") { sheet()?.binding != null }
        return sheet()!!
    }

    /**
     * single fails on zero or on several matching POSTs, so each use also proves the path was
     * called exactly once.
     */
    private fun posted(path: String) = backend.received.single { it.method == "POST" && it.target == "/api/v1/financial-wallet/withdraw/$path" }

    @Test
    fun pinIsChangedAfterTheCurrentOne() {
        val sheet = openPinSheet()
        // With a PIN served as set, the sheet first asks for the current one.
        assertEquals(CodeEntryMode.CURRENT, sheet.step)
        assertEquals(sheet.getString(R.string.subtitle_manage_pin_new), sheet.binding!!.subtitleText.text.toString())
        type(sheet, "135792")
        // The sixth digit moves the step on its own, with no submit tap.
        awaitUntil("the new PIN step") { sheet.step == CodeEntryMode.NEW }
        // A PIN of one repeated digit is refused on the spot.
        type(sheet, "111111")
        awaitUntil("the refusal") { sheet.binding!!.lockoutText.visibility == View.VISIBLE }
        assertEquals(sheet.getString(R.string.withdraw_pin_error_repeated), sheet.binding!!.lockoutText.text.toString())
        // The refused PIN leaves the sheet on the NEW step, ready for another try.
        assertEquals(CodeEntryMode.NEW, sheet.step)
        type(sheet, "246813")
        awaitUntil("the repeat step") { sheet.step == CodeEntryMode.REPEAT }
        type(sheet, "246813")
        awaitUntil("the outcome") { sheet.step == CodeEntryMode.MESSAGE }
        // The old and new PIN go together in one request, sent only after the repeat matched.
        assertEquals("{\"old_pin\":\"135792\",\"new_pin\":\"246813\"}", posted("pin/change").body)
        assertEquals(sheet.getString(R.string.withdraw_pin_changed_text), sheet.binding!!.subtitleText.text.toString())
    }

    @Test
    fun pinIsRemovedWithTheCurrentOne() {
        val sheet = openPinSheet()
        val b = sheet.binding!!
        // The served PIN may be removed: the sheet offers it, then asks for the current PIN to remove it.
        awaitUntil("the remove button") { b.resetButton.visibility == View.VISIBLE }
        b.resetButton.performClick()
        // The remove click keeps the sheet on the same keypad with these texts, and the next six
        // digits are the current PIN.
        assertEquals(sheet.getString(R.string.title_enter_new_pin_twice), b.titleText.text.toString())
        assertEquals(sheet.getString(R.string.subtitle_manage_pin_exists), b.subtitleText.text.toString())
        type(sheet, "135792")
        awaitUntil("the outcome") { sheet.step == CodeEntryMode.MESSAGE }
        // The remove request carries only the current PIN.
        assertEquals("{\"pin\":\"135792\"}", posted("pin/remove").body)
        assertEquals(sheet.getString(R.string.withdraw_pin_removed_text), b.subtitleText.text.toString())
    }

    @Test
    fun forgottenPinIsResetWithTheSentCode() {
        val sheet = openPinSheet()
        val b = sheet.binding!!
        b.forgotButton.performClick()
        // The sheet asks first; the code is sent only once the user agrees.
        assertEquals(CodeEntryMode.MESSAGE, sheet.step)
        assertTrue(backend.received.none { it.target.endsWith("/send-code") })
        // The primary button is the agreement. It triggers the send-code request and moves the
        // sheet to the CODE step.
        b.primaryButton.performClick()
        awaitUntil("the code step") { sheet.step == CodeEntryMode.CODE }
        // Asserts that exactly one send-code request went out.
        posted("pin/reset/send-code")
        b.codeInput.setText("4321")
        b.submitButton.performClick()
        // The step moves to NEW at once, with no wait: the code is not checked here but sent later
        // with the new PIN.
        assertEquals(CodeEntryMode.NEW, sheet.step)
        type(sheet, "246813")
        awaitUntil("the repeat step") { sheet.step == CodeEntryMode.REPEAT }
        type(sheet, "246813")
        awaitUntil("the outcome") { sheet.step == CodeEntryMode.MESSAGE }
        // The reset carries the typed code and the new PIN together.
        assertEquals("{\"code\":\"4321\",\"new_pin\":\"246813\"}", posted("pin/reset").body)
        assertEquals(sheet.getString(R.string.withdraw_pin_reset_text), b.subtitleText.text.toString())
    }

    companion object {
        /**
         * One backend serves every test of the class.
         */
        @BeforeClass
        @JvmStatic
        fun startBackend() = WalletScreens.start()

        @AfterClass
        @JvmStatic
        fun stopBackend() = WalletScreens.stop()
    }
}
