package app.voice

import android.media.MediaPlayer
import androidx.lifecycle.lifecycleScope
import app.chat.message.VoiceMessage
import app.chat2.ChatActivityFieldRef
import app.util3.AppUtils
import com.solvifen.app.feature.main.ChatMessagesActivity
import java.util.concurrent.Executor
import kotlin.reflect.KMutableProperty0
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/** What the release of a voice row's player reads and clears (VoicePlaybackReleaser). */
class PlaybackDeps(
    val mediaPlayer: KMutableProperty0<MediaPlayer?>,
    val playingMessageId: KMutableProperty0<Long?>,
    val playbackTickerJob: KMutableProperty0<Job?>,
    val releaseExecutor: Executor,
    /** Shows the playing row (null: none) at a position in ms. */
    val voicePlaybackAdapter: (Long?, Long) -> Unit,
)

/** The player listeners' view of a playback: its scope, the current player and the position ticker. */
class VoicePlayerState(
    @JvmField val context: CoroutineScope,
    @JvmField val playerRef: ChatActivityFieldRef,
    @JvmField val coroutineRef: ChatActivityFieldRef,
)

/**
 * Plays the chat's voice rows, one at a time: a tap on the playing row stops it, a tap on another row plays that one from
 * its start. The listeners (PlaybackPreparedListener, PlaybackCompletionListener, PlaybackErrorListener) start the
 * prepared player and end the playback; the row shows its position while it plays.
 */
class VoicePlayback(private val activity: ChatMessagesActivity) {
    val deps = PlaybackDeps(activity::mediaPlayer, activity::playingMessageId, activity::playbackJob, VoicePlaybackReleaser.releaseExecutor) { id, positionMs ->
        activity.chatAdapter.playingId = id
        activity.chatAdapter.playbackPosition = positionMs
        activity.chatAdapter.notifyDataSetChanged()
    }
    @JvmField val state = VoicePlayerState(
        activity.lifecycleScope,
        ChatActivityFieldRef(0, 5, ChatMessagesActivity::class.java, activity, "mediaPlayer", "getMediaPlayer()Landroid/media/MediaPlayer;"),
        ChatActivityFieldRef(0, 7, ChatMessagesActivity::class.java, activity, "playbackJob", "getPlaybackJob()Lkotlinx/coroutines/Job;"),
    )

    fun toggle(message: VoiceMessage) {
        val wasPlaying = deps.playingMessageId.get() == message.id
        onPlaybackFinished()
        if (wasPlaying) return
        val player = MediaPlayer()
        deps.mediaPlayer.set(player)
        deps.playingMessageId.set(message.id)
        deps.voicePlaybackAdapter(message.id, 0L)
        player.setOnPreparedListener(PlaybackPreparedListener(this, message))
        player.setOnCompletionListener(PlaybackCompletionListener(this))
        player.setOnErrorListener(PlaybackErrorListener(this, message))
        try {
            player.setDataSource(AppUtils.normalizeMediaUrl(message.audioUrl) ?: message.audioUrl)
            player.prepareAsync()
        } catch (e: Exception) {
            onPlaybackFinished()
        }
    }

    fun onPlaybackFinished() = VoicePlaybackReleaser(deps).release()
}

/** Shows the playing row's position every 200 ms while its player is the current one. */
class PlaybackCoroutine(private val playback: VoicePlayback, private val messageId: Long) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (true) {
            val player = playback.deps.mediaPlayer.get() ?: return
            playback.deps.voicePlaybackAdapter(messageId, player.currentPosition.toLong())
            delay(200)
        }
    }
}
