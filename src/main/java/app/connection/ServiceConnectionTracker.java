/*
 * Binds Android services while keeping each ServiceConnection in a shared map, so that a later
 * unbind call can find the connection that bind registered. bind refuses a target whose package is
 * in the stopped state. It records the connection before calling bindService and drops the record
 * again if binding returns false or throws. unbind removes the record for every tracked
 * connection, whether or not unbindService succeeds. Connections that are AmountBreakdown
 * instances skip the map in both methods and go straight to the Context.
 */
package app.connection;

import common.AmountBreakdown;
import common.PresenceErrorHandler;

import app.util2.AvatarPlaceholder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class ServiceConnectionTracker {

    public static volatile ServiceConnectionTracker instance = null;

    public static final Object lock = new Object();

    /**
     * Each entry maps a connection to itself. Only bind adds entries, and only bind failures or
     * unbind remove them.
     */
    public final ConcurrentHashMap connections = new ConcurrentHashMap();

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists, and the second check under the lock stops two threads from both creating one.
     */
    public static ServiceConnectionTracker getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ServiceConnectionTracker();
                }
            }
        }
        ServiceConnectionTracker serviceConnectionTracker = instance;
        PresenceErrorHandler.checkNotNull(serviceConnectionTracker);
        return serviceConnectionTracker;
    }

    /**
     * A tracked connection is unbound through its stored value and then removed in finally, and
     * the method returns without reaching the direct call below. Untracked or AmountBreakdown
     * connections are unbound directly. In both paths, errors of the three caught types are
     * swallowed.
     */
    public final void unbind(Context context, ServiceConnection serviceConnection) {
        if (!(serviceConnection instanceof AmountBreakdown)) {
            ConcurrentHashMap concurrentHashMap = this.connections;
            if (concurrentHashMap.containsKey(serviceConnection)) {
                try {
                    context.unbindService((ServiceConnection) concurrentHashMap.get(serviceConnection));
                    return;
                } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ignored) {
                    return;
                } finally {
                    concurrentHashMap.remove(serviceConnection);
                }
            }
        }
        try {
            context.unbindService(serviceConnection);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ignored) {
        }
    }

    public final boolean bind(Context context, String source, Intent intent, ServiceConnection serviceConnection, int flags, Executor executor) {
        ComponentName component = intent.getComponent();
        // Without an explicit component the stopped-package check is skipped, and a package that
        // cannot be found also falls through to binding.
        if (component != null) {
            String packageName = component.getPackageName();
            "com.google.android.gms".equals(packageName);
            try {
                AvatarPlaceholder wrapper = AvatarPlaceholder.from(context);
                PackageManager packageManager = wrapper.context.getPackageManager();
                // 0x200000: the target package is in the stopped state
                if ((packageManager.getApplicationInfo(packageName, 0).flags & 2097152) != 0) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        boolean bindService;
        if (!(serviceConnection instanceof AmountBreakdown)) {
            ConcurrentHashMap concurrentHashMap = this.connections;
            // putIfAbsent keeps the first stored connection. The warning fires only when an equal
            // but distinct object is already stored, so binding the same instance twice logs
            // nothing.
            ServiceConnection previousConnection = (ServiceConnection) concurrentHashMap.putIfAbsent(serviceConnection, serviceConnection);
            if (previousConnection != null && serviceConnection != previousConnection) {
                Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", serviceConnection, source, intent.getAction()));
            }
            try {
                // The Executor overload exists only from API 29, so older devices or a null
                // executor use the plain overload.
                if (Build.VERSION.SDK_INT >= 29 && executor != null) {
                    bindService = context.bindService(intent, flags, executor, serviceConnection);
                } else {
                    bindService = context.bindService(intent, serviceConnection, flags);
                }
                if (!bindService) {
                    // The two-argument remove deletes only while the key still maps to this very
                    // instance, so an entry left by an earlier equal connection survives.
                    concurrentHashMap.remove(serviceConnection, serviceConnection);
                }
                return bindService;
            } catch (Throwable error) {
                concurrentHashMap.remove(serviceConnection, serviceConnection);
                throw error;
            }
        } else if (Build.VERSION.SDK_INT >= 29 && executor != null) {
            return context.bindService(intent, flags, executor, serviceConnection);
        } else {
            return context.bindService(intent, serviceConnection, flags);
        }
    }
}
