package app.voice.room;

import android.os.SystemClock;

import im.zego.zegoexpress.ZegoExpressEngine;
import kotlin.Result;
import kotlin.Unit;
import kotlin.ResultKt;
import app.voice.room3.InitialRevealController;
import app.voice.room3.SeatStateDeps;
import kotlin.collections.MapsKt;

/**
 * Deferred unit of work: a room logout for a still-current session, or a check whether the initial
 * reveal can run (the position update of kind 1, which nothing builds, stands in RoomReconnectTask2).
 */
public final class RoomReconnectTask implements Runnable {
    public final int kind;
    public final Object target;
    public final long stamp;

    /**
     * Argument order is kind, stamp, target; the other constructor fixes kind to 0.
     */
    public RoomReconnectTask(int kind, long stamp, Object target) {
        this.kind = kind;
        this.target = target;
        this.stamp = stamp;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ZegoAudioManager manager = (ZegoAudioManager) this.target;
                // Runs only if the manager's generation is unchanged since scheduling, so a task
                // queued for an earlier session does nothing.
                if (manager.requestCounter.get() == this.stamp) {
                    Object result;
                    try {
                        ZegoExpressEngine engine = manager.engine;
                        if (engine != null) {
                            engine.logoutRoom();
                            result = Unit.INSTANCE;
                        } else {
                            result = null;
                        }
                    } catch (Throwable e) {
                        result = ResultKt.createFailure(e);
                    }
                    // A logoutRoom failure is caught here and never rethrown; a null engine skips
                    // the logout.
                }
                return;
            }
            default: {
                InitialRevealController controller = (InitialRevealController) this.target;
                SeatStateDeps config = controller.getDeps();
                // Nothing happens once the reveal is finished or while the initial state is not
                // applied; a later task has to try again.
                if (!(Boolean) config.getInitialUiRevealedProvider().invoke()) {
                    if ((Boolean) config.getInitialStateAppliedProvider().invoke()) {
                        boolean forced = (Boolean) config.getWsIsConnected().invoke();
                        long now = SystemClock.elapsedRealtime();
                        // A stamp of zero or less never satisfies the time condition, so only a
                        // connected socket reveals then.
                        long stamp = this.stamp;
                        // Runs once the socket is connected or 1.5 s have passed since the stamp.
                        if (forced || (stamp > 0L && now - stamp >= 1500L)) {
                            controller.revealUi();
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * Always kind 0; the int argument is ignored.
     */
    public RoomReconnectTask(ZegoAudioManager manager, long stamp, int unusedFlag) {
        this.kind = 0;
        this.target = manager;
        this.stamp = stamp;
    }
}
