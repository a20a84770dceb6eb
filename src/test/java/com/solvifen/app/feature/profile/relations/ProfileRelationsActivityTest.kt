package com.solvifen.app.feature.profile.relations

import androidx.recyclerview.widget.RecyclerView
import app.profile.relations.PageFragment
import app.profile.relations.RelationType
import app.profile.relations.UserListCache
import app.session2.FakeAndroidKeyStore
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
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
import stub.backend.StubBackend

/** The fans list, opened as the Me tab's fans row opens it, showing the served fan; a row opens that fan's home. */
@RunWith(RobolectricTestRunner::class)
class ProfileRelationsActivityTest {
    @Before
    fun setUp() {
        backend.received.clear()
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
        val intent = ProfileRelationsActivity.createRelationsIntent(ScreenRun.context, RelationType.FANS, 1001, mapOf(RelationType.FANS to 7))
        val screen = Robolectric.buildActivity(ProfileRelationsActivity::class.java, intent).setup()
        val relations = screen.get()
        assertEquals(2, relations.pages.indexOf(RelationType.FANS))
        ScreenRun.awaitUntil("the served fan") { "Omar Ruiz" in ScreenRun.texts(relations.binding.rootLayout) }
        assertEquals("GET", backend.received.single { it.target.startsWith("/api/v1/profile/1001/fans") }.method)
        assertTrue(relations.binding.titleText.text.toString(), relations.binding.titleText.text.contains("7"))

        val page = relations.supportFragmentManager.fragments.filterIsInstance<PageFragment>()
            .single { it.binding?.root?.let { root -> "Omar Ruiz" in ScreenRun.texts(root) } == true }
        val row = page.binding!!.list.findViewHolderForAdapterPosition(0) as RecyclerView.ViewHolder
        row.itemView.performClick()
        val home = shadowOf(relations).nextStartedActivity
        assertEquals(UserHomeActivity::class.java.name, home.component?.className)
        assertEquals(4004, home.getIntExtra("extra_user_id", 0))
        screen.pause().stop().destroy()
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            FakeAndroidKeyStore.install()
            backend = ScreenRun.startBackend("profile")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
