// Stand-in for the Zego Express voice engine (im.zego.zegoexpress), a native SDK that no registry here serves:
// the room scenarios an engine is created for, in the SDK's order.
package im.zego.zegoexpress.constants;

public enum ZegoScenario {
    GENERAL,
    COMMUNICATION,
    LIVE,
    DEFAULT,
    STANDARD_VIDEO_CALL,
    HIGH_QUALITY_VIDEO_CALL,
    STANDARD_CHATROOM,
    HIGH_QUALITY_CHATROOM,
    BROADCAST,
    KARAOKE
}
