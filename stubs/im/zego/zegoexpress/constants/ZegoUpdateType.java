// Stand-in for the Zego Express voice engine (im.zego.zegoexpress), a native SDK that no registry here serves:
// the kinds of a room's stream list update, in the SDK's order.
package im.zego.zegoexpress.constants;

public enum ZegoUpdateType {
    ADD,
    DELETE
}
