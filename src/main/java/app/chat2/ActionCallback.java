package app.chat2;

/**
 * Callback passed to HomeRoomCache2.saveMyRoom.
 */
public interface ActionCallback {}
