/*
 * Flow collector that forwards each emitted value to a FollowUserHost as a dispatched event or
 * action, with the branch picked by kind. Kind 0 treats each value as a seat list and dispatches a
 * SeatsChangedEvent. Any other kind treats it as an InviteEvent and turns each of the five handled
 * subtypes into its matching invite action. emit returns Unit without suspending, so the upstream
 * flow continues as soon as dispatch returns.
 */
package app.voice.room;

import android.os.SystemClock;

import app.voice.profile.InviteAcceptAction;
import app.voice.profile.InviteAcceptEvent;
import app.voice.profile.InviteAction;
import app.voice.profile.InviteCancelAction;
import app.voice.profile.InviteCancelEvent;
import app.voice.profile.InviteDeclineAction;
import app.voice.profile.InviteDeclineEvent;
import app.voice.profile.InviteEvent;
import app.voice.profile.InviteListAction;
import app.voice.profile.InviteListEvent;
import app.voice.profile.InviteSeatAction;
import app.voice.profile.InviteSeatEvent;
import app.voice.profile.SeatsChangedEvent;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.LinkedHashSet;
import java.util.List;

public final class SeatFlowCollector implements kotlinx.coroutines.flow.FlowCollector {

    public final int kind;

    public final FollowUserHost host;

    public SeatFlowCollector(FollowUserHost followUserHost, final int n) {
        this.kind = n;
        this.host = followUserHost;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        Unit lu = Unit.INSTANCE;
        final FollowUserHost followUserHost = host;
        switch (kind) {
            case 0: {
                final List list = (List) obj;
                // A null list is dropped without a dispatch.
                if (list != null) {
                    followUserHost.dispatch(new SeatsChangedEvent(list));
                }
                return lu;
            }
            default: {
                InviteAction action;
                final InviteEvent inviteEvent = (InviteEvent) obj;
                if (inviteEvent instanceof InviteListEvent) {
                    final LinkedHashSet userIds = ((InviteListEvent) inviteEvent).userIds;
                    // Stamps the list with SystemClock.elapsedRealtime, a monotonic clock counted
                    // from boot that wall-clock changes do not affect.
                    final long receivedAt = SystemClock.elapsedRealtime();
                    action = new InviteListAction(userIds, receivedAt);
                }
                else if (inviteEvent instanceof InviteSeatEvent) {
                    // The seat id and muted flag carry over unchanged.
                    final int seatId = ((InviteSeatEvent) inviteEvent).seatId;
                    final boolean isMuted = ((InviteSeatEvent) inviteEvent).muted;
                    action = new InviteSeatAction(seatId, isMuted);
                }
                else if (inviteEvent instanceof InviteDeclineEvent) {
                    // Decline and cancel actions each carry only the user id.
                    final int declinedUserId = ((InviteDeclineEvent) inviteEvent).userId;
                    action = new InviteDeclineAction(declinedUserId);
                }
                else if (inviteEvent instanceof InviteCancelEvent) {
                    final int cancelledUserId = ((InviteCancelEvent) inviteEvent).userId;
                    action = new InviteCancelAction(cancelledUserId);
                }
                else {
                    // Any subtype outside the five handled ones ends collection with
                    // NoWhenBranchMatchedException thrown from emit.
                    if (!(inviteEvent instanceof InviteAcceptEvent)) {
                        throw new kotlin.NoWhenBranchMatchedException();
                    }
                    final int acceptRoomId = ((InviteAcceptEvent) inviteEvent).roomId;
                    final int acceptSeatId = ((InviteAcceptEvent) inviteEvent).seatId;
                    final int acceptUserId = ((InviteAcceptEvent) inviteEvent).userId;
                    // The accept action keeps the room, seat and user ids in that order.
                    action = new InviteAcceptAction(acceptRoomId, acceptSeatId, acceptUserId);
                }
                // Exactly one action is dispatched per invite event.
                followUserHost.dispatch(action);
                return lu;
            }
        }
    }
}
