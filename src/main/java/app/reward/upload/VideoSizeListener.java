/*
 * Stores the video's reported width and height on the LoopingVideoView and then recomputes its
 * transform.
 */
package app.reward.upload;

import android.media.MediaPlayer;

import com.solvifen.app.feature.rewardscenter.ui.LoopingVideoView;

public final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    public final LoopingVideoView view;

    public VideoSizeListener(LoopingVideoView loopingVideoView) {
        this.view = loopingVideoView;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i2) {
        LoopingVideoView loopingVideoView = this.view;
        // Both sizes are stored before updateVideoTransform runs, so it reads a matching pair.
        loopingVideoView.videoWidth = i;
        loopingVideoView.videoHeight = i2;
        loopingVideoView.updateVideoTransform();
    }
}
