/*
 * A no-argument callback on a CardTableView whose kind picks one of two actions. Kind 0 has the
 * listener's announcer play the "trick" sound. Any other kind takes the view's pending seatOrder,
 * if set, and deals to the seats of the cards now in the trick.
 */
package app.cardgame.core;

import app.dispatch2.CardGameSoundPlayer;
import app.layout.Seat;
import java.util.ArrayList;
import java.util.List;

public final class RoundAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final CardTableView owner;

    public RoundAction(CardTableView cardTableView, int i) {
        this.kind = i;
        this.owner = cardTableView;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                PendingAction listener = this.owner.listener;
                if (listener != null) {
                    // The listener is cast to CardGamePresenter, so this path expects the view's
                    // listener to be a presenter; a missing announcer simply skips the sound.
                    CardGameSoundPlayer announcer = ((CardGamePresenter) listener).announcer;
                    if (announcer != null) {
                        announcer.playSound("trick");
                    }
                }
                return kotlin.Unit.INSTANCE;
            default:
                CardTableView cardTableView = this.owner;
                List list = cardTableView.seatOrder;
                if (list != null) {
                    // seatOrder is cleared before dealing, so a repeat call does nothing until a
                    // new seat order is stored.
                    cardTableView.seatOrder = null;
                    Iterable<kotlin.Pair> cards = (Iterable) cardTableView.trick.getCards();
                    // Collects each trick card's seat in trick order. The 10 is only the starting
                    // capacity used when the cards' count is not known up front.
                    ArrayList arrayList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(cards, 10));
                    for (kotlin.Pair pair : cards) {
                        arrayList.add((Seat) pair.getFirst());
                    }
                    cardTableView.dealCardsToSeats(arrayList, list);
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
