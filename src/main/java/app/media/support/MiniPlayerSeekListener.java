/*
 * Serves the mini player's two seek bars with one listener class: type 0 drives playback position,
 * any other type drives pitch. During a drag the position bar only refreshes the current-time
 * label, while the pitch bar reports each user value at once. Touch start marks the matching
 * DownloadTimeoutWatcher as tracking and clears its stored value. On release the watcher receives
 * the final value and a deadline of clock plus delayMillis, so allowsProgress rejects far-off
 * player updates during that window; only the position bar then reports the seek.
 */
package app.media.support;

import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvifen.app.feature.voice.music.MusicMiniPlayerView;

public final class MiniPlayerSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final int type;
    public final MusicMiniPlayerView view;

    public MiniPlayerSeekListener(MusicMiniPlayerView musicMiniPlayerView, int type) {
        this.type = type;
        this.view = musicMiniPlayerView;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (this.type) {
            case 0:
                // Seeking is reported only on release, so a drag only previews the time;
                // programmatic changes with fromUser false leave the label alone.
                if (fromUser) {
                    MusicMiniPlayerView musicMiniPlayerView = this.view;
                    String timeText = MusicMiniPlayerView.formatTime(progress);
                    TextView textView = musicMiniPlayerView.currentTimeText;
                    textView.setText(timeText);
                    break;
                }
                break;
            default:
                if (fromUser) {
                    // Unlike position, pitch is sent on every user step without waiting for
                    // release.
                    kotlin.jvm.functions.Function1 function1 = this.view.onPitchChanged;
                    if (function1 != null) {
                        function1.invoke(Integer.valueOf(progress));
                        break;
                    }
                }
                break;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        MusicMiniPlayerView musicMiniPlayerView = this.view;
        switch (this.type) {
            case 0:
                DownloadTimeoutWatcher progressThrottle = musicMiniPlayerView.progressThrottle;
                // While tracking is set, allowsProgress rejects every value, so player updates
                // cannot move the bar from under the finger.
                progressThrottle.tracking = true;
                progressThrottle.pending = null;
                break;
            default:
                DownloadTimeoutWatcher pitchThrottle = musicMiniPlayerView.pitchThrottle;
                pitchThrottle.tracking = true;
                pitchThrottle.pending = null;
                break;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        MusicMiniPlayerView musicMiniPlayerView = this.view;
        switch (this.type) {
            case 0:
                // The released value comes from the view's progressBar field, not from the seekBar
                // parameter.
                ProgressBar progressBar = musicMiniPlayerView.progressBar;
                int progress = progressBar.getProgress();
                DownloadTimeoutWatcher downloadTimeoutWatcher = musicMiniPlayerView.progressThrottle;
                downloadTimeoutWatcher.tracking = false;
                downloadTimeoutWatcher.pending = progress;
                // Example: clock at 10000 and delayMillis 1000 give holdUntil 11000, until which
                // updates more than threshold away from the released value are ignored.
                downloadTimeoutWatcher.holdUntil = ((Number) ((kotlin.jvm.functions.Function0) downloadTimeoutWatcher.clock).invoke()).longValue() + downloadTimeoutWatcher.delayMillis;
                // onSeek is optional; without it, the release only arms the throttle.
                kotlin.jvm.functions.Function1 function1 = musicMiniPlayerView.onSeek;
                if (function1 != null) {
                    function1.invoke(Integer.valueOf(progressBar.getProgress()));
                    break;
                }
                break;
            default:
                // The pitch release arms its throttle but calls no callback, because each value
                // was already sent during the drag.
                int pitch = musicMiniPlayerView.pitchSeekBar.getProgress();
                DownloadTimeoutWatcher downloadTimeoutWatcher2 = musicMiniPlayerView.pitchThrottle;
                downloadTimeoutWatcher2.tracking = false;
                downloadTimeoutWatcher2.pending = pitch;
                downloadTimeoutWatcher2.holdUntil = ((Number) ((kotlin.jvm.functions.Function0) downloadTimeoutWatcher2.clock).invoke()).longValue() + downloadTimeoutWatcher2.delayMillis;
                break;
        }
    }
}
