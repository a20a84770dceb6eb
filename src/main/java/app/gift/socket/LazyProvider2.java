package app.gift.socket;

import android.widget.ImageView;
import android.widget.TextView;

import app.voice.room2.LanreRelController;
import app.lanrerel.AllPeriodsFilter;
import app.lanrerel.Outcome2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * LazyProvider's kinds 11 to 19: duplicates of
 * kinds 1 to 5 and 9 (1 and 11, 2 and 14, 3 and 15, 4 and 16, 5 and 17, 9 and 18), the seat-layout
 * clock (12), the exit/switch/block check (13) and the battle reset (19) of another version of the
 * room deps. Nothing builds these kinds; moved here unchanged and kept out of the build
 * (s10-voicejava).
 */
public final class LazyProvider2 implements Function0 {
    public final int kind;
    public final SessionComponents owner;

    public LazyProvider2(SessionComponents sessionComponents, int i) {
        this.kind = i;
        this.owner = sessionComponents;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 11:
                return this.owner.component.config.state.value;
            case 12:
                // Unboxes to long; the supplier must return a Number or the cast throws.
                return ((Number) this.owner.component.lastSeatLayoutUpdatedEventAtElapsedMs.invoke()).longValue();
            // Reports true when any of exiting, switching or blocked holds; the checks
            // short-circuit, so later suppliers are not called once one is true.
            case 13:
                {
                    SessionComponents components = this.owner;
                    RoomDeps2 deps;
                    boolean suppressed;
                    if (!(Boolean) components.component.isExiting.invoke()
                            && !(Boolean) (deps = components.component).isSwitching.invoke()
                            && !(Boolean) deps.isBlocked.invoke()) {
                        suppressed = false;
                    } else {
                        suppressed = true;
                    }
                    return suppressed;
                }
            case 14:
                return (TextView) this.owner.component.primaryTextView.invoke();
            case 15:
                return (TextView) this.owner.component.secondaryTextView.invoke();
            case 16:
                return (TextView) this.owner.component.tertiaryTextView.invoke();
            case 17:
                return (ImageView) this.owner.component.iconView.invoke();
            case 18:
                return (Boolean) this.owner.component.isViewerCountViewInitialized.invoke();
            case 19:
                {
                    SessionComponents components = this.owner;
                    // Clearing runs before the outcome check, so it happens even when no battle is
                    // active.
                    components.component.clearBattle.invoke();
                    LanreRelController battle = components.component.battleController;
                    // Only an active battle is marked as lost and republished
                    if (battle.battleId != 0) {
                        AllPeriodsFilter state = battle.state;
                        // The timestamp is taken from the battle's own clock so the snapshot
                        // matches its timeline.
                        long now = ((Number) battle.clock.invoke()).longValue();
                        state.outcome = Outcome2.LOST;
                        battle.publish(state.snapshot(now, kotlin.collections.EmptyList.INSTANCE));
                    }
                    return Unit.INSTANCE;
                }
            default:
                throw new IllegalArgumentException("kind " + this.kind);
        }
    }
}
