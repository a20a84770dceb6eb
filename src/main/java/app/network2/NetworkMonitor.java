package app.network2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import app.image.webp.DispatchRunnable;
import app.crash.CrashReporter;
import app.voice.room.WarmUpTask;

/**
 * Centralized network state monitor.
 *
 * <p>Design:
 * <ul>
 *   <li>Falls back to UNKNOWN when no ConnectivityManager is available.</li>
 *   <li>Debounces transitions into offline-like states with a short grace window.</li>
 *   <li>Callers read state via {@link #getState()}.</li>
 * </ul>
 */
public final class NetworkMonitor {

    @Nullable
    public static volatile ConnectivityManager connectivityManager;

    public static final NetworkMonitor INSTANCE = new NetworkMonitor();

    public static final Handler mainHandler =
            new Handler(Looper.getMainLooper());

    public static final MutableStateFlow<AgencyLookupState>
            stateFlow = StateFlowKt.MutableStateFlow(AgencyLookupState.UNKNOWN);

    public static final StateFlow<AgencyLookupState>
            state = FlowKt.asStateFlow(stateFlow);

    public static final NetworkStateCallback networkCallback = new NetworkStateCallback();

    public static volatile boolean initialized;

    /**
     * Holds the delayed offline commit; it is read and written only on the main thread.
     */
    public static WarmUpTask pendingRunnable = null;

    // --- Debounce Policy ---
    /** Short grace before reporting offline to avoid flapping on weak links. */
    private static final long GRACE_MS = 2500L;

    public static boolean isOnline() {
        return getState().isOnline();
    }

    public static void setState(final AgencyLookupState state) {
        MutableStateFlow<AgencyLookupState> stateFlow = NetworkMonitor.stateFlow;
        AgencyLookupState prevState = stateFlow.getValue();
        // Setting the same state again is skipped, so collectors see no repeated value.
        if (prevState == state)
            return;
        stateFlow.setValue(state);
        app.core.refresh.NetworkStateListeners.dispatch(state);
    }

    public static void updateState(String reason, @Nullable NetworkCapabilities caps) {
        // Evaluation always runs on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Calls from other threads post the evaluation to the main looper and return at once.
            mainHandler.post(new DispatchRunnable(reason, 18, caps));
            return;
        }

        ConnectivityManager cm = connectivityManager;
        // Before init has found a ConnectivityManager, the state is always reported as UNKNOWN.
        if (cm == null) {
            AgencyLookupState next = AgencyLookupState.UNKNOWN;
            finalizeEvaluation(next, reason);
            return;
        }

        Network active = cm.getActiveNetwork();
        AgencyLookupState next;

        if (active == null) {
            next = AgencyLookupState.OFFLINE;
        } else {
            NetworkCapabilities nc = caps;
            if (nc == null)
                nc = cm.getNetworkCapabilities(active);

            // An active network whose capabilities cannot be read counts as LIMITED, not OFFLINE.
            if (nc == null) {
                finalizeEvaluation(AgencyLookupState.LIMITED, reason);
                return;
            }

            final boolean hasInternet = nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            final boolean validated   = nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);

            // ONLINE requires the validated capability as well; a network with internet but no
            // validation is LIMITED.
            if (hasInternet && validated) {
                next = AgencyLookupState.ONLINE;
            } else if (hasInternet) {
                next = AgencyLookupState.LIMITED;
            } else {
                next = AgencyLookupState.OFFLINE;
            }
        }

        finalizeEvaluation(next, reason);
    }

    /**
     * Core state finalization - must run on the main thread.
     *
     * <p>Implements debounce: we report offline only after a short grace window,
     * and cancel it if connectivity returns before the timer fires.</p>
     */
    private static void finalizeEvaluation(@NonNull AgencyLookupState computed,
                                           @NonNull String reason) {
        // This method is only called from the main thread.
        AgencyLookupState current = stateFlow.getValue();

        // Online-like state: drop any pending grace timer and publish immediately.
        if (!computed.isOfflineLike()) {
            if (pendingRunnable != null) {
                mainHandler.removeCallbacks(pendingRunnable);
            }
            pendingRunnable = null;

            if (computed != current) {
                setState(computed);
            }
            return;
        }

        // Leaving an online-like state: damp transient offline hops with the grace window.
        if (!current.isOfflineLike()) {
            if (pendingRunnable != null) {
                mainHandler.removeCallbacks(pendingRunnable);
            }
            // Any earlier timer was removed above, so at most one delayed commit is pending at a
            // time.
            pendingRunnable = new WarmUpTask(reason);
            mainHandler.postDelayed(pendingRunnable, GRACE_MS);
            return;
        }

        // Already offline-like: commit immediately.
        if (pendingRunnable != null) {
            mainHandler.removeCallbacks(pendingRunnable);
        }
        pendingRunnable = null;

        if (computed != current) {
            setState(computed);
        }
    }

    public static AgencyLookupState getState() {
        return stateFlow.getValue();
    }

    public final void refresh() {
        // Before init has finished this does nothing.
        if (!initialized) return;
        // Cancel any pending runnable to commit the latest truth now.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new WarmUpTask(18));
            return;
        }
        if (pendingRunnable != null) {
            mainHandler.removeCallbacks(pendingRunnable);
        }
        pendingRunnable = null;
        updateState("force_refresh", null);
    }

    /**
     * Initializes the singleton.
     *
     * @param context Any context, it will be converted to application context internally.
     */
    public final void init(Context context) {
        // Double-checked locking on the volatile flag, so only one caller registers the callback.
        if (initialized) {
            return;
        }
        synchronized (this) {
            if (initialized) {
                return;
            }

            Context appCtx = context.getApplicationContext();
            Object cmObj = appCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
            ConnectivityManager cm = (cmObj instanceof ConnectivityManager) ? (ConnectivityManager) cmObj : null;

            if (cm == null) {
                Log.w("AppNetStatus", "init: ConnectivityManager unavailable; status will stay UNKNOWN");
                // initialized stays false here, so a later init call tries again.
                return;
            }
            connectivityManager = cm;

            try {
                cm.registerDefaultNetworkCallback(networkCallback);
            } catch (Throwable t) {
                CrashReporter.report(t);
            }

            // Initial evaluation (main thread hop handled inside)
            updateState("init", null);

            // The flag is set only after the first evaluation, so refresh() calls made during init
            // are ignored.
            initialized = true;
        }
    }
}
