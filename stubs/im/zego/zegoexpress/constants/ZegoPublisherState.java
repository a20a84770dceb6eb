// Stand-in for the Zego Express voice engine (im.zego.zegoexpress), a native SDK that no registry here serves:
// the published stream's states, in the SDK's order.
package im.zego.zegoexpress.constants;

public enum ZegoPublisherState {
    NO_PUBLISH,
    PUBLISH_REQUESTING,
    PUBLISHING
}
