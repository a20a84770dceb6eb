/*
 * Receives the Zego engine's result for changing the audio capture device state. It passes that
 * result to the manager's runOnMainThread as a ResetStreamAction, together with the request id,
 * engine and requested flag captured at creation. No work happens on the callback's own thread.
 */
package app.voice.room;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoAudioCaptureDeviceEnableCallback;

public final class CaptureDeviceEnableCallback implements IZegoAudioCaptureDeviceEnableCallback {

    public final ZegoAudioManager manager;
    public final long requestId;
    public final ZegoExpressEngine engine;
    public final boolean deviceEnabled;

    public CaptureDeviceEnableCallback(ZegoAudioManager manager, long requestId, ZegoExpressEngine engine, boolean deviceEnabled) {
        this.manager = manager;
        this.requestId = requestId;
        this.engine = engine;
        this.deviceEnabled = deviceEnabled;
    }

    @Override
    public final void onAudioCaptureDeviceEnableResult(int result) {
        ZegoExpressEngine engine = this.engine;
        boolean deviceEnabled = this.deviceEnabled;
        ZegoAudioManager manager = this.manager;
        long capturedId = this.requestId;
        manager.runOnMainThread(new ResetStreamAction(manager, capturedId, engine, result, deviceEnabled));
    }
}
