/*
 * Runs one presenter action, chosen by kind, as a no-argument callback. Kinds 0 and 3 return the
 * server clock's current time; 1 and 4 poll the clock; 2 refreshes the message; 5 and any kind
 * above 7 re-deliver the current snapshot; 6 and 7 close the table held by the host. Each call
 * reaches the presenter at invoke time, so it acts on the presenter's state at that moment.
 */
package app.bridge;

import app.cardgame.core.CardGamePresenter;
import app.games.room.CardGameTable;
import app.ui.sheet.WindowInsetsAudioHolder;
import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class RoomLifecycleAction implements Function0 {
    public final CardGamePresenter presenter;
    public final int kind;

    public RoomLifecycleAction(CardGamePresenter presenter, int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Returns the server clock's time. The other kinds return Unit.
                return this.presenter.getServerClock().serverNowMs();
            case 1:
                this.presenter.getServerClock().poll();
                return Unit.INSTANCE;
            case 2:
                this.presenter.refreshMessage();
                return Unit.INSTANCE;
            case 3:
                return this.presenter.getServerClock().serverNowMs();
            case 4:
                this.presenter.getServerClock().poll();
                return Unit.INSTANCE;
            // Skipped when no snapshot is held yet, so onSnapshotUpdated never receives null from
            // here.
            case 5: {
                CardGamePresenter presenter = this.presenter;
                CardGameSnapshot snapshot = presenter.getSnapshot();
                if (snapshot != null) {
                    presenter.onSnapshotUpdated(snapshot);
                }
                return Unit.INSTANCE;
            }
            case 6: {
                // The host is cast to WindowInsetsAudioHolder and its value to CardGameTable; a
                // host of another type throws ClassCastException, while a null host makes this a
                // no-op.
                WindowInsetsAudioHolder holder = (WindowInsetsAudioHolder) this.presenter.getHost();
                if (holder != null) {
                    ((CardGameTable) holder.value).close();
                }
                return Unit.INSTANCE;
            }
            case 7: {
                WindowInsetsAudioHolder holder = (WindowInsetsAudioHolder) this.presenter.getHost();
                if (holder != null) {
                    ((CardGameTable) holder.value).close();
                }
                return Unit.INSTANCE;
            }
            default: {
                CardGamePresenter presenter = this.presenter;
                CardGameSnapshot snapshot = presenter.getSnapshot();
                if (snapshot != null) {
                    presenter.onSnapshotUpdated(snapshot);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
