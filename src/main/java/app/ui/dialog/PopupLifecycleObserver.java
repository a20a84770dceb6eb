/*
 * Resets the shared GiftPanelPreloader state when the observed lifecycle owner is destroyed.
 */
package app.ui.dialog;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class PopupLifecycleObserver implements DefaultLifecycleObserver {
    @Override
    public final void onDestroy(LifecycleOwner owner) {
        GiftPanelPreloader.INSTANCE.reset();
    }
}
