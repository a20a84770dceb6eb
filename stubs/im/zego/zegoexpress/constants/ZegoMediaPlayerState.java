// Stand-in for the Zego Express voice engine (im.zego.zegoexpress), a native SDK that no registry here serves:
// the media player's states, in the SDK's order.
package im.zego.zegoexpress.constants;

public enum ZegoMediaPlayerState {
    NO_PLAY,
    PLAYING,
    PAUSING,
    PLAY_ENDED
}
