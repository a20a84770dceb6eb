// Stand-in for the Zego Express media player (im.zego.zegoexpress.ZegoMediaPlayer), part of a native SDK that no
// registry here serves. There is no audio output here: the player checks and measures the file it is given, keeps
// a playhead on the clock while playing, and reports its states to its event handler on the main thread.
package im.zego.zegoexpress;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.SystemClock;
import im.zego.zegoexpress.callback.IZegoMediaPlayerEventHandler;
import im.zego.zegoexpress.callback.IZegoMediaPlayerLoadResourceCallback;
import im.zego.zegoexpress.callback.IZegoMediaPlayerSeekToCallback;
import im.zego.zegoexpress.constants.ZegoMediaPlayerState;
import java.io.File;

public final class ZegoMediaPlayer {
    /** The SDK's code for a resource that cannot be opened. */
    private static final int ERROR_RESOURCE = 1008001;

    private final Handler main;
    private final Runnable endTask = this::onPlayEnded;
    private IZegoMediaPlayerEventHandler handler;
    private ZegoMediaPlayerState state = ZegoMediaPlayerState.NO_PLAY;
    private String resource;
    private long duration;
    /** Playhead at the last start, seek or pause. */
    private long position;
    /** Clock time of the last start or resume; 0 while not playing. */
    private long playingSince;
    private boolean repeat;
    private boolean aux;
    private boolean localMuted;
    private int playVolume = 60;
    private int publishVolume = 60;

    ZegoMediaPlayer(Handler main) {
        this.main = main;
    }

    public void setEventHandler(IZegoMediaPlayerEventHandler handler) {
        this.handler = handler;
    }

    /** Opens path: a missing or unreadable file fails with the SDK's resource error. */
    public void loadResource(String path, IZegoMediaPlayerLoadResourceCallback callback) {
        stop();
        File file = path == null ? null : new File(path);
        int result = file != null && file.isFile() && file.canRead() ? 0 : ERROR_RESOURCE;
        if (result == 0) {
            resource = path;
            duration = measure(path);
        } else {
            resource = null;
            duration = 0L;
        }
        position = 0L;
        if (callback != null) {
            main.post(() -> callback.onLoadResourceCallback(result));
        }
    }

    public void start() {
        if (resource == null) {
            report(ZegoMediaPlayerState.NO_PLAY, ERROR_RESOURCE);
            return;
        }
        if (duration > 0L && position >= duration) {
            position = 0L;
        }
        play();
    }

    public void pause() {
        if (state == ZegoMediaPlayerState.PLAYING) {
            position = getCurrentProgress();
            playingSince = 0L;
            main.removeCallbacks(endTask);
            report(ZegoMediaPlayerState.PAUSING, 0);
        }
    }

    public void resume() {
        if (state == ZegoMediaPlayerState.PAUSING) {
            play();
        }
    }

    public void stop() {
        main.removeCallbacks(endTask);
        boolean wasActive = state != ZegoMediaPlayerState.NO_PLAY;
        position = 0L;
        playingSince = 0L;
        if (wasActive) {
            report(ZegoMediaPlayerState.NO_PLAY, 0);
        }
    }

    /** Moves the playhead to millisecond (within the file) and reports success. */
    public void seekTo(long millisecond, IZegoMediaPlayerSeekToCallback callback) {
        long target = Math.max(0L, millisecond);
        if (duration > 0L) {
            target = Math.min(target, duration);
        }
        position = target;
        if (state == ZegoMediaPlayerState.PLAYING) {
            play();
        }
        if (callback != null) {
            callback.onSeekToTimeCallback(0);
        }
    }

    public long getTotalDuration() {
        return duration;
    }

    public long getCurrentProgress() {
        if (playingSince == 0L) {
            return position;
        }
        long now = position + (SystemClock.elapsedRealtime() - playingSince);
        return duration > 0L ? Math.min(now, duration) : now;
    }

    /** Whether the file starts over when it ends. */
    public void enableRepeat(boolean enable) {
        repeat = enable;
    }

    /** Whether the file is mixed into the published stream (heard by the room). */
    public void enableAux(boolean enable) {
        aux = enable;
    }

    /** Whether the file is silent on this device. */
    public void muteLocal(boolean mute) {
        localMuted = mute;
    }

    public void setPlayVolume(int volume) {
        playVolume = Math.max(0, Math.min(200, volume));
    }

    public void setPublishVolume(int volume) {
        publishVolume = Math.max(0, Math.min(200, volume));
    }

    private void play() {
        main.removeCallbacks(endTask);
        playingSince = SystemClock.elapsedRealtime();
        report(ZegoMediaPlayerState.PLAYING, 0);
        if (duration > 0L) {
            main.postDelayed(endTask, Math.max(0L, duration - position));
        }
    }

    private void onPlayEnded() {
        if (repeat) {
            position = 0L;
            play();
            return;
        }
        position = duration;
        playingSince = 0L;
        report(ZegoMediaPlayerState.PLAY_ENDED, 0);
        state = ZegoMediaPlayerState.NO_PLAY;
    }

    private void report(ZegoMediaPlayerState newState, int errorCode) {
        state = newState;
        main.post(() -> {
            IZegoMediaPlayerEventHandler h = handler;
            if (h != null) {
                h.onMediaPlayerStateUpdate(this, newState, errorCode);
            }
        });
    }

    /** The file's length in ms, 0 when its metadata cannot be read. */
    private static long measure(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0L : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0L;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }
    }
}
