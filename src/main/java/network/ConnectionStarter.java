/*
 * Starts a reporting session once. If the ReportSender is already started, it skips. Otherwise it
 * makes sure the shared NetworkMonitor watches the default network, gives the sender a fresh
 * RequestConfig tied to its session id, and hands a StartupTask to the shared thread pool. The
 * startup work runs off the calling thread.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;

import config.RequestConfig;

import connectivity.NetworkMonitor;

import java.util.concurrent.ThreadPoolExecutor;

public final class ConnectionStarter {
    public final ReportSender manager;
    public final Context context;
    public final String token;
    public final String gameId;
    public final boolean testMode;
    public final RequestConfig config;
    public final int flags;
    public final int timeout;
    public final RequestConfig listenerConfig;

    public ConnectionStarter(ReportSender manager, Context context, String token,
                      String gameId, boolean testMode, RequestConfig config,
                      int flags, int timeout, RequestConfig listenerConfig) {
        this.manager = manager;
        this.context = context;
        this.token = token;
        this.gameId = gameId;
        this.testMode = testMode;
        this.config = config;
        this.flags = flags;
        this.timeout = timeout;
        this.listenerConfig = listenerConfig;
    }

    public final void start() {
        ReportSender manager = this.manager;
        if (manager.started) {
            manager.onStartSkipped();
            return;
        }

        NetworkMonitor reportStarter = NetworkMonitor.INSTANCE;
        // The registered flag keeps registration to once per process. If registering throws, the
        // flag stays false and the next start tries again.
        if (!reportStarter.registered) {
            reportStarter.context = this.context;
            try {
                Context context = reportStarter.context.getApplicationContext();
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                connectivityManager.registerDefaultNetworkCallback(reportStarter.callback);
                reportStarter.registered = true;
            } catch (Exception ignored) {
                // Ignored
            }
        }

        manager = this.manager;
        Context context = this.context;
        String state = manager.sessionId;
        String pkgName = context.getPackageName();
        // A new config is built and filled from this starter's config rather than shared. It is
        // then stamped with the sender's current session id, which the task below also receives.
        manager.requestConfig = new RequestConfig();
        manager.requestConfig.copyFrom(this.config);
        manager.requestConfig.setSessionId(state);
        String gameId = this.gameId;
        boolean testMode = this.testMode;
        String token = this.token;

        StartupTask task = new StartupTask(manager, token,
                gameId, pkgName, testMode, state);

        // This is the shared pool from ExecutorHolder, and start returns right after queuing the
        // task.
        ThreadPoolExecutor threadPoolExecutor = ExecutorHolder.threadPool;
        threadPoolExecutor.execute(task);
    }
}
