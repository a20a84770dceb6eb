/*
 * Reports a MediaPlayer error to the LoopingVideoView's optional onError callback. The what and
 * extra codes are not passed on.
 */
package app.reward.upload;

import android.media.MediaPlayer;

import com.solvifen.app.feature.rewardscenter.ui.LoopingVideoView;
import kotlin.jvm.functions.Function0;

public final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final LoopingVideoView view;

    public VideoErrorListener(LoopingVideoView loopingVideoView) {
        this.view = loopingVideoView;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        Function0 function0 = this.view.onError;
        if (function0 != null) {
            function0.invoke();
        }
        // Returning true marks the error as handled, so MediaPlayer does not then call its
        // OnCompletionListener.
        return true;
    }
}
