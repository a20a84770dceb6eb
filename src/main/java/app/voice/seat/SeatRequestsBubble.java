/*
 * Holds the state behind the seat-request bubble and draws it. setRequestCount stores a count,
 * turning a negative one into 0, and posts a re-render through the deps' runOnUiThread callback.
 * renderBubble shows the count and bubble only to a positive user id that passes the host-or-admin
 * check. refreshCooldown updates the owned SeatRequestCooldown from a list of user ids. Rendering
 * does nothing until bubbleView is set.
 */
package app.voice.seat;

import android.view.View;

import app.log.EventLog;

import com.solvifen.app.feature.voice.seats.VoiceSeatRequestsBubbleView;

import java.util.ArrayList;
import java.util.List;

public final class SeatRequestsBubble {
    public VoiceSeatRequestsBubbleView bubbleView;
    public final SeatRequestsDeps deps;
    public boolean hasRequests;
    public boolean isVisible;
    public int lastRenderedCount;
    public int lastSeatCount;
    /**
     * Starts as null, so the first renderBubble logs whatever it draws.
     */
    public Boolean lastShown;
    public int requestCount;
    public List requests;
    public final SeatRequestCooldown requestState;

    public SeatRequestsBubble(SeatRequestsDeps seatRequestsDeps) {
        this.deps = seatRequestsDeps;
        // -1 as the start value differs from any clamped count, so it forces a log on first
        // render.
        this.lastRenderedCount = -1;
        this.requestState = new SeatRequestCooldown();
    }

    public final SeatRequestCooldown getRequestState() {
        return this.requestState;
    }

    public final void setRequestCount(int i) {
        SeatRequestsDeps deps = this.deps;
        Object roomId = deps.lastRoomIdProvider.invoke();
        int previous = this.requestCount;
        EventLog.log("seatreq", "ws_count", "room=" + roomId + " count=" + i + " was=" + previous);
        // Negative counts clamp to 0. For example, -3 is stored as 0, while the log line above
        // still shows -3.
        this.requestCount = i < 0 ? 0 : i;
        // The view is touched only inside the posted action, not in this setter.
        deps.runOnUiThread.invoke(new SeatRequestsAction(this, 2));
    }

    public final void refreshCooldown(ArrayList list) {
        SeatRequestsDeps deps = this.deps;
        int roomId = ((Number) deps.lastRoomIdProvider.invoke()).intValue();
        int userId = ((Number) deps.currentUserIdProvider.invoke()).intValue();
        SeatRequestCooldown state = this.requestState;
        // Nothing changes unless both the user id and the room id are positive.
        if (userId > 0 && roomId > 0) {
            // Entering another room resets the cooldown state
            if (roomId != state.lastRoomId) {
                state.lastRoomId = roomId;
                state.hasShown = false;
                state.cooldownMillis = 0L;
            }
            // userId is boxed to Integer, so the list must hold Integer values to match. A match
            // stamps the cooldown with the clock, floored at 1; no match clears it to 0.
            if (list.contains(userId)) {
                long now = ((Number) state.clock.invoke()).longValue();
                state.cooldownMillis = now < 1L ? 1L : now;
                return;
            }
            state.cooldownMillis = 0L;
        }
    }

    public final void renderBubble() {
        int intValue;
        VoiceSeatRequestsBubbleView voiceSeatRequestsBubbleView = this.bubbleView;
        if (voiceSeatRequestsBubbleView == null) {
            return;
        }
        SeatRequestsDeps deps = this.deps;
        int currentUserId = ((Number) deps.currentUserIdProvider.invoke()).intValue();
        int i = View.VISIBLE;
        // Only a positive user id for which isCurrentUserHostOrAdmin returns true can see the
        // bubble.
        boolean z = currentUserId > 0 && (Boolean) deps.isCurrentUserHostOrAdmin.invoke(currentUserId);
        // The bubble shows when the user can see it and either hasRequests is set or the count is
        // above 0. For example, a host with count 0 and hasRequests false gives 0.
        int i2 = (z && (this.hasRequests || this.requestCount > 0)) ? 1 : 0;
        if (z) {
            intValue = this.requestCount;
        } else {
            intValue = 0;
        }
        // Log only when the rendered state changes
        if (!Boolean.valueOf(i2 != 0).equals(this.lastShown) || intValue != this.lastRenderedCount) {
            EventLog.log("seatreq", "bubble_render", "room=" + deps.lastRoomIdProvider.invoke() + " shown=" + i2 + " count=" + intValue + " can_see=" + (z ? 1 : 0) + " request_seats=" + (this.hasRequests ? 1 : 0));
            this.lastShown = i2 != 0;
            this.lastRenderedCount = intValue;
        }
        // The count is set even when the bubble is hidden, so for a non-host the view holds 0.
        voiceSeatRequestsBubbleView.setCount(intValue);
        if (i2 == 0) {
            i = View.GONE;
        }
        // Visible only when shown, otherwise gone.
        voiceSeatRequestsBubbleView.setVisibility(i);
    }
}
