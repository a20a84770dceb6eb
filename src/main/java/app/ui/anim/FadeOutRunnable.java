/*
 * Chains two steps on one view: mode 0 clears the owner's pending fade task and, when the network
 * monitor reports ONLINE and the view is visible, runs a 160 ms fade and shrink whose end action
 * is a mode 1 instance that sets the view to GONE.
 */
package app.ui.anim;

import android.view.View;

import app.network2.AgencyLookupState;
import app.network2.NetworkMonitor;

public final class FadeOutRunnable implements Runnable {
    public final int mode;
    public final CachedFamilyState owner;

    // Mode 0 fades the view out while online; any other mode hides it.
    @Override
    public final void run() {
        int resultCode = this.mode;
        CachedFamilyState owner = this.owner;
        switch (resultCode) {
            case 0:
                CachedFamilyState cachedFamilyState = owner;
                // Cleared before any check, so the pending task is dropped even when no fade
                // starts.
                cachedFamilyState.fadeTask = null;
                NetworkMonitor networkMonitor = NetworkMonitor.INSTANCE;
                if (NetworkMonitor.getState() == AgencyLookupState.ONLINE) {
                    final View view = cachedFamilyState.view;
                    // 0 is View.VISIBLE; a view that is not visible is left alone.
                    if (view.getVisibility() == 0) {
                        view.animate().alpha(0.0f).scaleX(0.92f).scaleY(0.92f).setDuration(160L).withEndAction(new FadeOutRunnable(owner, 1)).start();
                        return;
                    }
                    return;
                }
                return;
            default:
                CachedFamilyState cachedFamilyState2 = owner;
                cachedFamilyState2.view.setVisibility(8);
                return;
        }
    }

    public FadeOutRunnable(CachedFamilyState owner, int i) {
        this.mode = i;
        this.owner = owner;
    }
}
