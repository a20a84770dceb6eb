/*
 * Runs the post comments screen under Robolectric with post id 63 and the focus-comment flag. The
 * companion starts a moments backend through ScreenRun and keeps it for the class. Because that
 * backend's received list outlives each test, setUp clears it before signing in. The test waits
 * for the served comment and post text, sends a comment with padding, and waits until the comment
 * shows in the list. It then checks the single POST's path, its trimmed content, and that the
 * input was emptied.
 */
package com.solvifen.app.feature.dynamic.comments

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.solvifen.app.R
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
import stub.backend.StubBackend

/** A post's comments screen as a feed row opens it (`extra_post_id`): the served post and comment, and a sent comment. */
@RunWith(RobolectricTestRunner::class)
class DynamicCommentsActivityTest {

    @Before
    fun setUp() {
        // Clearing here keeps the single POST check below limited to requests made by this test.
        backend.received.clear()
        ScreenRun.signIn()
    }

    @After
    fun tearDown() = ScreenRun.signOut()

    @Test
    fun showsThePostAndItsCommentsAndSendsAComment() {
        val intent = Intent(ScreenRun.context, DynamicCommentsActivity::class.java)
            .putExtra(DynamicCommentsActivity.EXTRA_POST_ID, 63)
            .putExtra(DynamicCommentsActivity.EXTRA_FOCUS_COMMENT, true)
        val screen = Robolectric.buildActivity(DynamicCommentsActivity::class.java, intent).setup()
        val comments = screen.get()
        // Every text check reads only this list's texts, so text elsewhere on the screen cannot
        // satisfy them.
        val list = comments.findViewById<View>(R.id.recycler_view)
        awaitUntil("the served comment") { "Lovely view" in texts(list) }
        // The post's own text shares the list with its comments.
        assertTrue("Harbour lights" in texts(list))

        val input = comments.findViewById<EditText>(R.id.comment_input)
        // The surrounding spaces test trimming: both the displayed comment and the sent content
        // must read without them.
        input.setText(" Agreed ")
        comments.findViewById<View>(R.id.send_button).performClick()
        awaitUntil("the sent comment") { "Agreed" in texts(list) }

        // single fails if the send posted twice or not at all.
        val request = backend.received.single { it.method == "POST" }
        // The post id from the extra goes into the path, and viewer_user_id=1001 is the viewer
        // query that every dynamic request in these tests carries.
        assertEquals("/api/v1/dynamic/posts/63/comments?viewer_user_id=1001", request.target)
        assertTrue(request.body, "\"content\":\"Agreed\"" in request.body)
        // The input is emptied once the comment has been sent.
        assertEquals("", input.text.toString())
        screen.pause().stop().destroy()
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // The started backend is kept in the companion so setUp and stopBackend work on the
            // same instance.
            backend = ScreenRun.startBackend("moments")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
