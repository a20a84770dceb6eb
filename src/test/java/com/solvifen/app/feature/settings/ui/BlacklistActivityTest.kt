/*
 * Opens the blacklist screen and waits until the served blocked user's name is visible. It then
 * clicks the first row and confirms the consent dialog, and expects a single DELETE whose path
 * carries that user's id.
 */
package com.solvifen.app.feature.settings.ui

import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The blacklist shows the served users; confirming an unblock removes the user on the server. */
@RunWith(RobolectricTestRunner::class)
class BlacklistActivityTest : SignedInScreenTest() {

    @Test
    fun showsBlockedUsersAndUnblocks() {
        val screen = Robolectric.buildActivity(BlacklistActivity::class.java).setup().get()
        awaitUntil("the served blacklist") { viewWithText(screen.window.decorView, "Omar Blocked") != null }
        assertTrue(backend.received.any { it.target.startsWith("/api/v1/settings/blacklist?user_id=1001") })

        // Row 0 holds the served user. Its click opens a consent dialog, which is confirmed at
        // once.
        screen.findViewById<RecyclerView>(R.id.blacklist_list).getChildAt(0).performClick()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.consentConfirm).performClick()
        awaitUntil("the unblock") { backend.received.any { it.method == "DELETE" } }
        // The unblock is found by its DELETE method alone, and single fails if more than one was
        // sent. The path ends in the user id 2002, with the signed-in user 1001 as the query.
        assertEquals("/api/v1/settings/blacklist/2002?user_id=1001", backend.received.single { it.method == "DELETE" }.target)
    }
}
