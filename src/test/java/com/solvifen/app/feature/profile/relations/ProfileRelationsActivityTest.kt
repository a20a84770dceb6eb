/*
 * Drives ProfileRelationsActivity under Robolectric through intents from createRelationsIntent,
 * against a stub backend serving the "profile" fixtures. Each test signs in as user 1001 and waits
 * with ScreenRun.awaitUntil until a served name appears. It then picks the PageFragment whose view
 * shows that name and acts on its list rows. The backend's received log and UserListCache are
 * static and shared by all tests, so setUp clears both and tearDown clears the cache again,
 * keeping one test's requests and loaded lists out of the next. Started activities are only read
 * from the Robolectric shadow, never launched.
 */
package com.solvifen.app.feature.profile.relations

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.joincode.CodeEntryDialog
import app.profile.relations.UserViewHolder
import com.solvifen.app.R
import com.solvifen.app.feature.voice.LantaRenActivity
import app.profile.relations.PageFragment
import app.profile.relations.RelationType
import app.profile.relations.UserListCache
import app.session2.FakeAndroidKeyStore
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import java.io.File
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.StubBackend

/**
 * The relations lists, opened as the Me tab's rows open them: the served fan, whose row opens their home; the search
 * over the friends; a friend's in-room badge entering their room, or asking the code of their locked room and joining
 * it with the code, and staying when the room lookup fails.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileRelationsActivityTest {
    @Before
    fun setUp() {
        // received keeps growing across tests on the one class-wide backend; without clearing it,
        // the single{} lookups below would also see earlier tests' requests.
        backend.received.clear()
        // Cleared so each test's lists come from the backend and not from users an earlier test
        // cached.
        UserListCache.cache.clear()
        ScreenRun.signIn(1001)
    }

    @After
    fun tearDown() {
        UserListCache.cache.clear()
        ScreenRun.signOut()
    }

    @Test
    fun fansPageShowsTheServedFanAndOpensTheirHome() {
        // The counts map gives 7 fans, which the title is later expected to contain.
        val intent = ProfileRelationsActivity.createRelationsIntent(ScreenRun.context, RelationType.FANS, 1001, mapOf(RelationType.FANS to 7))
        val screen = Robolectric.buildActivity(ProfileRelationsActivity::class.java, intent).setup()
        val relations = screen.get()
        // FANS is at index 2 of pages, so the fans page is the third one.
        assertEquals(2, relations.pages.indexOf(RelationType.FANS))
        ScreenRun.awaitUntil("the served fan") { "Omar Ruiz" in ScreenRun.texts(relations.binding.rootLayout) }
        // single{} also fails if the fans list was fetched more than once.
        assertEquals("GET", backend.received.single { it.target.startsWith("/api/v1/profile/1001/fans") }.method)
        assertTrue(relations.binding.titleText.text.toString(), relations.binding.titleText.text.contains("7"))

        // Several PageFragments can exist at once. The one holding the served fan is picked by its
        // visible text, and single fails when none or more than one matches.
        val page = relations.supportFragmentManager.fragments.filterIsInstance<PageFragment>()
            .single { it.binding?.root?.let { root -> "Omar Ruiz" in ScreenRun.texts(root) } == true }
        // Adapter position 0 is the served fan's row.
        val row = page.binding!!.list.findViewHolderForAdapterPosition(0) as RecyclerView.ViewHolder
        row.itemView.performClick()
        // nextStartedActivity takes the intent off the shadow's queue, so it can be read only
        // once.
        val home = shadowOf(relations).nextStartedActivity
        assertEquals(UserHomeActivity::class.java.name, home.component?.className)
        // The fan's user id from the fixture reaches UserHomeActivity as extra_user_id.
        assertEquals(4004, home.getIntExtra("extra_user_id", 0))
        screen.pause().stop().destroy()
    }

    /** The friends page, once it shows the served friend. */
    private fun openFriends(): Pair<ProfileRelationsActivity, PageFragment> {
        // An empty counts map, so the friends page opens with no preset counts.
        val intent = ProfileRelationsActivity.createRelationsIntent(ScreenRun.context, RelationType.FRIENDS, 1001, emptyMap())
        val relations = Robolectric.buildActivity(ProfileRelationsActivity::class.java, intent).setup().get()
        ScreenRun.awaitUntil("the served friend") { "Lio Grant" in ScreenRun.texts(relations.binding.rootLayout) }
        val page = relations.supportFragmentManager.fragments.filterIsInstance<PageFragment>()
            .single { it.binding?.root?.let { root -> "Lio Grant" in ScreenRun.texts(root) } == true }
        return relations to page
    }

    @Test
    fun searchFiltersTheLoadedFriends() {
        val (relations, page) = openFriends()
        // The click on pagerView comes before typing. sectionThree is cast to EditText and used as
        // the query field.
        relations.binding.pagerView.performClick()
        val query = relations.binding.sectionThree as EditText
        // A query that no loaded friend matches turns on the page's empty state with the
        // empty-search text.
        query.setText("zz")
        ScreenRun.awaitUntil("the empty search") { page.binding!!.emptyState.visibility == View.VISIBLE }
        assertEquals(relations.getString(R.string.profile_empty_search), page.binding!!.emptyText.text.toString())
        // Filtering runs over the friends already loaded. A lowercase query still matches the
        // capitalised name, so the match ignores case.
        query.setText("lio")
        ScreenRun.awaitUntil("the matching friend") { "Lio Grant" in ScreenRun.texts(page.binding!!.list) }
    }

    @Test
    fun inRoomBadgeEntersTheFriendsRoom() {
        val (relations, page) = openFriends()
        // A lambda rather than a value, so the row's holder and its actionView are looked up again
        // on every call while the list may rebind.
        val badge = { (page.binding!!.list.findViewHolderForAdapterPosition(0) as UserViewHolder).actionView }
        // A click before the badge becomes visible would act on a hidden view.
        ScreenRun.awaitUntil("the in-room badge") { badge().visibility == View.VISIBLE }
        badge().performClick()
        // peek leaves the intent in the queue, so nextStartedActivity below can still read it.
        ScreenRun.awaitUntil("the room") { shadowOf(relations).peekNextStartedActivity() != null }
        // The badge first asks for the friend's current room. The room id in that answer, 77 in
        // the fixture, is what the started room receives.
        assertTrue(backend.received.any { it.target == "/api/v1/voice/users/6006/current-room" })
        val room = shadowOf(relations).nextStartedActivity
        assertEquals(LantaRenActivity::class.java.name, room.component?.className)
        assertEquals(77, room.getIntExtra("extra_room_id", 0))
    }

    @Test
    fun lockedRoomBadgeAsksTheCodeAndJoinsTheRoomWithIt() {
        val (relations, page) = openFriends()
        // Mara's room answers the first join with "password required".
        val badge = { (page.binding!!.list.findViewHolderForAdapterPosition(1) as UserViewHolder).actionView }
        ScreenRun.awaitUntil("Mara's in-room badge") { badge().visibility == View.VISIBLE }
        badge().performClick()
        // The code dialog opens after the first join is refused. Waiting for its view makes
        // digitFields usable.
        ScreenRun.awaitUntil("the join code") { relations.supportFragmentManager.findFragmentByTag("ProfileRelationsJoinPasscode")?.view != null }
        val dialog = relations.supportFragmentManager.findFragmentByTag("ProfileRelationsJoinPasscode") as CodeEntryDialog
        "246813".forEachIndexed { i, digit -> dialog.digitFields[i].setText(digit.toString()) }
        dialog.requireView().findViewById<TextView>(R.id.confirmButton).performClick()
        ScreenRun.awaitUntil("the join with the code") { backend.received.any { "password=" in it.target } }
        // The retry joins room 88 as user 1001, with the typed code sent as the password query
        // parameter.
        assertEquals("/api/v1/voice/rooms/88?user_id=1001&password=246813", backend.received.single { "password=" in it.target }.target)
    }

    @Test
    fun inRoomBadgeStaysWhenTheRoomLookupFails() {
        val (relations, page) = openFriends()
        val badge = { (page.binding!!.list.findViewHolderForAdapterPosition(0) as UserViewHolder).actionView }
        ScreenRun.awaitUntil("the in-room badge") { badge().visibility == View.VISIBLE }
        // Lio's room lookup answers with a server error.
        val status = File(File(checkNotNull(javaClass.getResource("/backend/profile")).toURI()), "GET/api/v1/voice/users/6006/current-room.status")
        status.writeText("500")
        try {
            badge().performClick()
            ScreenRun.awaitUntil("the failure message") { relations.getString(R.string.message_0ef8) in ScreenRun.texts(relations.window.decorView) }
        } finally {
            // Deleted in finally, so the folder is restored even if the wait times out, and later
            // tests get the ordinary answer.
            status.delete()
        }
        // After the failure the badge is still shown and no activity has been started.
        assertEquals(View.VISIBLE, badge().visibility)
        assertNull(shadowOf(relations).peekNextStartedActivity())
    }

    companion object {
        /**
         * One backend for the whole class, shared by every test.
         */
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // The key store fake is installed before the backend starts and before any test signs
            // in.
            FakeAndroidKeyStore.install()
            backend = ScreenRun.startBackend("profile")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
