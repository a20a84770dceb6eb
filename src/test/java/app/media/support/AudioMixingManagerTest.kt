/*
 * Exercises AudioMixingManager, a shared object, against a recording engine that counts calls and
 * keeps the last volumes. setUp writes two tracks, saves their order as a then b, attaches the
 * engine with room 7, enables and activates mixing, and registers a listener that keeps every
 * state pushed. tearDown resets that shared state because it outlives each test. The tests cover
 * playing and wrapping to the next track, pause, resume and stop, who may play, and mute.
 */
package app.media.support

import android.content.Context
import app.voice.room.RoomEventListener
import app.voice.room.SeatRoomController
import app.voice.room.VoiceRtcSessionParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AudioMixingManagerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val engine = RecordingEngine()
    /**
     * Nullable because stopping pushes null to listeners, as one test checks.
     */
    private val states = ArrayList<PlaybackState?>()
    private val listener: (PlaybackState?) -> Unit = { states.add(it) }
    private lateinit var first: MusicTrack
    private lateinit var second: MusicTrack

    @Before
    fun setUp() {
        first = track("a")
        second = track("b")
        // The saved order is what playNext walks: a, then b.
        MusicLibrary(context).saveOrder(listOf(first, second))
        AudioMixingManager.attach(engine, 7)
        AudioMixingManager.setEnabled(true)
        // Active mixing lets play reach the engine; one test turns it off to check that.
        AudioMixingManager.setActive(true)
        AudioMixingManager.addListener(listener)
    }

    @After
    fun tearDown() {
        AudioMixingManager.onSessionChange("test")
        AudioMixingManager.listeners.clear()
        AudioMixingManager.setActive(false)
        AudioMixingManager.setPrivileged(false)
        // Drops the library's cache so the next test starts without it.
        MusicLibrary.cache = null
    }

    @Test
    fun playMixesTheTrackAndNextWrapsAround() {
        AudioMixingManager.play(context, first)
        assertEquals(listOf(first.localPath), engine.started)
        assertEquals(7, AudioMixingManager.roomId)
        assertTrue(states.last()!!.isPlaying)
        assertEquals("a", states.last()!!.trackId)

        AudioMixingManager.playNext()
        AudioMixingManager.playNext()
        // From a, the first playNext gives b and the second wraps past the end back to a.
        assertEquals(listOf(first.localPath, second.localPath, first.localPath), engine.started)
        assertEquals(first.id, AudioMixingManager.currentTrack?.id)
    }

    @Test
    fun pauseResumeAndStopGoThroughTheEngine() {
        AudioMixingManager.play(context, first)
        AudioMixingManager.togglePlayPause()
        assertEquals(1, engine.pauses)
        // The first toggle while playing pauses, and the state then reports not playing.
        assertFalse(AudioMixingManager.currentState()!!.isPlaying)
        AudioMixingManager.togglePlayPause()
        assertEquals(1, engine.resumes)
        assertTrue(AudioMixingManager.playing)

        AudioMixingManager.stop("manual_stop")
        assertEquals(1, engine.stops)
        // Stop pushes a null state and clears the current state.
        assertNull(states.last())
        assertNull(AudioMixingManager.currentState())
    }

    @Test
    fun onlyHostOrPrivilegedMemberPlays() {
        AudioMixingManager.setActive(false)
        AudioMixingManager.play(context, first)
        // When mixing is neither active nor privileged, play does not reach the engine.
        assertTrue(engine.started.isEmpty())

        AudioMixingManager.setPrivileged(true)
        AudioMixingManager.play(context, first)
        assertEquals(1, engine.started.size)
        // Losing the right to play stops the music.
        AudioMixingManager.setPrivileged(false)
        assertNull(AudioMixingManager.currentTrack)
        assertEquals(1, engine.stops)
    }

    @Test
    fun muteSilencesLocalAndPublishedMixing() {
        AudioMixingManager.play(context, first)
        AudioMixingManager.setVolume(60)
        assertEquals(60, engine.localVolume)
        AudioMixingManager.toggleMute()
        assertEquals(0, engine.localVolume)
        // Mute zeroes both the local and the published volume.
        assertEquals(0, engine.publishVolume)
        assertTrue(states.last()!!.isMuted)
    }

    private fun track(id: String): MusicTrack {
        // Three bytes are enough: the file must exist, and the engine here only records its path.
        val file = File(context.cacheDir, "$id.mp3").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        return MusicTrack(id, "Track $id", null, 1_000L, null, file.absolutePath, 0L)
    }

    /**
     * Implements the room controller with no audio; a volume of -1 means its setter was never
     * called.
     */
    private class RecordingEngine : SeatRoomController {
        val started = ArrayList<String>()
        var pauses = 0
        var resumes = 0
        var stops = 0
        var localVolume = -1
        var publishVolume = -1

        override fun playAudio(id: Int, path: String): Int = 0.also { started.add(path) }
        override fun pauseAudio(): Int = 0.also { pauses++ }
        override fun resumeAudio(): Int = 0.also { resumes++ }
        override fun stopAudio(): Int = 0.also { stops++ }
        override fun seekAudio(position: Int): Int = 0
        override fun setPlaybackVolume(volume: Int) { localVolume = volume }
        /**
         * setVolume is the published volume and setPlaybackVolume the local one, as the mute test
         * reads them.
         */
        override fun setVolume(volume: Int) { publishVolume = volume }
        override fun getPlaybackPosition(): Int = 0
        override fun getPlaybackDuration(): Int = 0
        override fun loadAudio(id: Int, path: String): Int = 0
        override fun attach(context: Context, connectParams: VoiceRtcSessionParams, roomEventListener: RoomEventListener) {}
        override fun isRoomReady(): Boolean = true
        override fun setMicEnabled(enabled: Boolean) {}
        override fun setRoomToken(token: String) {}
        override fun isMicEnabled(): Boolean = false
        override fun isSpeakerOn(): Boolean = true
        override fun release() {}
        override fun setSpeakerOn(on: Boolean) {}
        override fun disconnect() {}
        override fun setMuted(muted: Boolean) {}
    }
}
