/*
 * Zero-argument function for the relations page. Kind 0 reports whether the recycler can still
 * scroll up, using direction -1, and gives false when the binding or recycler is absent. Other
 * kinds set loadingSuppressed so that FragmentRunnable will not show the overlay, then reload
 * relations with the lookup state and owner_user_id from the fragment arguments.
 */
package app.profile.relations;

import app.billing.purchase.ActivityFamilyRoomsBinding;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FragmentThunk implements Function0 {
    public final int kind;
    public final PageFragment fragment;

    public FragmentThunk(PageFragment pageFragment, int kind) {
        this.kind = kind;
        this.fragment = pageFragment;
    }

    @Override
    public final Object invoke() {
        boolean canScrollUp;
        switch (kind) {
            case 0:
                ActivityFamilyRoomsBinding binding = this.fragment.binding;
                if (binding != null) {
                    RecyclerView recyclerView = (RecyclerView) binding.recycler;
                    if (recyclerView != null) {
                        canScrollUp = recyclerView.canScrollVertically(-1);
                    } else {
                        canScrollUp = false;
                    }
                } else {
                    canScrollUp = false;
                }
                return canScrollUp;
            default:
                PageFragment pageFragment = this.fragment;
                // Set before the reload, so any overlay check made during that reload already sees
                // it.
                pageFragment.loadingSuppressed = true;
                // requireArguments throws when the fragment has no arguments; a missing key reads
                // as 0.
                pageFragment.viewModel().reloadRelations(pageFragment.lookupState(), pageFragment.requireArguments().getInt("owner_user_id"));
                return Unit.INSTANCE;
        }
    }
}
