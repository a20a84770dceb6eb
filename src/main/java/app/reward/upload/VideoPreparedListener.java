/*
 * When the MediaPlayer is prepared, passes its duration in milliseconds to the view's optional
 * onReady callback. It then starts playback only if the view's isLooping flag is set.
 */
package app.reward.upload;

import android.media.MediaPlayer;

import com.solvifen.app.feature.rewardscenter.ui.LoopingVideoView;
import kotlin.jvm.functions.Function1;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final LoopingVideoView view;

    public VideoPreparedListener(LoopingVideoView loopingVideoView) {
        this.view = loopingVideoView;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        LoopingVideoView loopingVideoView = this.view;
        Function1 oneArgFunction = loopingVideoView.onReady;
        if (oneArgFunction != null) {
            // The callback runs before start, so it sees the player prepared but not yet playing.
            oneArgFunction.invoke(Integer.valueOf(mediaPlayer.getDuration()));
        }
        if (loopingVideoView.isLooping) {
            mediaPlayer.start();
        }
    }
}
