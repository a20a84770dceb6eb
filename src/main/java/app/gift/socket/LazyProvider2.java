/*
 * Supplies one room value or action per numeric kind, fixed at construction, all drawn from the
 * SessionComponents owner. invoke switches on the kind and does one of three things: it reads a
 * value or view from owner.component (the RoomDeps2), builds a larger object from many
 * kind-numbered helpers (kinds 6 and 10), or runs a side effect and returns Unit (kinds 7 and 19).
 * Nothing is cached in this class, so each call reads the deps as they stand at that moment, and
 * each call to kind 6 or 10 builds a new object. A kind with no branch throws
 * IllegalArgumentException.
 */
package app.gift.socket;

import app.voice.room.CallbackInvoker;
import app.voice.room.LantaRenSetterAdapter;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.TextView;

import app.cybeza.PrefetchScheduler;

import app.voice.room2.LanreRelController;
import app.lanrerel.AllPeriodsFilter;
import app.lanrerel.Outcome2;
import gift.banner.GiftBannerHost;
import app.user.UserNameCache;
import app.entertainment.game.EntertainmentRoomController;
import app.voice.seat.SeatRequestsBubble;
import drateto.SeatBadgeFactory;
import app.lantaren.rank.RankBadgeController;
import app.gift.message.MessageHandler;
import app.gift.message.MessageHandlerFunction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * LazyProvider's kinds 1 to 7 and 10: the room UI module (6, SessionComponents'
 * toastLazy) and socket message handler (10, its networkLazy) of another version, which nothing
 * reads, and the suppliers 1 to 5 and 7 that only kind 6 builds (RoomCallback, RoomAction,
 * RoomTask, RoomClock, RoomUiDependencies, RoomUiModule, MessageHandler stand nowhere; this
 * RoomDeps2 has no config, text views or onBackPressed). Kinds 11 to 19: duplicates of
 * kinds 1 to 5 and 9 (1 and 11, 2 and 14, 3 and 15, 4 and 16, 5 and 17, 9 and 18), the seat-layout
 * clock (12), the exit/switch/block check (13) and the battle reset (19) of another version of the
 * room deps. Nothing builds these kinds; kept out of the build.
 */
public final class LazyProvider2 implements Function0 {
    /**
     * Chooses the branch invoke takes; it never changes after construction.
     */
    public final int kind;
    /**
     * Every branch reaches its data through owner.component at call time, so a later change to
     * that field is seen by the next call.
     */
    public final SessionComponents owner;

    public LazyProvider2(SessionComponents sessionComponents, int i) {
        this.kind = i;
        this.owner = sessionComponents;
    }

