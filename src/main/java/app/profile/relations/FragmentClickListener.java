/*
 * Click handler that asks the page's view model to reload relations, using the fragment's lookup
 * state and the owner_user_id integer read from V(). Every kind runs the same reload.
 */
package app.profile.relations;

import android.view.View;

public final class FragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final PageFragment fragment;

    public FragmentClickListener(PageFragment pageFragment, int kind) {
        this.kind = kind;
        this.fragment = pageFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                PageFragment pageFragment = this.fragment;
                pageFragment.viewModel().reloadRelations(pageFragment.lookupState(), pageFragment.V().getInt("owner_user_id"));
                return;
            default:
                PageFragment pageFragment2 = this.fragment;
                pageFragment2.viewModel().reloadRelations(pageFragment2.lookupState(), pageFragment2.V().getInt("owner_user_id"));
                return;
        }
    }
}
