package com.solvifen.app.feature.dordemex.ui.members

import app.agency.member.MemberDetailIntents
import com.solvifen.app.feature.dordemex.ui.AgencyBackend
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.awaitUntil
import com.solvifen.app.feature.dordemex.ui.AgencyBackend.backend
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
import org.robolectric.RuntimeEnvironment

/** A member's progress as the owner's member lists open it (MemberDetailIntents, broker shown): the agency's live preview. */
@RunWith(RobolectricTestRunner::class)
class DordeMexMemberProgressActivityTest {

    @Before
    fun setUp() = AgencyBackend.signIn()

    @After
    fun tearDown() = AgencyBackend.signOut()

    @Test
    fun theMembersLivePreviewIsLoadedUnderItsHeader() {
        val intent = MemberDetailIntents.memberDetailIntent(RuntimeEnvironment.getApplication(), 2002, "Lina", null, false)
        val screen = Robolectric.buildActivity(DordeMexMemberProgressActivity::class.java, intent).setup()
        val progress = screen.get()
        assertEquals("Lina", progress.binding.tvNickname.text.toString())
        awaitUntil("the live preview") { progress.viewModel.stateFlow.value.content != null }
        assertTrue(backend.received.any { it.target == "/api/v1/my-agency/members/2002/live-preview" })
        assertNull(progress.viewModel.stateFlow.value.error)
        screen.pause().stop().destroy()
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() = AgencyBackend.start()

        @AfterClass
        @JvmStatic
        fun stopBackend() = AgencyBackend.stop()
    }
}
