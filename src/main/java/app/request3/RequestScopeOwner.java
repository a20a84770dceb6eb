/*
 * LifecycleOwner whose getLifecycle always returns GlobalLifecycle.INSTANCE, typed as a
 * LifecycleHost.
 */
package app.request3;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import app.player.LifecycleHost;

public final class RequestScopeOwner implements LifecycleOwner {

    @Override
    public @NonNull LifecycleHost getLifecycle() {
        return GlobalLifecycle.INSTANCE;
    }
}
