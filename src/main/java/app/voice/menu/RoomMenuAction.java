/*
 * Carries out one of two room-menu actions when invoked, chosen by the int given at construction.
 * Both actions read their collaborators from a RoomMenuDeps held in the adapter's value field.
 * Case 0 logs a minimize, shows the voice bubble for the room, then passes a main-screen intent to
 * the injected launcher. Any other value hands the activity, both room id providers, the launcher
 * and the exit handler to VoiceMediaHelper.closeRoom.
 */
package app.voice.menu;

import app.dispatch3.VoiceBubbleManager;

import app.helpers.AppHelpers;

import app.media.VoiceMediaHelper;

import app.ui.MultiAdapter;

import app.voice.room.LantaRenActionHandler3;
import app.voice.room.LantaRenSupplier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import logging.RoomLeaveTracker;

import android.content.Intent;

import com.solvifen.app.feature.voice.LantaRenActivity;
import com.solvifen.app.ui.MainActivity;

public final class RoomMenuAction implements Function0 {
    public final int i;
    public final MultiAdapter action;

    public RoomMenuAction(MultiAdapter multiAdapter, int i2) {
        this.i = i2;
        this.action = multiAdapter;
    }

    @Override
    public final Object invoke() {
        // Only 0 minimizes. Every other value, negative ones included, closes the room.
        switch (this.i) {
            case 0: {
                RoomLeaveTracker.log("bubble", "minimize_source", "source=close_menu");
                // The cast throws ClassCastException if the adapter's value is not a RoomMenuDeps.
                RoomMenuDeps deps = (RoomMenuDeps) this.action.value;
                LantaRenActivity activity = deps.activity;
                Function0 roomNameProvider = deps.roomNameProvider;
                Function1 intentLauncher = deps.intentLauncher;
                Function0 roomIdProvider = deps.roomIdProvider;
                Function0 lastRoomIdProvider = deps.lastRoomIdProvider;
                // Prefer the current room id, fall back to the last known one
                int intValue = ((Number) (((Number) roomIdProvider.invoke()).intValue() > 0
                        ? roomIdProvider.invoke()
                        : lastRoomIdProvider.invoke())).intValue();
                String roomName = (String) roomNameProvider.invoke();
                VoiceBubbleManager instance = VoiceBubbleManager.INSTANCE;
                // The room id shown comes from the current-room provider when that is above 0,
                // else from the last-room provider. For example, current 0 and last 57 shows the
                // bubble for room 57.
                VoiceBubbleManager.showBubble(activity, intValue, roomName);
                boolean running = MainActivity.isRunning;
                Intent intent = AppHelpers.createMainIntent(activity, true, false, 22);
                // FLAG_ACTIVITY_REORDER_TO_FRONT and FLAG_ACTIVITY_SINGLE_TOP
                intent.addFlags(131072);
                intent.addFlags(536870912);
                // The intent is not started here; the injected launcher decides how it is
                // delivered.
                intentLauncher.invoke(intent);
                return Unit.INSTANCE;
            }
            default: {
                RoomMenuDeps deps = (RoomMenuDeps) this.action.value;
                LantaRenActivity activity = deps.activity;
                LantaRenActionHandler3 intentLauncher = deps.intentLauncher;
                LantaRenSupplier exitHandler = deps.exitHandler;
                // closeRoom receives the id providers themselves, not their values, so it reads
                // the ids when it needs them.
                VoiceMediaHelper.closeRoom(activity, deps.roomIdProvider, deps.lastRoomIdProvider, intentLauncher, exitHandler);
                return Unit.INSTANCE;
            }
        }
    }
}
