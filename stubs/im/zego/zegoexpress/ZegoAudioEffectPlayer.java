// Stand-in for the Zego Express audio effect player (im.zego.zegoexpress.ZegoAudioEffectPlayer), part of a native
// SDK that no registry here serves. There is no audio output here: the player keeps which effects play and at what
// volume, and reports their states to its event handler on the main thread.
package im.zego.zegoexpress;

import android.os.Handler;
import im.zego.zegoexpress.callback.IZegoAudioEffectPlayerEventHandler;
import im.zego.zegoexpress.constants.ZegoAudioEffectPlayState;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class ZegoAudioEffectPlayer {
    /** The SDK's code for an effect file that cannot be opened. */
    private static final int ERROR_RESOURCE = 1011001;

    private final Handler main;
    private final Map<Integer, Integer> playing = new HashMap<>();
    private IZegoAudioEffectPlayerEventHandler handler;

    ZegoAudioEffectPlayer(Handler main) {
        this.main = main;
    }

    public void setEventHandler(IZegoAudioEffectPlayerEventHandler handler) {
        this.handler = handler;
    }

    /** Starts effect audioEffectID from path; a missing file fails with the SDK's resource error. */
    public void start(int audioEffectID, String path) {
        if (path == null || !new File(path).isFile()) {
            playing.remove(audioEffectID);
            report(audioEffectID, ZegoAudioEffectPlayState.NO_PLAY, ERROR_RESOURCE);
            return;
        }
        playing.put(audioEffectID, 100);
        report(audioEffectID, ZegoAudioEffectPlayState.PLAYING, 0);
    }

    public void stop(int audioEffectID) {
        if (playing.remove(audioEffectID) != null) {
            report(audioEffectID, ZegoAudioEffectPlayState.NO_PLAY, 0);
        }
    }

    public void stopAll() {
        for (Integer id : playing.keySet().toArray(new Integer[0])) {
            stop(id);
        }
    }

    public void setVolume(int audioEffectID, int volume) {
        if (playing.containsKey(audioEffectID)) {
            playing.put(audioEffectID, Math.max(0, Math.min(200, volume)));
        }
    }

    private void report(int audioEffectID, ZegoAudioEffectPlayState state, int errorCode) {
        main.post(() -> {
            IZegoAudioEffectPlayerEventHandler h = handler;
            if (h != null) {
                h.onAudioEffectPlayStateUpdate(this, audioEffectID, state, errorCode);
            }
        });
    }
}
