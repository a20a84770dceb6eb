package com.solvifen.app.feature.voice.music

import android.Manifest
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.media.support.MusicLibrary
import com.solvifen.app.R
import com.solvifen.app.feature.ScreenRun
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The device music scan the playlist opens: with the audio permission granted it lists the audio files found on the
 * device (Robolectric's MediaStore has none, so the public folders are walked), the search keeps those whose title
 * holds the text, and a tapped file is copied into the room music library and shows as added.
 */
@RunWith(RobolectricTestRunner::class)
class LocalMusicScanActivityTest {

    @Before
    fun setUp() {
        // The library's list is kept process-wide; this test starts from the (empty) stored one.
        MusicLibrary.cache = null
    }

    @After
    fun tearDown() {
        MusicLibrary.cache = null
    }

    @Test
    fun audioFileFoundOnTheDeviceIsSearchedAndAddedToTheRoomLibrary() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        val music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).apply { mkdirs() }
        val song = File(music, "Evening Song.mp3").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        File(music, "Morning.m4a").writeBytes(byteArrayOf(5, 6))
        File(music, "notes.txt").writeText("not audio")

        val screen = Robolectric.buildActivity(LocalMusicScanActivity::class.java).setup()
        val scan = screen.get()
        ScreenRun.awaitUntil("the scanned files") { scan.items.isNotEmpty() }
        assertEquals(setOf("Evening Song", "Morning"), scan.items.map { it.title }.toSet())

        scan.searchEdit.setText("EVEN")
        shadowOf(Looper.getMainLooper()).idle()
        val list = scan.findViewById<RecyclerView>(R.id.music_scan_list)
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Evening Song", row.findViewById<TextView>(R.id.music_scan_title).text.toString())
        assertEquals(View.GONE, scan.emptyView.visibility)

        row.findViewById<TextView>(R.id.music_scan_action).performClick()
        ScreenRun.awaitUntil("the import") { ShadowToast.getTextOfLatestToast() == scan.getString(R.string.msg_music_new_song_added) }
        val track = MusicLibrary(scan).loadTracks().single()
        assertEquals("Evening Song", track.title)
        assertArrayEquals(song.readBytes(), File(track.localPath).readBytes())
        shadowOf(Looper.getMainLooper()).idle()
        val action = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.music_scan_action)
        assertEquals(scan.getString(R.string.music_scan_added), action.text.toString())
        assertFalse(action.isEnabled)

        scan.searchEdit.setText("jazz")
        assertEquals(View.VISIBLE, scan.emptyView.visibility)
        screen.pause().stop().destroy()
    }
}
