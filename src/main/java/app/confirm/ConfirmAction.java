package app.confirm;

import Gd.q_2;
import Ud.a_2;

/**
 * Runs one of two actions on a stored request, chosen by kind when the action is built.
 */
public final class ConfirmAction implements a_2 {
    // 0 marks the request as confirmed, any other value removes it
    public final int kind;
    public final CardGameEventSender store;
    public final CardGameEvent request;

    public ConfirmAction(CardGameEventSender cardGameEventSender, CardGameEvent cardGameEvent, int i) {
        this.kind = i;
        this.store = cardGameEventSender;
        this.request = cardGameEvent;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The false argument is passed through as given; only this branch changes the
                // status and keeps the entry.
                this.store.setStatus(this.request.id, AgencyLookupState.CONFIRMED, false);
                return q_2.a;
            default:
                this.store.remove(this.request.id);
                return q_2.a;
        }
    }
}
