/*
 * Routes clicks on the game room controls to the owning controller, with the id fixed at
 * construction choosing the action: take a free seat, leave the game, minimize, expand, or run a
 * seat action for the current user. Actions that call the server are launched as coroutines in the
 * host's scope and onClick returns at once. Room and user ids are read fresh from the host's
 * providers on every click. For the actions that read them, a value of zero or below makes the
 * click do nothing.
 */
package app.entertainment.game;

import android.view.View;
import android.widget.Toast;

import com.solvifen.app.core.network.model.SeatInfoDto;

import java.util.Collection;
import java.util.Iterator;

/**
 * Click handler for the game room controls; [id] selects the control.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int id;
    public final EntertainmentRoomController owner;

    public ActionClickListener(EntertainmentRoomController owner, int id) {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (id) {
            case 0:
                {
                    EntertainmentRoomController proxy = owner;
                    SeatDeps d = proxy.host;
                    // The room id is read at click time, and a value of zero or below skips this
                    // action entirely.
                    int roomId = ((Number) d.roomIdProvider.invoke()).intValue();
                    if (roomId > 0) {
                        Iterable seats = (Iterable) d.seatSnapshotProvider.invoke();
                        search: {
                            // An empty collection skips the search and goes straight to the toast.
                            // An iterable that is not a Collection is always scanned through its
                            // iterator.
                            if (!(seats instanceof Collection) || !((Collection) seats).isEmpty()) {
                                Iterator iterator = seats.iterator();
                                SeatInfoDto seat;
                                do {
                                    if (!iterator.hasNext()) {
                                        break search;
                                    }
                                    seat = (SeatInfoDto) iterator.next();
                                } while (seat.getSeat_id() <= 1 || seat.getOccupied() || seat.is_ban());
                                // The seat that was found is not passed on; only its existence
                                // matters. The return also skips the toast.
                                TakeSeatCall task = new TakeSeatCall(roomId, null, proxy);
                                kotlinx.coroutines.BuildersKt.launch(d.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, task);
                                return;
                            }
                        }
                        // No free seat was found.
                        Integer messageRes = 2131890040;
                        CharSequence message = (CharSequence) d.getString.invoke(messageRes);
                        // Duration 0 is Toast.LENGTH_SHORT, and the text comes from the host's
                        // getString callback.
                        Toast.makeText(d.activity, message, 0).show();
                    }
                    return;
                }
            case 1:
                {
                    EntertainmentRoomController proxy = owner;
                    SeatDeps d = proxy.host;
                    int roomId = ((Number) d.roomIdProvider.invoke()).intValue();
                    // Leaving requires both a room id and a current user id above zero.
                    if (roomId > 0 && ((Number) d.currentUserIdProvider.invoke()).intValue() > 0) {
                        LeaveGameCall task = new LeaveGameCall(roomId, null, proxy);
                        kotlinx.coroutines.BuildersKt.launch(d.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, task);
                        // Minimizes right after launching, without waiting for the leave call to
                        // finish.
                        proxy.minimize();
                    }
                    return;
                }
            case 2:
                {
                    EntertainmentRoomController proxy = owner;
                    proxy.logUiEvent("minimize_tap", "");
                    proxy.minimize();
                    return;
                }
            case 3:
                {
                    EntertainmentRoomController proxy = owner;
                    proxy.logUiEvent("bubble_tap", "");
                    proxy.expand();
                    return;
                }
            // Every id other than 0 to 3 lands here.
            default:
                {
                    EntertainmentRoomController proxy = owner;
                    SeatDeps d = proxy.host;
                    int roomId = ((Number) d.roomIdProvider.invoke()).intValue();
                    if (roomId > 0) {
                        int uid = ((Number) d.currentUserIdProvider.invoke()).intValue();
                        if (uid > 0) {
                            Integer userId = uid;
                            // The seated flag is sampled now and handed to SeatActionCall, so the
                            // call works from this snapshot.
                            boolean seated = (Boolean) d.isUserSeated.invoke(userId);
                            SeatActionCall task = new SeatActionCall(proxy, roomId, uid, seated, null);
                            kotlinx.coroutines.BuildersKt.launch(d.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, task);
                        }
                    }
                    return;
                }
        }
    }
}
