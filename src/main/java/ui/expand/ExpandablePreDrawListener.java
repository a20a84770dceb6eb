/*
 * One-shot pre-draw listener that, just before the next draw, tells an ExpandableBehavior to apply
 * a child's expanded state. It does this only if the behavior's current state still matches the
 * state captured when the listener was made.
 */
package ui.expand;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.transformation.ExpandableBehavior;

import widget.ExpandableTarget;

public final class ExpandablePreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final ExpandableTarget child;
    public final ExpandableBehavior behavior;

    public final int targetState;

    public final View anchorView;

    public ExpandablePreDrawListener(ExpandableBehavior behavior, View view, int i, ExpandableTarget expandableTarget) {
        this.behavior = behavior;
        this.anchorView = view;
        this.targetState = i;
        this.child = expandableTarget;
    }

    @Override
    public boolean onPreDraw() {
        View view = this.anchorView;
        // Removes itself first so it fires exactly once, whatever the state check decides.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        ExpandableBehavior expandableBehavior = this.behavior;
        if (expandableBehavior.currentState == this.targetState) {
            ExpandableTarget expandableTarget = this.child;
            // The child is cast to both View and FloatingActionButton, so it must be one. The last
            // argument is the animated flag, so the change is applied without animation.
            expandableBehavior.onExpandedStateChange(
                    (View) expandableTarget,
                    view,
                    ((FloatingActionButton) expandableTarget)
                            .expandableWidgetHelper.expanded,
                    false);
        }
        // Returning false cancels this draw pass, so the next pass draws with the state already
        // applied.
        return false;
    }
}
