// Stand-in for the Zego Express voice engine (im.zego.zegoexpress), a native SDK that no registry here serves:
// the audio output routes the engine reports, in the SDK's order.
package im.zego.zegoexpress.constants;

public enum ZegoAudioRoute {
    SPEAKER,
    HEADPHONE,
    BLUETOOTH,
    RECEIVER,
    EXTERNAL_USB,
    AIR_PLAY
}
