/*
 * Click listener that picks one of three callbacks stored on a C2.a_2 holder according to kind,
 * then invokes it.
 */
package app.mirolix;

import android.view.View;

import app.badge.ActionDispatcher;

public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final C2.a_2 holder;

    public ActionClickListener(C2.a_2 actionHolder, int i) {
        this.kind = i;
        this.holder = actionHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kind 0 runs field d as an ActionDispatcher, kind 1 runs field e as a CanvasDrawer, and
        // any other kind runs field c as a CanvasDrawer. A field of another type fails the cast.
        switch (this.kind) {
            case 0:
                ((ActionDispatcher) this.holder.d).invoke();
                return;
            case 1:
                ((CanvasDrawer) this.holder.e).invoke();
                return;
            default:
                ((CanvasDrawer) this.holder.c).invoke();
                return;
        }
    }
}
