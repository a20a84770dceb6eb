/*
 * Function0 action that either marks a card game event as confirmed through its sender or removes
 * it by id, depending on kind. Both branches return Unit.
 */
package app.confirm;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConfirmAction implements Function0 {
    // 0 marks the request as confirmed, any other value removes it
    public final int kind;
    public final CardGameEventSender store;
    public final CardGameEvent request;

    /**
     * The int argument comes last but sets kind, so callers pass sender, event, then kind.
     */
    public ConfirmAction(CardGameEventSender cardGameEventSender, CardGameEvent cardGameEvent, int i) {
        this.kind = i;
        this.store = cardGameEventSender;
        this.request = cardGameEvent;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The false flag is passed through to setStatus unchanged. Only the event's id
                // reaches the sender, not the event itself.
                this.store.setStatus(this.request.id, AgencyLookupState.CONFIRMED, false);
                return Unit.INSTANCE;
            default:
                this.store.remove(this.request.id);
                return Unit.INSTANCE;
        }
    }
}
