/*
 * Process-wide audio and room state held in volatile static fields: pending room, user, seat and
 * sequence values, timing values, and a lucky-user flag with its check time. It also holds cached
 * gift catalog, seat target, quantity preset and gift type lists. Volatile makes each single write
 * visible to other threads but does not make updates across several fields atomic.
 */
package app.voice.room;

import com.solvifen.app.core.network.model.GiftCatalogItemDto;
import com.solvifen.app.core.network.model.GiftQuantityPresetDto;
import com.solvifen.app.core.network.model.GiftTypeDto;
import java.util.List;
import java.util.Map;

public abstract class AudioState {
    public static volatile int activeSessions;
    /**
     * Integer fields start as null until assigned, while the int and long fields start at 0.
     */
    public static volatile Integer pendingSeatId;
    public static volatile long mediaDeadline;
    public static volatile long expiryTime;
    public static volatile Integer pendingRoomId;
    public static volatile Integer pendingUserId;
    public static volatile Integer pendingSeq;
    public static volatile Integer lastSeatId;
    public static volatile long lastSyncTime;
    public static volatile long lastPollTime;
    public static volatile long retryDeadline;
    public static volatile int luckyUserId;
    public static volatile boolean luckyEnabled;
    public static volatile long luckyCheckedAt;
    public static volatile List<GiftCatalogItemDto> roomList;
    public static volatile List<SeatTargetUi> seatList;
    public static volatile List<GiftQuantityPresetDto> memberList;
    public static volatile List<GiftTypeDto> queueList;
    public static volatile Map<Integer, String> giftTypeNames;

    static {
        // Before the first assignment, readers get empty lists and an empty map rather than null.
        kotlin.collections.EmptyList emptyList = kotlin.collections.EmptyList.INSTANCE;
        roomList = (List) emptyList;
        seatList = (List) emptyList;
        memberList = (List) emptyList;
        queueList = (List) emptyList;
        giftTypeNames = kotlin.collections.MapsKt.emptyMap();
    }
}
