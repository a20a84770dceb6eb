/*
 * Checks the chat and call settings screen against the shared chat backend: loading fetches both
 * the chat settings and the call settings, and the form shows the served tier and receiver level.
 * Turning call availability on and saving sends one PUT for each kind of settings and then starts
 * the check for a waiting call, seen as a match status request. The screen's ActivityController is
 * kept in a field so that tearDown can take it through pause, stop and destroy before it
 * unregisters the foreground tracker the test registered.
 */
package com.solvifen.app.feature.main.c2c

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import app.chat.model.AppForegroundTracker
import app.chat2.ChatTestBackend
import app.chat2.ChatTestBackend.awaitUntil
import app.chat2.ChatTestBackend.backend
import com.solvifen.app.R
import org.json.JSONObject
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

/**
 * The paid chat and call settings, opened as the Messages tab's menu button opens them: the served settings, and a save
 * that makes the user available for calls, which starts the check for a call waiting for them.
 */
@RunWith(RobolectricTestRunner::class)
class C2CChatSettingsActivityTest {
    /**
     * Signs in user 1001, the user_id that every expected target carries.
     */
    @Before fun setUp() = ChatTestBackend.signIn()

    /**
     * Holds the controller for tearDown; it stays null if a test fails before building the screen.
     */
    private var screen: ActivityController<C2CChatSettingsActivity>? = null

    @After
    fun tearDown() {
        // The ?. chain does nothing when no screen was built.
        screen?.pause()?.stop()?.destroy()
        // Undoes the test's registration after the screen is destroyed, so the tracker has already
        // received the screen's stop and destroy callbacks.
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(AppForegroundTracker)
        ChatTestBackend.signOut()
    }

    @Test
    fun showsTheServedSettingsAndSavesThem() {
        val app = RuntimeEnvironment.getApplication()
        // The app's foreground tracker counts this test's screens (each test has its own application).
        app.registerActivityLifecycleCallbacks(AppForegroundTracker)
        // setup() runs create, start and resume, and the controller is stored before get() so that
        // tearDown can close it.
        val activity = Robolectric.buildActivity(C2CChatSettingsActivity::class.java, Intent(app, C2CChatSettingsActivity::class.java)).setup()
            .also { screen = it }.get()
        awaitUntil("the call settings") { backend.received.any { it.target == "/api/v1/calls/settings?user_id=1001" } }
        // The settings load asynchronously; "100" is the served private tier's value.
        awaitUntil("the bound settings") { activity.findViewById<TextView>(R.id.c2c_settings_private_tier_value).text.toString() == "100" }
        // endsWith, because the info text has other content before the formatted receiver level,
        // here 3.
        assertTrue(activity.findViewById<TextView>(R.id.c2c_settings_private_info).text.toString().endsWith(activity.getString(R.string.c2c_chat_settings_receiver_level_format, "3")))

        // The paid switch is set from the served call settings, so waiting for it means they are
        // bound before the availability row is toggled.
        awaitUntil("the paid call settings") { activity.findViewById<CompoundButton>(R.id.c2c_settings_call_paid_switch).isChecked }
        // Tapping the row turns call availability on, which the call PUT below must report as
        // true.
        activity.findViewById<View>(R.id.c2c_settings_call_availability_row).performClick()
        activity.findViewById<TextView>(R.id.c2c_settings_save).performClick()
        // Exactly two PUTs are expected: one for the chat settings and one for the call settings.
        awaitUntil("both saves") { backend.received.count { it.method == "PUT" } == 2 }
        val chat = backend.received.single { it.method == "PUT" && it.target == "/api/v1/chat/c2c/settings?user_id=1001" }
        assertEquals("paid", JSONObject(chat.body).getString("pricing_mode"))
        // 41 is the tier option the served settings select; this test does not change it.
        assertEquals(41, JSONObject(chat.body).getInt("selected_tier_option_id"))
        val call = backend.received.single { it.method == "PUT" && it.target == "/api/v1/calls/settings?user_id=1001" }
        assertEquals(true, JSONObject(call.body).getBoolean("is_available_for_calls"))
        // Being available for calls starts the waiting call check, a request to match/status for
        // this user.
        awaitUntil("the waiting call check") { backend.received.any { it.target == "/api/v1/calls/match/status?user_id=1001" } }
    }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = ChatTestBackend.start()

        @AfterClass @JvmStatic fun stopBackend() = ChatTestBackend.stop()
    }
}
