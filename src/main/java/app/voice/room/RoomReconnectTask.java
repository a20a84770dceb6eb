package app.voice.room;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;

import im.zego.zegoexpress.ZegoExpressEngine;
import kotlin.Result;
import kotlin.Unit;
import media.MediaSequenceHolder;
import player.PlaybackHost;
import kotlin.ResultKt;
import app.voice.room3.InitialRevealController;
import reveal.RevealConfig;
import kotlin.collections.MapsKt;

/**
 * Deferred unit of work: a room logout for a still-current session, a position update,
 * a date range error, or a check whether the initial reveal can run.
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
            case 1:
                ((PlaybackHost) ((MediaSequenceHolder) this.target).host).positionTracker.update(this.stamp);
                return;
            default: {
                InitialRevealController controller = (InitialRevealController) this.target;
                // Nothing happens once the reveal is finished or while it is not ready; a later
                // task has to try again.
                if (!(Boolean) controller.config.isFinished.invoke()) {
                    RevealConfig config = controller.config;
                    if ((Boolean) config.isReady.invoke()) {
                        boolean forced = (Boolean) config.isForced.invoke();
                        long now = SystemClock.elapsedRealtime();
                        // A stamp of zero or less never satisfies the time condition, so only a
                        // forced reveal runs then.
                        long stamp = this.stamp;
                        // Runs when forced or once 1.5 s have passed since the stamp.
                        if (forced || (stamp > 0L && now - stamp >= 1500L)) {
                            if ((Boolean) config.needsVisibleSeat.invoke()) {
                                View seatView = config.host.binding.firstSeatView;
                                // The seat view must be shown, have a nonzero size and a nonempty
                                // visible rect on screen; otherwise the fallback reveal runs
                                // instead.
                                if (seatView.isShown() && seatView.getWidth() > 0 && seatView.getHeight() > 0) {
                                    Rect rect = new Rect();
                                    if (seatView.getGlobalVisibleRect(rect) && rect.width() > 0 && rect.height() > 0) {
                                        controller.revealAtSeat();
                                        return;
                                    }
                                }
                            }
                            controller.revealFallback();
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
