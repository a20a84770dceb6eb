/*
 * Looks up the viewer's own seat in a card game snapshot. CardTableMapper is asked first whether
 * the viewer is seated at all. The class also holds two fixed sets of phase and state name
 * strings.
 */
package app.cardgame;

import app.cardgame.core.CardTableMapper;

import kotlin.collections.SetsKt;

import com.solvifen.app.feature.games.core.snapshot.CardGameSeat;
import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class CardGameSeats {
    public static final Set ACTIVE_PHASES = SetsKt.setOf(new String[]{"partner_selection", "playing"});
    public static final Set LEAVING_STATES = SetsKt.setOf(new String[]{"away", "left"});

    /**
     * Returns the first seat, in snapshot order, whose number equals the viewer's seat. Returns
     * null when the viewer is not seated or when no seat matches.
     */
    public static final CardGameSeat findCurrentSeat(CardGameSnapshot snapshot) {
        List seatOrder = CardTableMapper.INSTANCE.getSeatOrder();
        if (CardTableMapper.INSTANCE.isViewerSeated(snapshot)) {
            Object found = null;
            Iterator it = snapshot.getSeats().iterator();
            while (true) {
                if (it.hasNext()) {
                    Object next = it.next();
                    int seat = ((CardGameSeat) next).getSeat();
                    Integer viewerSeat = snapshot.getViewer().getSeat();
                    // A null viewer seat never matches, so the loop runs to the end and the method
                    // returns null.
                    if (viewerSeat != null && seat == viewerSeat.intValue()) {
                        found = next;
                        break;
                    }
                } else {
                    break;
                }
            }
            return (CardGameSeat) found;
        }
        return null;
    }
}
