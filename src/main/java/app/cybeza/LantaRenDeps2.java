/*
 * Immutable bundle that holds the voice room activity and the eleven callbacks and accessors it
 * works with. They cover reading the intent and the last room id, diag trace ids, chat restore,
 * entertainment refresh, cleanup on a room switch, starting an activity and finishing. The bundle
 * acts as a value: equals compares all twelve fields, hashCode folds them in one fixed order and
 * toString lists them. Three fixed extra key strings appear in hashCode and toString but are not
 * fields, so equality depends only on the twelve references.
 */
package app.cybeza;

import app.room.ui.LantaRenCallback;
import app.voice.room.LantaRenActionHandler;

import com.solvifen.app.feature.voice.LantaRenActivity;

//语音房 Deps
public final class LantaRenDeps2 {
    public final LantaRenActivity activity;

    public final LantaRenAccessor currentIntentProvider;
    public final LantaRenCallback setIntent;
    public final LantaRenCallback setEntryT0ElapsedMs;

    public final LantaRenAccessor lastRoomIdProvider;

    public final LantaRenAccessor resetDiagTraceId;
    public final LantaRenCallback ensureDiagTraceId;
    public final LantaRenAccessor restoreChatForRoomModeSafely;
    public final LantaRenTrigger refreshEntertainmentState;
    public final LantaRenActionHandler requestImmediateCleanupForRoomSwitch;

    public final LantaRenTrigger startActivity;
    public final LantaRenAccessor finish;


    /**
     * The parameter order differs from the field order: lastRoomIdProvider comes second, before
     * currentIntentProvider. Callers must follow this order, because both have the
     * LantaRenAccessor type and a swap would still compile.
     */
    public LantaRenDeps2(
            LantaRenActivity activity,
            LantaRenAccessor lastRoomIdProvider,
            LantaRenAccessor currentIntentProvider,
            LantaRenCallback setIntent,
            LantaRenCallback setEntryT0ElapsedMs,
            LantaRenAccessor resetDiagTraceId,
            LantaRenCallback ensureDiagTraceId,
            LantaRenAccessor restoreChatForRoomModeSafely,
            LantaRenTrigger refreshEntertainmentState,
            LantaRenActionHandler requestImmediateCleanupForRoomSwitch,
            LantaRenTrigger startActivity,
            LantaRenAccessor finish) {
        this.activity = activity;
        this.lastRoomIdProvider = lastRoomIdProvider;
        this.currentIntentProvider = currentIntentProvider;
        this.setIntent = setIntent;
        this.setEntryT0ElapsedMs = setEntryT0ElapsedMs;
        this.resetDiagTraceId = resetDiagTraceId;
        this.ensureDiagTraceId = ensureDiagTraceId;
        this.restoreChatForRoomModeSafely = restoreChatForRoomModeSafely;
        this.refreshEntertainmentState = refreshEntertainmentState;
        this.requestImmediateCleanupForRoomSwitch = requestImmediateCleanupForRoomSwitch;
        this.startActivity = startActivity;
        this.finish = finish;
    }

    @Override
    public final boolean equals(Object o) {
        // The same reference returns true at once; anything that is not a LantaRenDeps2, including
        // null, returns false.
        if (this != o) {
            if (o instanceof LantaRenDeps2) {
                LantaRenDeps2 other = (LantaRenDeps2) o;
                // Every field is dereferenced here, so all twelve must be non-null for equals and
                // hashCode to work.
                if (this.activity.equals(other.activity)
                        && lastRoomIdProvider.equals(other.lastRoomIdProvider)
                        && currentIntentProvider.equals(other.currentIntentProvider)
                        && setIntent.equals(other.setIntent)
                        && setEntryT0ElapsedMs.equals(other.setEntryT0ElapsedMs)
                        && resetDiagTraceId.equals(other.resetDiagTraceId)
                        && ensureDiagTraceId.equals(other.ensureDiagTraceId)
                        && restoreChatForRoomModeSafely.equals(other.restoreChatForRoomModeSafely)
                        && refreshEntertainmentState.equals(other.refreshEntertainmentState)
                        && requestImmediateCleanupForRoomSwitch.equals(other.requestImmediateCleanupForRoomSwitch)
                        && startActivity.equals(other.startActivity)
                        && finish.equals(other.finish)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The constants stand for the fixed extra key strings.
        int result = (((activity.hashCode() * 31 + 34187728) * 31 - 1833550960) * 31 + 260502315) * 31;
        // Each step adds one field hash and multiplies by 31, and int overflow wraps. For example,
        // a running value of 10 and a field hash of 2 give (2 + 10) * 31 = 372.
        result = (lastRoomIdProvider.hashCode() + result) * 31;
        result = (currentIntentProvider.hashCode() + result) * 31;
        result = (setIntent.hashCode() + result) * 31;
        result = (setEntryT0ElapsedMs.hashCode() + result) * 31;
        result = (resetDiagTraceId.hashCode() + result) * 31;
        result = (ensureDiagTraceId.hashCode() + result) * 31;
        result = (restoreChatForRoomModeSafely.hashCode() + result) * 31;
        result = (refreshEntertainmentState.hashCode() + result) * 31;
        result = (requestImmediateCleanupForRoomSwitch.hashCode() + result) * 31;
        result = (startActivity.hashCode() + result) * 31;
        // The last field is added without a final multiply, so finish changes the hash by exactly
        // its own hash.
        return finish.hashCode() + result;
    }

    @Override
    public final String toString() {
        // Fields appear in constructor order, with the three fixed key strings written out between
        // activity and lastRoomIdProvider.
        return "Deps(activity=" + activity
                + ", extraRoomIdKey=extra_room_id, extraRoomPasswordKey=extra_room_password, extraEntryT0ElapsedMsKey=extra_vr_entry_t0_elapsed_ms, lastRoomIdProvider="
                + lastRoomIdProvider + ", currentIntentProvider=" + currentIntentProvider + ", setIntent=" + setIntent
                + ", setEntryT0ElapsedMs=" + setEntryT0ElapsedMs
                + ", resetDiagTraceId=" + resetDiagTraceId + ", ensureDiagTraceId=" + ensureDiagTraceId
                + ", restoreChatForRoomModeSafely=" + restoreChatForRoomModeSafely
                + ", refreshEntertainmentState=" + refreshEntertainmentState
                + ", requestImmediateCleanupForRoomSwitch=" + requestImmediateCleanupForRoomSwitch
                + ", startActivity=" + startActivity + ", finish=" + finish + ")";
    }

}
