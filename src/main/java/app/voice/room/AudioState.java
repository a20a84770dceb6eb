package app.voice.room;

import java.util.List;

/**
 * Process-wide voice room state shared across threads, hence volatile. Each field is replaced as a
 * whole and never mutated in place. The lists start as a shared empty list and the states object
 * starts as a shared empty value, so readers never see null.
 */
public abstract class AudioState {
    public static volatile int pendingRoomId;
    public static volatile Integer pendingSeatId;
    public static volatile long lantaRenSessionStartedAtMs;
    public static volatile long pendingRoomUpdatedAtMs;
    public static volatile Integer pendingSeq;
    public static volatile Integer pendingMicSlot;
    public static volatile Integer pendingTargetUserId;
    public static volatile Integer pendingGiftId;
    public static volatile long lastRoomSyncAtMs;
    public static volatile long lastSeatSyncAtMs;
    public static volatile long lastSpeakerSyncAtMs;
    public static volatile int selectedPushSoundIndex;
    public static volatile boolean pendingMicOpenExpired;
    public static volatile long pendingMicOpenRequestedAtMs;
    public static volatile List pendingRoomList;
    public static volatile List pendingSeatList;
    public static volatile List pendingActiveSpeakers;
    public static volatile List micQueue;
    public static volatile Object pendingRoomStates;

    static {
        kotlin.collections.EmptyList emptyList = kotlin.collections.EmptyList.INSTANCE;
        pendingRoomList = emptyList;
        pendingSeatList = emptyList;
        pendingActiveSpeakers = emptyList;
        micQueue = emptyList;
        pendingRoomStates = kotlin.collections.MapsKt.emptyMap();
    }
}
