/*
 * Callable action that removes a close-button view from its parent ViewGroup and returns Unit.
 */
package app.dispatch3;

import android.view.ViewGroup;
import android.view.ViewParent;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class CloseTargetResetAction implements Function0 {
    public final int mode;
    public final CloseButtonView view;

    public CloseTargetResetAction(CloseButtonView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public Object invoke() {
        // Every mode detaches the view from its parent.
        ViewParent parent = view.getParent();
        ViewGroup targetContainer;
        // A view with no parent, or with a parent that is not a ViewGroup, is left in place, so a
        // second invocation after removal does nothing.
        if (parent instanceof ViewGroup) {
            targetContainer = (ViewGroup) parent;
        } else {
            targetContainer = null;
        }
        if (targetContainer != null) {
            targetContainer.removeView(view);
        }
        return Unit.INSTANCE;
    }
}
