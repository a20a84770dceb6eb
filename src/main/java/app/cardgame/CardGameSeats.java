package app.cardgame;

import app.cardgame.core.CardTableMapper;

import app.kotlin.ArrayCollections;

import com.solvifen.app.feature.games.core.snapshot.CardGameSeat;
import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class CardGameSeats {
    public static final Set ACTIVE_PHASES = ArrayCollections.asSet(new String[]{"partner_selection", "playing"});
    public static final Set LEAVING_STATES = ArrayCollections.asSet(new String[]{"away", "left"});

    /**
     * Returns the first seat whose number equals the viewer's seat. Returns null when the viewer
     * is not seated or no seat matches.
     */
    public static final CardGameSeat findCurrentSeat(CardGameSnapshot snapshot) {
        List seatOrder = CardTableMapper.seatOrder;
        if (CardTableMapper.isViewerSeated(snapshot)) {
            Object found = null;
            Iterator it = snapshot.seats.iterator();
            while (true) {
                if (it.hasNext()) {
                    Object next = it.next();
                    int seat = ((CardGameSeat) next).seat;
                    Integer viewerSeat = snapshot.viewer.seat;
                    // A null viewer seat never matches.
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
