// Stand-in for the Zego Express voice engine's room-state reason (im.zego.zegoexpress), a native SDK
// that no registry here serves: the constants the app names, in the SDK's order.
package im.zego.zegoexpress.constants;

public enum ZegoRoomStateChangedReason {
    LOGINING,
    LOGINED,
    LOGIN_FAILED,
    RECONNECTING,
    RECONNECTED,
    RECONNECT_FAILED,
    KICK_OUT,
    LOGOUT,
    LOGOUT_FAILED
}
