/*
 * Callback contract for room and audio lifecycle events, level and stats updates, and log
 * messages; RoomLoginFailedTask calls onFailed and then logWarning on it.
 */
package app.voice.room;

import java.util.Map;

/** 事件回调接口 */
public interface RoomEventListener {
    void onStatsUpdated(Map<Integer, Integer> stats);

    void onLevelsUpdated(float[] levels);

    void onStop();

    void onFailed(ConnectionState state, String message);

    void onStart();

    void logWarning(String message);

    void logInfo(String message);

    void onReady();

    void onReset();
}
