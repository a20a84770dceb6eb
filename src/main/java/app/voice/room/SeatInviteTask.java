/*
 * Seat actions run with a viewer id that is already known, as a no-argument callback chosen by
 * kind. Kind 0 opens the invite sheet, kinds 1 and 2 call applySeatChange, and kinds 3 and 4
 * launch request-mode and lock flips on the controller's lifecycle scope. Any other kind asks for
 * the seat mute flag to be inverted. Unlike SeatActionTask, no branch reads the session, so none
 * is skipped for a missing user.
 */
package app.voice.room;

import android.os.Bundle;

import app.vip.center.LantaRenLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import ui.sheet.DialogShowHelper;

import java.util.Set;

public final class SeatInviteTask implements Function0 {
    public final int kind;

    public final VoiceSeatController host;

    public final int roomId;

    public final int viewerUserId;

    public final SeatItem seatState;

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                final VoiceSeatController voiceSeatController = host;
                // Occupied ids come from the current seats after filtering, null-dropping mapping
                // and a second filter by LantaRenLambda functions 18, 19 and 20.
                final Set occupiedUserIds = kotlin.sequences.SequencesKt.toSet(kotlin.sequences.SequencesKt.filter(kotlin.sequences.SequencesKt.mapNotNull(kotlin.sequences.SequencesKt.filter(kotlin.collections.CollectionsKt.asSequence((Iterable) voiceSeatController.getCurrentSeats().invoke()), (kotlin.jvm.functions.Function1) new LantaRenLambda(18)),
                        new LantaRenLambda(19)), (kotlin.jvm.functions.Function1) new LantaRenLambda(20)));
                final Set playerIds = (Set) voiceSeatController.seatRequestHandler.invoke();
                final SeatItem seatState = this.seatState;
                final InviteSeatDialogFragment dialog = new InviteSeatDialogFragment();
                final Bundle bdl = new Bundle();
                bdl.putInt("room_id", roomId);
                bdl.putInt("viewer_user_id", viewerUserId);
                bdl.putInt("seat_id", seatState.seatId);
                bdl.putIntArray("occupied_user_ids", kotlin.collections.CollectionsKt.toIntArray(occupiedUserIds));
                // Both id sets become int arrays, the form stored by putIntArray.
                bdl.putIntArray("game_player_user_ids", kotlin.collections.CollectionsKt.toIntArray(playerIds));
                dialog.setArguments(bdl);
                DialogShowHelper.show(dialog, voiceSeatController.fragmentManager, "VoiceSeatInviteBottomSheet");
                return Unit.INSTANCE;
            }
            case 1: {
                // Kinds 1 and 2 make the same call with the supplied viewer id.
                host.applySeatChange(roomId, seatState.seatId, viewerUserId);
                return Unit.INSTANCE;
            }
            case 2: {
                host.applySeatChange(roomId, seatState.seatId, viewerUserId);
                return Unit.INSTANCE;
            }
            case 3: {
                final int targetRoomId = roomId;
                final SeatItem seatState2 = seatState;
                final int userId = viewerUserId;
                // The request mode sent is the inverse of the seat's current one.
                final boolean b = seatState2.isRequestMode ^ true;
                final VoiceSeatController voiceSeatController2 = host;
                kotlinx.coroutines.BuildersKt.launch(voiceSeatController2.lifecycleScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new LoadSeatLayoutAction(targetRoomId, seatState2.seatId, userId, b, voiceSeatController2).run(continuation));
                return Unit.INSTANCE;
            }
            case 4: {
                final int targetRoomId = roomId;
                final SeatItem seatState3 = seatState;
                final int userId = viewerUserId;
                // Reads the current lock flag here and inverts it inside the coroutine lambda,
                // which gives the same value that kind 2 of SeatActionTask sends.
                final boolean b = seatState3.isLocked;
                final VoiceSeatController voiceSeatController2 = host;
                kotlinx.coroutines.BuildersKt.launch(voiceSeatController2.lifecycleScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> SeatLayoutLoader2Kt.loadSeatLayout(voiceSeatController2, targetRoomId, seatState3.seatId, userId, b ^ true, continuation));
                return Unit.INSTANCE;
            }
            default: {
                // A seat with isSeatMuted false is asked to become muted, and the reverse.
                host.requestSeatAction(roomId, seatState.seatId, viewerUserId, seatState.isSeatMuted ^ true);
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Argument order is controller, roomId, seat, viewerUserId, kind.
     */
    public SeatInviteTask(VoiceSeatController voiceSeatController, int n, SeatItem seatUiModel, int n2, final int n3) {
        this.kind = n3;
        this.host = voiceSeatController;
        this.roomId = n;
        this.seatState = seatUiModel;
        this.viewerUserId = n2;
    }

    /**
     * Shorter form that always builds the kind 0 invite-sheet task.
     */
    public SeatInviteTask(final int roomId, final int viewerUserId, final VoiceSeatController voiceSeatController, final SeatItem voiceSeatUiModel) {
        this.kind = 0;
        this.host = voiceSeatController;
        this.roomId = roomId;
        this.viewerUserId = viewerUserId;
        this.seatState = voiceSeatUiModel;
    }
}
