/*
 * Shows the follow prompt card on a bare themed activity and checks the host's name taken from its
 * arguments. It then verifies that the follow button sets a fragment result carrying the host's id
 * under the follow key and dismisses the card. The result listener is registered with the activity
 * as its lifecycle owner before the card is shown, so the result is delivered while the activity
 * is started.
 */
package app.ui.follow

import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.solvifen.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The room's follow prompt card, shown as FollowPromptController shows it: the host's name, and its follow button handing the host back. */
@RunWith(RobolectricTestRunner::class)
class UserCardFragmentTest {
    @Test
    fun showsTheHostAndHandsBackTheFollow() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.Theme_App)
        val room = controller.setup().get()
        val followed = ArrayList<Bundle>()
        // Every delivered bundle is collected, so the later list check also proves the result
        // arrived exactly once.
        room.supportFragmentManager.setFragmentResultListener("voice_room_follow_prompt.follow", room) { _, result -> followed += result }

        // The avatar is an empty string; only the name and id are checked.
        val card = UserCardFragment().apply { arguments = bundleOf("owner_id" to 2002, "name" to "Tomas Reed", "avatar" to "") }
        card.show(room.supportFragmentManager, "LantaRenFollowPromptSheet")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Tomas Reed", card.requireView().findViewById<TextView>(R.id.tvName).text.toString())

        card.requireView().findViewById<android.view.View>(R.id.btnUpgrade).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(2002), followed.map { it.getInt("user_id") })
        // The card has removed itself from the fragment manager after the click.
        assertFalse(card.isAdded)
        controller.pause().stop().destroy()
    }
}
