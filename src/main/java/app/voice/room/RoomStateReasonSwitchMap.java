/*
 * Translates Zego room state change reasons into small case numbers for a switch statement,
 * indexed by each constant's ordinal.
 */
package app.voice.room;

import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason;

public abstract class RoomStateReasonSwitchMap {
    public static final int[] $SwitchMap$im$zego$zegoexpress$constants$ZegoRoomStateChangedReason;

    // Maps each reason to its case index; constants missing at runtime are skipped
    static {
        // Sized to the enum as loaded at run time, so every ordinal fits; reasons not listed stay
        // 0 and fall to a switch's default branch. For example a switch on LOGINED reads
        // mapping[LOGINED.ordinal()], which is 2, and takes case 2. The table is built once, at
        // class initialization.
        int[] mapping = new int[ZegoRoomStateChangedReason.values().length];
        try {
            mapping[ZegoRoomStateChangedReason.LOGINING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ZegoRoomStateChangedReason.LOGINED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ZegoRoomStateChangedReason.RECONNECTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ZegoRoomStateChangedReason.RECONNECTING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ZegoRoomStateChangedReason.LOGIN_FAILED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ZegoRoomStateChangedReason.RECONNECT_FAILED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ZegoRoomStateChangedReason.KICK_OUT.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ZegoRoomStateChangedReason.LOGOUT.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[ZegoRoomStateChangedReason.LOGOUT_FAILED.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$im$zego$zegoexpress$constants$ZegoRoomStateChangedReason = mapping;
    }
}
