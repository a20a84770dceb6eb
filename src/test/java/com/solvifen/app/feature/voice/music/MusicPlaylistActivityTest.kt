package com.solvifen.app.feature.voice.music

import android.Manifest
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.media.support.AudioMixingManager
import app.media.support.MusicLibrary
import app.media.support.MusicTrack
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import com.solvifen.app.feature.voice.RoomRun
import java.io.File
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.backend.StubBackend

/**
 * The room's music playlist (the host's more-tools menu opens it in a room reached from the home tab): an empty
 * library offers the device scan; the library's tracks are listed with their count, a track's play waits for a voice
 * engine that lets the user mix music (none here), and a track removed through its row menu leaves the library and
 * the list.
 */
@RunWith(RobolectricTestRunner::class)
class MusicPlaylistActivityTest {

    @Before
    fun setUp() {
        MusicLibrary.cache = null
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
    }

    @After
    fun tearDown() {
        RoomRun.reset()
        ScreenRun.signOut()
        MusicLibrary.cache = null
    }

    @Test
    fun libraryTracksAreListedAndOneIsRemovedThroughItsMenu() {
        // The room's owner opens the playlist from the room's more-tools menu.
        ScreenRun.signIn(2002)
        val roomScreen = RoomRun.enter("Evening Lounge", "Sara")
        RoomRun.tool(roomScreen.get(), R.string.room_tool_music)
        val toPlaylist = shadowOf(roomScreen.get()).nextStartedActivity
        val empty = Robolectric.buildActivity(MusicPlaylistActivity::class.java, toPlaylist).setup()
        assertEquals(View.VISIBLE, empty.get().findViewById<View>(R.id.layout_empty).visibility)
        empty.get().findViewById<View>(R.id.btn_scan).performClick()
        assertEquals(LocalMusicScanActivity::class.java.name, shadowOf(empty.get()).nextStartedActivity.component!!.className)
        empty.pause().stop().destroy()

        val dir = File(ScreenRun.context.filesDir, "voice_music").apply { mkdirs() }
        val tracks = listOf("Evening Song", "Morning").mapIndexed { i, title ->
            val file = File(dir, "t$i.mp3").apply { writeBytes(byteArrayOf(1, 2)) }
            MusicTrack("t$i", title, "3:25 | Live", 205_000, null, file.path, 1L + i)
        }
        MusicLibrary(ScreenRun.context).saveOrder(tracks)
        MusicLibrary.cache = null

        val screen = Robolectric.buildActivity(MusicPlaylistActivity::class.java, toPlaylist).setup()
        val playlist = screen.get()
        val list = playlist.findViewById<RecyclerView>(R.id.rv_tracks)
        ScreenRun.awaitUntil("the listed tracks") { list.adapter!!.itemCount == 2 }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, playlist.findViewById<View>(R.id.layout_list).visibility)
        assertEquals(playlist.getString(R.string.music_playlist_total, "2"), playlist.findViewById<TextView>(R.id.tv_total).text.toString())
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Evening Song", first.findViewById<TextView>(R.id.music_item_title).text.toString())

        // No voice engine here lets the user mix music into the room: nothing plays and the mini player stays hidden.
        first.findViewById<View>(R.id.music_item_play).performClick()
        assertNull(AudioMixingManager.currentTrack)
        assertEquals(View.GONE, playlist.findViewById<View>(R.id.miniPlayer).visibility)

        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = checkNotNull(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow).contentView.let { listIn(it)!! }
        assertEquals(playlist.getString(R.string.playlist_remove), (menu.adapter.getItem(0) as MenuItem).title.toString())
        menu.performItemClick(menu.adapter.getView(0, null, menu), 0, 0)
        ScreenRun.awaitUntil("the removed track") { list.adapter!!.itemCount == 1 }
        assertEquals(listOf("Morning"), MusicLibrary(playlist).loadTracks().map { it.title })
        MusicLibrary.cache = null
        assertEquals(listOf("t1"), MusicLibrary(playlist).loadTracks().map { it.id })
        assertEquals(playlist.getString(R.string.music_playlist_total, "1"), playlist.findViewById<TextView>(R.id.tv_total).text.toString())
        screen.pause().stop().destroy()
        roomScreen.pause().stop().destroy()
    }

    /** The row menu's item list in the popup's views. */
    private fun listIn(view: android.view.View): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { listIn(view.getChildAt(it)) }
        else -> null
    }

    companion object {
        private lateinit var backend: StubBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = ScreenRun.startBackend("voice")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
