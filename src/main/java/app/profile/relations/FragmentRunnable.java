/*
 * Runnable for the relations page. Kind 0 reloads the fragment. Other kinds show the loading
 * overlay in the binding's loadingContainer only when the binding exists, the presence state is
 * still LoadingState, and loadingSuppressed is false. Because the check happens at run time, a run
 * after the state has left LoadingState shows nothing.
 */
package app.profile.relations;

import app.billing.purchase.ActivityFamilyRoomsBinding;
import app.dispatch4.MultiTypeDispatcher;
import app.ui.loading.LoadingOverlayHelper;

import com.solvifen.app.core.ui.loading.LoadingOverlayView;

public final class FragmentRunnable implements Runnable {
    public final int kind;
    public final PageFragment fragment;

    public FragmentRunnable(PageFragment pageFragment, int kind) {
        this.kind = kind;
        this.fragment = pageFragment;
    }

    @Override
    public final void run() {
        PageFragment pageFragment = this.fragment;
        switch (kind) {
            case 0:
                pageFragment.reload();
                return;
            default:
                // Show the overlay only while still loading and not suppressed
                ActivityFamilyRoomsBinding binding = pageFragment.binding;
                if (binding != null && (pageFragment.viewModel().presenceState.getValue() instanceof LoadingState) && !pageFragment.loadingSuppressed) {
                    LoadingOverlayHelper.showLoading((LoadingOverlayView) ((MultiTypeDispatcher) binding.loadingContainer).primary);
                    return;
                }
                return;
        }
    }
}
