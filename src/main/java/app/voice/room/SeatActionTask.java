/*
 * Runs one seat action for a room and seat, chosen by kind, as a no-argument callback. Kind 0 and
 * the default leave the mic through onSeatUpMic. Every other kind first reads the signed-in user
 * id from UserSession2 and does nothing when it is null. With an id, kinds 1 and 2 launch
 * coroutines that flip request mode or the lock, kinds 3 and 6 flip seat mute, kind 4 opens the
 * invite sheet, and kinds 5 and 7 call applySeatChange.
 */
package app.voice.room;

import android.os.Bundle;

import app.session2.UserSession2;
import app.vip.center.LantaRenLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import ui.sheet.DialogShowHelper;

import java.util.Set;

public final class SeatActionTask implements Function0 {
    public final int kind;

    public final VoiceSeatController host;

    /**
     * Room id, taken from the first constructor argument.
     */
    public final int roomId;

    /**
     * Seat snapshot read when invoke runs; each toggle sends the inverse of one of its current
     * flags.
     */
    public final SeatItem seatState;

    @Override
    public final Object invoke() {
        Unit u = Unit.INSTANCE;
        switch (kind) {
            case 0: {
                host.onSeatUpMic(roomId, seatState.seatId);
                return u;
            }
            case 1: {
                VoiceSeatController voiceSeatController = host;
                Integer userId = UserSession2.getUserId(voiceSeatController.activity);
                if (userId != null) {
                    final int viewerUserId = userId.intValue();
                    final SeatItem seatState = this.seatState;
                    // The request mode sent is the inverse of the current one: a seat with
                    // isRequestMode true sends false.
                    final boolean b = seatState.isRequestMode ^ true;
                    // Launched on the controller's lifecycle scope with the default start, so the
                    // layout load runs asynchronously and invoke returns Unit at once.
                    kotlinx.coroutines.BuildersKt.launch(voiceSeatController.lifecycleScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new LoadSeatLayoutAction(roomId, seatState.seatId, viewerUserId, b, voiceSeatController).run(continuation));
                }
                return u;
            }
            case 2: {
                VoiceSeatController voiceSeatController = host;
                Integer userId = UserSession2.getUserId(voiceSeatController.activity);
                if (userId != null) {
                    final int viewerUserId = userId.intValue();
                    final SeatItem seatState = this.seatState;
                    // The target lock state is the inverse of isLocked, passed to loadSeatLayout
                    // in a coroutine as in kind 1.
                    final boolean b = seatState.isLocked ^ true;
                    kotlinx.coroutines.BuildersKt.launch(voiceSeatController.lifecycleScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> SeatLayoutLoader2Kt.loadSeatLayout(voiceSeatController, roomId, seatState.seatId, viewerUserId, b, continuation));
                }
                return u;
            }
            case 3: {
                VoiceSeatController voiceSeatController = host;
                Integer userId = UserSession2.getUserId(voiceSeatController.activity);
                if (userId != null) {
                    final int viewerUserId = userId.intValue();
                    final SeatItem seatState = this.seatState;
                    // Sends the opposite of isSeatMuted, so a muted seat is asked to be unmuted.
                    final boolean b = seatState.isSeatMuted ^ true;
                    voiceSeatController.requestSeatAction(roomId, seatState.seatId, viewerUserId, b);
                }
                return u;
            }
            case 4: {
                VoiceSeatController voiceSeatController = host;
                Integer userId = UserSession2.getUserId(voiceSeatController.activity);
                if (userId != null) {
                    int viewerUserId = userId.intValue();
                    // The current seats are filtered, mapped with nulls dropped and filtered again
                    // by LantaRenLambda functions 21, 22 and 23, then collected into a set that
                    // becomes the occupied_user_ids array.
                    final Set occupiedUserIds = kotlin.sequences.SequencesKt.toSet(kotlin.sequences.SequencesKt.filter(kotlin.sequences.SequencesKt.mapNotNull(kotlin.sequences.SequencesKt.filter(kotlin.collections.CollectionsKt.asSequence((Iterable) voiceSeatController.getCurrentSeats().invoke()), (kotlin.jvm.functions.Function1) new LantaRenLambda(21)),
                            new LantaRenLambda(22)), (kotlin.jvm.functions.Function1) new LantaRenLambda(23)));
                    // seatRequestHandler supplies the set sent as game_player_user_ids.
                    final Set playerIds = (Set) voiceSeatController.seatRequestHandler.invoke();
                    int[] ids = kotlin.collections.CollectionsKt.toIntArray(occupiedUserIds);
                    int[] playerIdArray = kotlin.collections.CollectionsKt.toIntArray(playerIds);
                    final InviteSeatDialogFragment dialog = new InviteSeatDialogFragment();
                    // The arguments travel in a Bundle, so the dialog fragment can read them back
                    // when it is recreated.
                    final Bundle bdl = new Bundle();
                    bdl.putInt("room_id", roomId);
                    bdl.putInt("viewer_user_id", viewerUserId);
                    bdl.putInt("seat_id", seatState.seatId);
                    bdl.putIntArray("occupied_user_ids", ids);
                    bdl.putIntArray("game_player_user_ids", playerIdArray);
                    dialog.setArguments(bdl);
                    // SeatInviteTask kind 0 uses the same tag and the same argument keys, but with
                    // a viewer id it is given.
                    DialogShowHelper.show(dialog, voiceSeatController.fragmentManager, "VoiceSeatInviteBottomSheet");
                }
                return u;
            }
            case 5: {
                VoiceSeatController voiceSeatController = host;
                Integer userId = UserSession2.getUserId(voiceSeatController.activity);
                if (userId != null) {
                    // Uses the session user id directly as the third argument of applySeatChange.
                    voiceSeatController.applySeatChange(roomId, seatState.seatId, userId.intValue());
                }
                return u;
            }
            case 6: {
                VoiceSeatController voiceSeatController = host;
                Integer userId = UserSession2.getUserId(voiceSeatController.activity);
                if (userId != null) {
                    final int viewerUserId = userId.intValue();
                    final SeatItem seatState2 = seatState;
                    // Same request as kind 3: inverted seat mute for the signed-in user.
                    final boolean b = seatState2.isSeatMuted ^ true;
                    voiceSeatController.requestSeatAction(roomId, seatState2.seatId, viewerUserId, b);
                }
                return u;
            }
            case 7: {
                VoiceSeatController voiceSeatController = host;
                Integer userId = UserSession2.getUserId(voiceSeatController.activity);
                if (userId != null) {
                    final int viewerUserId = userId.intValue();
                    // Same call as kind 5.
                    voiceSeatController.applySeatChange(roomId, seatState.seatId, viewerUserId);
                }
                return u;
            }
            default: {
                // Any kind outside 1 to 7 behaves like kind 0.
                host.onSeatUpMic(roomId, seatState.seatId);
                return u;
            }
        }
    }

    /**
     * Argument order is roomId, kind, controller, seat, which differs from the field order.
     */
    public SeatActionTask(int n, int kind, VoiceSeatController voiceSeatController, SeatItem seatUiModel) {
        this.kind = kind;
        this.host = voiceSeatController;
        this.roomId = n;
        this.seatState = seatUiModel;
    }
}
