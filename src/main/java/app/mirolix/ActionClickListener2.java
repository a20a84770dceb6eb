/*
 * Two-way click listener over a C2.a_2 holder: kind 0 invokes its c field and any other kind
 * invokes its e field, both cast to ActionDispatcher.
 */
package app.mirolix;

import android.view.View;

import app.badge.ActionDispatcher;

public final class ActionClickListener2 implements View.OnClickListener {
    public final int kind;
    public final C2.a_2 holder;

    public ActionClickListener2(C2.a_2 actionHolder, int i) {
        this.kind = i;
        this.holder = actionHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The fields are read and cast at click time, so they must be filled before the first tap.
        switch (this.kind) {
            case 0:
                ((ActionDispatcher) this.holder.c).invoke();
                return;
            default:
                ((ActionDispatcher) this.holder.e).invoke();
                return;
        }
    }
}
