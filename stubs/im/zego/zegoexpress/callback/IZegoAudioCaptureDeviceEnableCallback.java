// Stand-in for the Zego Express voice engine (im.zego.zegoexpress), a native SDK that no registry here serves:
// the result of turning the audio capture device on or off.
package im.zego.zegoexpress.callback;

public interface IZegoAudioCaptureDeviceEnableCallback {
    void onAudioCaptureDeviceEnableResult(int errorCode);
}
