// Stand-in for the Zego Express voice engine (im.zego.zegoexpress.ZegoExpressEngine), a native SDK that no
// registry here serves. There is no audio device or media server here: the engine keeps the room, the login
// and the played streams, and reports each change to its event handler on the main thread as the SDK does.
package im.zego.zegoexpress;

import android.os.Handler;
import android.os.Looper;
import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoRoomLoginCallback;
import im.zego.zegoexpress.constants.ZegoAudioDeviceMode;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoEngineConfig;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoSoundLevelConfig;
import im.zego.zegoexpress.entity.ZegoUser;
import java.util.LinkedHashSet;
import java.util.Set;
import org.json.JSONObject;

public final class ZegoExpressEngine {
    private static ZegoExpressEngine instance;
    private static ZegoEngineConfig engineConfig;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ZegoEngineProfile profile;
    private IZegoEventHandler handler;
    private ZegoAudioDeviceMode audioDeviceMode = ZegoAudioDeviceMode.GENERAL;
    private ZegoSoundLevelConfig soundLevelConfig;
    private String roomID;
    private ZegoUser user;
    private final Set<String> playingStreams = new LinkedHashSet<>();

    private ZegoExpressEngine(ZegoEngineProfile profile, IZegoEventHandler handler) {
        this.profile = profile;
        this.handler = handler;
    }

    /** Applies to the next engine created. */
    public static void setEngineConfig(ZegoEngineConfig config) {
        engineConfig = config;
    }

    /** One engine per process: a second call returns the engine already created. */
    public static synchronized ZegoExpressEngine createEngine(ZegoEngineProfile profile, IZegoEventHandler eventHandler) {
        if (instance == null) {
            instance = new ZegoExpressEngine(profile, eventHandler);
        }
        return instance;
    }

    public static synchronized void destroyEngine(IZegoDestroyCompletionCallback callback) {
        instance = null;
        if (callback != null) {
            callback.onDestroyCompletion();
        }
    }

    public static String getVersion() {
        return "stand-in";
    }

    public void setEventHandler(IZegoEventHandler eventHandler) {
        this.handler = eventHandler;
    }

    public void setAudioDeviceMode(ZegoAudioDeviceMode mode) {
        this.audioDeviceMode = mode;
    }

    /** Logs in at once (there is no server to refuse it) and reports LOGINED. */
    public void loginRoom(String roomID, ZegoUser user, ZegoRoomConfig config, IZegoRoomLoginCallback callback) {
        this.roomID = roomID;
        this.user = user;
        main.post(() -> {
            if (callback != null) {
                callback.onRoomLoginResult(0, new JSONObject());
            }
            IZegoEventHandler h = handler;
            if (h != null) {
                h.onRoomStateChanged(roomID, ZegoRoomStateChangedReason.LOGINED, 0, new JSONObject());
            }
        });
    }

    /** Leaves the room: every played stream stops, and LOGOUT is reported. */
    public void logoutRoom() {
        String left = roomID;
        if (left == null) {
            return;
        }
        for (String streamID : playingStreams.toArray(new String[0])) {
            stopPlayingStream(streamID);
        }
        roomID = null;
        user = null;
        main.post(() -> {
            IZegoEventHandler h = handler;
            if (h != null) {
                h.onRoomStateChanged(left, ZegoRoomStateChangedReason.LOGOUT, 0, new JSONObject());
            }
        });
    }

    public void startPlayingStream(String streamID, ZegoCanvas canvas) {
        if (playingStreams.add(streamID)) {
            reportPlayer(streamID, ZegoPlayerState.PLAYING);
        }
    }

    public void stopPlayingStream(String streamID) {
        if (playingStreams.remove(streamID)) {
            reportPlayer(streamID, ZegoPlayerState.NO_PLAY);
        }
    }

    /** Kept for the sound level callbacks; with no capture device here, no level is measured. */
    public void startSoundLevelMonitor(ZegoSoundLevelConfig config) {
        this.soundLevelConfig = config;
    }

    private void reportPlayer(String streamID, ZegoPlayerState state) {
        main.post(() -> {
            IZegoEventHandler h = handler;
            if (h != null) {
                h.onPlayerStateUpdate(streamID, state, 0, new JSONObject());
            }
        });
    }
}
