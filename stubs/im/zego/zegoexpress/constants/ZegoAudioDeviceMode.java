// Stand-in for the Zego Express voice engine (im.zego.zegoexpress), a native SDK that no registry here serves:
// the audio device modes, in the SDK's order.
package im.zego.zegoexpress.constants;

public enum ZegoAudioDeviceMode {
    COMMUNICATION,
    GENERAL,
    AUTO,
    COMMUNICATION2,
    COMMUNICATION3,
    GENERAL2,
    GENERAL3,
    COMMUNICATION4
}
