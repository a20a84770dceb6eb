package app.gift.socket;

import app.voice.room2.LanreRelController;
import app.lanrerel.AllPeriodsFilter;
import app.lanrerel.Outcome2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * One Function0 class serving many lazy suppliers and callbacks; kind picks the branch. Kind 23
 * (the last of the socket's after-connect tasks) is the default arm. Kinds 6 and 10 (another
 * version's room UI module and socket message handler, for SessionComponents' toastLazy and
 * networkLazy, which nothing reads), the kinds 1 to 5 and 7 that only kind 6 builds, and kinds
 * 11 to 19, which nothing builds, stand in LazyProvider2.
 */
public final class LazyProvider implements Function0 {
    public final int kind;
    public final SessionComponents owner;

    public LazyProvider(SessionComponents sessionComponents, int i) {
        this.kind = i;
        this.owner = sessionComponents;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    // Kinds that only fire an action return Unit so they fit the Function0
                    // contract.
                    this.owner.component.getApplySeatUiModeForCurrentMode().invoke();
                    return Unit.INSTANCE;
                }
            case 8:
                return (Boolean) this.owner.component.isInForegroundProvider().invoke();
            case 9:
                return (Boolean) this.owner.component.isViewerCountViewInitialized.invoke();
            // A lost outcome is promoted to ANNOUNCE; any other outcome is left as is, but a
            // snapshot is published either way.
            case 20:
                {
                    LanreRelController battle = this.owner.component.getBattleUiController();
                    long now = ((Number) battle.getClock().invoke()).longValue();
                    AllPeriodsFilter state = battle.getState();
                    if (state.outcome == Outcome2.LOST) {
                        state.outcome = Outcome2.ANNOUNCE;
                    }
                    battle.applyUpdate(state.reduce(now, kotlin.collections.EmptyList.INSTANCE));
                    return Unit.INSTANCE;
                }
            case 21:
                {
                    this.owner.component.getReloadSeatDisplayState().invoke();
                    return Unit.INSTANCE;
                }
            case 22:
                {
                    this.owner.component.getReloadHiddenSenders().invoke();
                    return Unit.INSTANCE;
                }
            default:
                {
                    this.owner.component.getMaybeRevealRoomUi().invoke();
                    return Unit.INSTANCE;
                }
        }
    }
}
