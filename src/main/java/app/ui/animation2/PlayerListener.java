/*
 * Relays player callbacks into a PlayerView: each interface method reads fields of the view and
 * calls its methods, while lastPeriodUid remembers one timeline entry between track changes.
 * Several callbacks end in the same choice: when e() and flag T both hold, the controller's f() is
 * called if a controller exists; otherwise the view's f(false) is called.
 */
package app.ui.animation2;

import E1.j_2;
import E1.q_2;
import E1.r_2;

import app.audience.TaskRunnable;
import app.voice.RunnableTask;

import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.media3.ui.PlayerView;
import androidx.media3.ui.SubtitleView;

import x0.P_2;
import x0.U_2;
import x0.W_2;
import x0.d0;
import x0.k0_2;

public final class PlayerListener implements x0.N_2, View.OnClickListener, q_2, j_2 {
    /**
     * Set in u from the timeline entry found when the O() list is non-empty, and cleared when the
     * timeline is empty or the entry no longer matches.
     */
    public Object lastPeriodUid;
    public final PlayerView playerView;
    public final U_2 window;

    public PlayerListener(PlayerView playerView) {
        this.playerView = playerView;
        // Scratch object passed to timeline.f in u and reused across calls instead of allocating
        // one per call.
        this.window = new U_2();
    }

    @Override
    public final void C(z0.c_2 cues) {
        // Does nothing when the view has no subtitle view.
        SubtitleView subtitleView = this.playerView.i;
        if (subtitleView != null) {
            subtitleView.setCues(cues.a);
        }
    }

    @Override
    public final void D(k0_2 videoSize) {
        // A size equal to k0_2.d is ignored, as is a missing player or one whose S() is 1;
        // otherwise the view's k() runs.
        if (videoSize.equals(k0_2.d)) {
            return;
        }
        PlayerView playerView = this.playerView;
        P_2 player = playerView.s;
        if (player == null || ((F0.B_2) player).S() == 1) {
            return;
        }
        playerView.k();
    }

    @Override
    public final void E(int i, int i2) {
        // Runs only when A0.H_2.a equals 34, the view d is a SurfaceView and flag V is set; the
        // work is posted to handler o rather than run inline.
        if (A0.H_2.a == 34) {
            PlayerView playerView = this.playerView;
            View view = playerView.d;
            if ((view instanceof SurfaceView) && playerView.V) {
                androidx.core.view.SoftwareKeyboardControllerCompat surfaceSync = playerView.f;
                // getClass() acts as a null check on f before f is captured in the task.
                surfaceSync.getClass();
                Handler handler = playerView.o;
                SurfaceView surfaceView = (SurfaceView) view;
                RunnableTask runnableTask = new RunnableTask(playerView, 20);
                handler.post(new TaskRunnable(surfaceSync, surfaceView, runnableTask, 3));
            }
        }
    }

    @Override
    public final void j(int i, boolean z) {
        int i2 = PlayerView.W;
        PlayerView playerView = this.playerView;
        playerView.l();
        if (playerView.e() && playerView.T) {
            r_2 controller = playerView.l;
            if (controller != null) {
                controller.f();
                return;
            }
            return;
        }
        playerView.f(false);
    }

    @Override
    public final void l(int i) {
        int i2 = PlayerView.W;
        PlayerView playerView = this.playerView;
        playerView.l();
        // Same as j, except that n() also runs after l() and before the controller decision.
        playerView.n();
        if (playerView.e() && playerView.T) {
            r_2 controller = playerView.l;
            if (controller != null) {
                controller.f();
                return;
            }
            return;
        }
        playerView.f(false);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = PlayerView.W;
        this.playerView.j();
    }

    @Override
    public final void r(int i, x0.O_2 oldPosition, x0.O_2 newPosition) {
        int i2 = PlayerView.W;
        PlayerView playerView = this.playerView;
        // Unlike j and l, there is no f(false) fallback: if the condition fails, nothing happens.
        if (playerView.e() && playerView.T) {
            r_2 controller = playerView.l;
            if (controller != null) {
                controller.f();
            }
        }
    }

    @Override
    public final void u(d0 tracks) {
        PlayerView playerView = this.playerView;
        P_2 player = playerView.s;
        // player must be non-null here; otherwise getClass() throws NullPointerException.
        player.getClass();
        androidx.media3.common.BasePlayer basePlayer = (androidx.media3.common.BasePlayer) player;
        // When p(17) is false, the fixed W_2.a timeline is used instead of N().
        W_2 timeline = basePlayer.p(17) ? ((F0.B_2) player).N() : W_2.a;
        // A timeline whose p() is true clears the remembered uid and falls through to the refresh
        // at the end.
        if (timeline.p()) {
            this.lastPeriodUid = null;
        } else {
            boolean p = basePlayer.p(30);
            U_2 periodWindow = this.window;
            // With p(30) true and a non-empty O().a list, s0() runs first. The index is then 0 if
            // the player's internal timeline reports p(), and otherwise comes from its b() lookup;
            // the uid at that index in this timeline is remembered.
            if (p && !((F0.B_2) player).O().a.isEmpty()) {
                ((F0.B_2) player).s0();
                int b = ((F0.B_2) player).x0_3.a.p() ? 0 : ((F0.B_2) player).x0_3.a.b(((F0.B_2) player).x0_3.b.a);
                this.lastPeriodUid = timeline.f(b, periodWindow, true).b;
            } else {
                Object obj = this.lastPeriodUid;
                if (obj != null) {
                    int b2 = timeline.b(obj);
                    // If the remembered uid is still found (not -1) and its entry's c equals K(),
                    // the method returns early and o(false) is skipped; otherwise the uid is
                    // dropped.
                    if (b2 != -1 && timeline.f(b2, periodWindow, false).c == ((F0.B_2) player).K()) {
                        return;
                    } else {
                        this.lastPeriodUid = null;
                    }
                }
            }
        }
        // Reached whenever the early return is not taken.
        playerView.o(false);
    }

    @Override
    public final void x() {
        PlayerView playerView = this.playerView;
        // Hides view c by setting View.INVISIBLE (4); if c is null, nothing happens.
        View view = playerView.c;
        if (view != null) {
            view.setVisibility(4);
            // When b() is true, the image view g is hidden too; otherwise d() is called instead.
            if (playerView.b()) {
                ImageView imageView = playerView.g;
                if (imageView != null) {
                    imageView.setVisibility(4);
                    return;
                }
                return;
            }
            playerView.d();
        }
    }
}