    @Override
    public final Object invoke() {
        // The result is a plain Object. Callers cast it to the type their kind yields: a state
        // value, a view, a Boolean, a long, a built module or function, or Unit for the action
        // kinds.
        switch (this.kind) {
            case 1:
                // Reads the config state's current value once; nothing here follows later changes.
                return this.owner.component.config.state.value;
            case 2:
                // The cast checks the view the provider returns, so a view that is not a TextView
                // throws ClassCastException here, not in the caller.
                return (TextView) this.owner.component.primaryTextView.invoke();
            case 3:
                return (TextView) this.owner.component.secondaryTextView.invoke();
            case 4:
                return (TextView) this.owner.component.tertiaryTextView.invoke();
            case 5:
                return (ImageView) this.owner.component.iconView.invoke();
            case 6:
                {
                    // Each helper built below is a function object bound to components and a kind
                    // number. All of them are passed into RoomUiDependencies without being
                    // invoked.
                    SessionComponents components = this.owner;
                    RoomDeps2 deps = components.component;
                    Context context = deps.context;
                    RoomDependencyFactory factory15 = new RoomDependencyFactory(components, 15);
                    RoomDependencyFactory factory26 = new RoomDependencyFactory(components, 26);
                    LazyProvider provider1 = new LazyProvider(components, 1);
                    // getValue() forces the shared clock lazy, so building the module creates the
                    // clock if it does not exist yet.
                    RoomClock clock = (RoomClock) components.clockLazy.getValue();
                    LazyProvider provider8 = new LazyProvider(components, 8);
                    RoomCallback callback27 = new RoomCallback(components, 27);
                    RoomCallback callback28 = new RoomCallback(components, 28);
                    RoomAction action2 = new RoomAction(components, 2);
                    RoomCallback callback29 = new RoomCallback(components, 29);
                    LazyProvider provider9 = new LazyProvider(components, 9);
                    RoomTask task0 = new RoomTask(components, 0);
                    // This reads components.component again, so roomDeps and deps are the same
                    // object; the code uses the two names interchangeably.
                    RoomDeps2 roomDeps = components.component;
                    ConcurrentHashMap itemCache = roomDeps.itemCache;
                    RoomDependencyFactory factory16 = new RoomDependencyFactory(components, 16);
                    RoomDependencyFactory factory17 = new RoomDependencyFactory(components, 17);
                    RoomDependencyFactory factory18 = new RoomDependencyFactory(components, 18);
                    RoomDependencyFactory factory19 = new RoomDependencyFactory(components, 19);
                    RoomDependencyFactory factory20 = new RoomDependencyFactory(components, 20);
                    RoomDependencyFactory factory21 = new RoomDependencyFactory(components, 21);
                    RoomDependencyFactory factory22 = new RoomDependencyFactory(components, 22);
                    RoomDependencyFactory factory23 = new RoomDependencyFactory(components, 23);
                    RoomDependencyFactory factory24 = new RoomDependencyFactory(components, 24);
                    RoomCallback callback16 = new RoomCallback(components, 16);
                    RoomCallback callback17 = new RoomCallback(components, 17);
                    RoomCallback callback18 = new RoomCallback(components, 18);
                    RoomDependencyFactory factory27 = new RoomDependencyFactory(components, 27);
                    RoomCallback callback19 = new RoomCallback(components, 19);
                    RoomCallback callback20 = new RoomCallback(components, 20);
                    RoomCallback callback21 = new RoomCallback(components, 21);
                    RoomDependencyFactory factory28 = new RoomDependencyFactory(components, 28);
                    RoomCallback callback22 = new RoomCallback(components, 22);
                    LazyProvider provider0 = new LazyProvider(components, 0);
                    RoomCallback callback23 = new RoomCallback(components, 23);
                    RoomCallback callback24 = new RoomCallback(components, 24);
                    LazyProvider provider2 = new LazyProvider(components, 2);
                    LazyProvider provider3 = new LazyProvider(components, 3);
                    LazyProvider provider4 = new LazyProvider(components, 4);
                    LazyProvider provider5 = new LazyProvider(components, 5);
                    LantaRenSetterAdapter setter3 = new LantaRenSetterAdapter(components, 3);
                    RoomAction action1 = new RoomAction(components, 1);
                    RoomCallback callback25 = new RoomCallback(components, 25);
                    LazyProvider provider7 = new LazyProvider(components, 7);
                    RoomCallback callback26 = new RoomCallback(components, 26);
                    Resources resources = deps.resources;
                    androidx.lifecycle.LifecycleCoroutineScope scope = deps.scope;
                    CallbackInvoker callbackInvoker = roomDeps.callbackInvoker;
                    LanreRelController battleController = roomDeps.battleController;
                    GiftBannerHost giftBannerHost = roomDeps.giftBannerHost;
                    Set trackedItems = roomDeps.trackedItems;
                    PrefetchScheduler prefetchScheduler = roomDeps.prefetchScheduler;
                    UserNameCache userNameCache = roomDeps.userNameCache;
                    EntertainmentRoomController entertainmentController = roomDeps.entertainmentController;
                    SeatRequestsBubble seatRequestsBubble = roomDeps.seatRequestsBubble;
                    SeatBadgeFactory seatBadgeFactory = roomDeps.seatBadgeFactory;
                    RankBadgeController rankBadgeController = roomDeps.rankBadgeController;
                    ConcurrentHashMap.KeySetView pendingKeys = roomDeps.pendingKeys;
                    // The arguments are positional, and many of them share a type
                    // (RoomDependencyFactory, RoomCallback, LazyProvider). Swapping two of the
                    // same type still compiles but wires in the wrong kind, so the order has to
                    // match the constructor exactly.
                    RoomUiDependencies dependencies = new RoomUiDependencies(context, resources, scope, factory15,
                            factory26, provider1, clock, provider8, callback27, callback28, action2, callback29,
                            provider9, task0, itemCache, trackedItems, prefetchScheduler, factory16, factory17,
                            userNameCache, entertainmentController, seatRequestsBubble, factory18, seatBadgeFactory,
                            callbackInvoker, factory19, factory20, battleController, giftBannerHost,
                            rankBadgeController, factory21, pendingKeys, factory22, factory23, factory24, callback16,
                            callback17, callback18, factory27, callback19, callback20, callback21, factory28,
                            callback22, provider0, callback23, callback24, provider2, provider3, provider4, provider5,
                            setter3, action1, callback25, provider7, callback26);
                    // Each call with kind 6 returns a new RoomUiModule over a new set of helpers.
                    return new RoomUiModule(dependencies);
                }
            case 7:
                {
                    // Forwards a back press. It returns Unit so that the call still yields a value
                    // as a Function0.
                    this.owner.component.onBackPressed.invoke();
                    return Unit.INSTANCE;
                }
            case 10:
                {
                    SessionComponents components = this.owner;
                    Context context = components.component.context;
                    // Forcing sessionLazy here opens or reuses the session's LantaRenSocket before
                    // the handler is built.
                    LantaRenSocket socket = (LantaRenSocket) components.sessionLazy.getValue();
                    RoomDependencyFactory factory11 = new RoomDependencyFactory(components, 11);
                    RoomDependencyFactory factory12 = new RoomDependencyFactory(components, 12);
                    RoomDependencyFactory factory13 = new RoomDependencyFactory(components, 13);
                    RoomCallback callback14 = new RoomCallback(components, 14);
                    RoomCallback callback15 = new RoomCallback(components, 15);
                    // The handler takes the context, the socket and five kind-numbered helpers,
                    // and it is returned wrapped as a MessageHandlerFunction.
                    MessageHandler handler = new MessageHandler(context, socket, factory11, factory12, factory13,
                            callback14, callback15);
                    return new MessageHandlerFunction(handler);
                }
            case 11:
                // Kind 11 reads exactly what kind 1 reads.
                return this.owner.component.config.state.value;
            case 12:
                // Going through Number unboxes whatever boxed numeric type the provider returns
                // and widens it to a long.
                return ((Number) this.owner.component.lastSeatLayoutUpdatedEventAtElapsedMs.invoke()).longValue();
            case 13:
                {
                    SessionComponents components = this.owner;
                    RoomDeps2 deps;
                    boolean suppressed;
                    // The && chain short-circuits: isSwitching is read only when the room is not
                    // exiting, and isBlocked only when it is neither exiting nor switching. The
                    // assignment to deps happens inside the second operand, and that is why the
                    // third operand can use it. Example: if isExiting returns true, the other two
                    // providers are never called and the result is true.
                    if (!(Boolean) components.component.isExiting.invoke()
                            && !(Boolean) (deps = components.component).isSwitching.invoke()
                            && !(Boolean) deps.isBlocked.invoke()) {
                        suppressed = false;
                    } else {
                        suppressed = true;
                    }
                    // Returned boxed as a Boolean; true means at least one of the three checks
                    // held.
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
                // Passes on the provider's answer on whether the viewer count view exists yet.
                return (Boolean) this.owner.component.isViewerCountViewInitialized.invoke();
            case 19:
                {
                    SessionComponents components = this.owner;
                    // clearBattle runs first, whatever state the battle controller is in.
                    components.component.clearBattle.invoke();
                    LanreRelController battle = components.component.battleController;
                    // Only an active battle is marked as lost and republished
                    if (battle.battleId != 0) {
                        AllPeriodsFilter state = battle.state;
                        // The battle clock is read once, so the snapshot carries one timestamp.
                        long now = ((Number) battle.clock.invoke()).longValue();
                        // The outcome is set on the controller's own state object, not on a copy,
                        // so the state keeps LOST after the publish.
                        state.outcome = Outcome2.LOST;
                        // The snapshot goes out with an empty list.
                        battle.publish(state.snapshot(now, kotlin.collections.EmptyList.INSTANCE));
                    }
                    return Unit.INSTANCE;
                }
            default:
                // The message names the kind that has no branch.
                throw new IllegalArgumentException("kind " + this.kind);
        }
    }
}
