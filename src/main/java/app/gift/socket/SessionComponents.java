/*
 * Holds the room's dependency component and its lazily built parts. It also launches the heartbeat
 * coroutine in the component's scope. Each factory gets this object, so it can reach component
 * when its value is first read. The first four lazies use Kotlin's default synchronized mode.
 * Those built with LazyThreadSafetyMode.NONE have no locking, so they should be read from a single
 * thread.
 */
package app.gift.socket;

import app.voice2.LazyValueSupplier;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public final class SessionComponents {
    public final RoomDeps2 component;
    public final Lazy eventsLazy;
    public final Lazy networkLazy;
    public final Lazy pendingLazy;
    public final Lazy sessionLazy;
    public final Lazy stateLazy;
    public final Lazy toastLazy;
    public final Lazy viewsLazy;
    public final Lazy clockLazy;

    public SessionComponents(RoomDeps2 component) {
        this.component = component;
        kotlinx.coroutines.CoroutineDispatcher dispatcher = kotlinx.coroutines.Dispatchers.getDefault();
        HeartbeatCoroutine heartbeat = new HeartbeatCoroutine(2, null);
        // The launch starts before any lazy field is assigned; the coroutine reads none of them.
        kotlinx.coroutines.BuildersKt.launch(component.scope, dispatcher, kotlinx.coroutines.CoroutineStart.DEFAULT, heartbeat);
        this.stateLazy = LazyKt.lazy(new RoomDependencyFactory(this, 0));
        this.eventsLazy = LazyKt.lazy(new LazyValueSupplier(29));
        this.pendingLazy = LazyKt.lazy(new RoomDependencyFactory(this, 7));
        this.sessionLazy = LazyKt.lazy(new RoomDependencyFactory(this, 14));
        // Only these fields skip locking; a first read from two threads at once is not guarded.
        this.viewsLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new RoomDependencyFactory(this, 25));
        this.clockLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new RoomDependencyFactory(this, 29));
        this.toastLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new LazyProvider(this, 6));
        this.networkLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new LazyProvider(this, 10));
    }
}
