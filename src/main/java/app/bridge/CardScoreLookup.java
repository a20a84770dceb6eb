/*
 * Looks up one seat's score from the main seat's game view, taking the seat index as the function
 * argument. It reads the scores again on every call, so the result follows later changes to the
 * view rather than its state at construction.
 */
package app.bridge;

import com.solvifen.app.feature.games.core.snapshot.CardGameScores;
import com.solvifen.app.feature.games.core.snapshot.CardGameView;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class CardScoreLookup implements Function1<Integer, Integer> {
    /**
     * The view is kept by reference and queried on each invoke; the lookup never copies the score
     * list.
     */
    public final CardGameView $mainSeat;
    public final int kind;

    public CardScoreLookup(CardGameView cardGameView, int i) {
        this.kind = i;
        this.$mainSeat = cardGameView;
    }

    @Override
    public final Integer invoke(Integer obj) {
        CardGameScores cardGameScores;
        List points;
        Integer score;
        int i = obj;
        // Kind 0 and every other kind read the same seat list in the same way, so the returned
        // score does not depend on kind.
        switch (this.kind) {
            case 0:
                cardGameScores = this.$mainSeat.getScores();
                // A missing scores object, a missing seat list or an index out of range all
                // yield 0 instead of throwing. The argument must be a non-null Integer.
                return (cardGameScores != null && (points = cardGameScores.getSeats()) != null && (score = (Integer) CollectionsKt.getOrNull(points, i)) != null) ? score : 0;
            default:
                CardGameScores seatScores = this.$mainSeat.getScores();
                return (seatScores != null && (points = seatScores.getSeats()) != null && (score = (Integer) CollectionsKt.getOrNull(points, i)) != null) ? score : 0;
        }
    }
}
