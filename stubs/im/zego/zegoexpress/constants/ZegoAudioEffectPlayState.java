// Stand-in for the Zego Express voice engine (im.zego.zegoexpress), a native SDK that no registry here serves:
// an audio effect's states, in the SDK's order.
package im.zego.zegoexpress.constants;

public enum ZegoAudioEffectPlayState {
    NO_PLAY,
    PLAYING,
    PAUSING
}
