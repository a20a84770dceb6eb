package com.solvifen.app.feature.main.c2c

import android.content.Intent
import android.widget.TextView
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

/** The paid chat and call settings, opened as the Messages tab's menu button opens them: the served settings, and a save. */
@RunWith(RobolectricTestRunner::class)
class C2CChatSettingsActivityTest {
    @Before fun setUp() = ChatTestBackend.signIn()

    @After fun tearDown() = ChatTestBackend.signOut()

    @Test
    fun showsTheServedSettingsAndSavesThem() {
        val intent = Intent(RuntimeEnvironment.getApplication(), C2CChatSettingsActivity::class.java)
        val activity = Robolectric.buildActivity(C2CChatSettingsActivity::class.java, intent).setup().get()
        awaitUntil("the call settings") { backend.received.any { it.target == "/api/v1/calls/settings?user_id=1001" } }
        awaitUntil("the bound settings") { activity.findViewById<TextView>(R.id.c2c_settings_private_tier_value).text.toString() == "100" }
        assertTrue(activity.findViewById<TextView>(R.id.c2c_settings_private_info).text.toString().endsWith(activity.getString(R.string.c2c_chat_settings_receiver_level_format, "3")))

        activity.findViewById<TextView>(R.id.c2c_settings_save).performClick()
        awaitUntil("both saves") { backend.received.count { it.method == "PUT" } == 2 }
        val chat = backend.received.single { it.method == "PUT" && it.target == "/api/v1/chat/c2c/settings?user_id=1001" }
        assertEquals("paid", JSONObject(chat.body).getString("pricing_mode"))
        assertEquals(41, JSONObject(chat.body).getInt("selected_tier_option_id"))
        val call = backend.received.single { it.method == "PUT" && it.target == "/api/v1/calls/settings?user_id=1001" }
        assertEquals("free", JSONObject(call.body).getString("pricing_mode"))
    }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = ChatTestBackend.start()

        @AfterClass @JvmStatic fun stopBackend() = ChatTestBackend.stop()
    }
}
