/*
 * Function taking an Integer whose meaning depends on kind. Kind 0 treats it as a top inset and
 * adds it, clamped at zero, to the root's first-seen top padding, so repeated calls replace the
 * earlier inset instead of stacking. Any other kind treats it as an id and, when it is positive,
 * launches an ArchiveViewModel coroutine in the view model scope; zero or negative ids do nothing.
 * Both branches return Unit.
 */
package app.profile.relations;

import android.widget.FrameLayout;

import androidx.lifecycle.ViewModelKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;

public final class FragmentIntConsumer implements Function1 {
    public final int kind;
    public final PageFragment fragment;

    public FragmentIntConsumer(PageFragment pageFragment, int kind) {
        this.kind = kind;
        this.fragment = pageFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                int inset = ((Integer) obj).intValue();
                PageFragment pageFragment = this.fragment;
                FragmentRelationsPageBinding binding = pageFragment.getBinding();
                // When the binding or its root is null, the padding stays unchanged and Unit is
                // still returned.
                if (binding != null) {
                    FrameLayout frameLayout = binding.getRoot();
                    if (frameLayout != null) {
                        // The original top padding is remembered once, the inset is added on top of it
                        Integer baseTopPadding = pageFragment.baseTopPadding;
                        int topPadding;
                        if (baseTopPadding != null) {
                            topPadding = baseTopPadding;
                        } else {
                            topPadding = frameLayout.getPaddingTop();
                            pageFragment.baseTopPadding = topPadding;
                        }
                        // For example, base 24 with inset 60 gives 84; a later inset of -5 is
                        // clamped and gives 24 again.
                        int newPadding = topPadding + (inset >= 0 ? inset : 0);
                        // Padding is written only when it differs from the current value, and the
                        // other three sides are kept as they are.
                        if (frameLayout.getPaddingTop() != newPadding) {
                            frameLayout.setPadding(frameLayout.getPaddingLeft(), newPadding, frameLayout.getPaddingRight(), frameLayout.getPaddingBottom());
                        }
                    }
                }
                return Unit.INSTANCE;
            default:
                int intValue = ((Integer) obj).intValue();
                RelationsViewModel relationsViewModel = this.fragment.viewModel();
                if (intValue > 0) {
                    BuildersKt.launch(ViewModelKt.getViewModelScope(relationsViewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ArchiveViewModel(relationsViewModel, intValue));
                }
                return Unit.INSTANCE;
        }
    }
}
