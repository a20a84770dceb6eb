/*
 * Runnable posted for a ToolbarBinding that picks its action by kind.
 */
package app.mirolix;

import android.view.View;
import android.widget.LinearLayout;

import app.dispatch4.ToolbarBinding;

/**
 * Posted runnable: kind 0 hides the banner, any other value hides its container.
 */
public final class HideViewTask implements Runnable {
    public final int kind;
    public final ToolbarBinding binding;

    public HideViewTask(ToolbarBinding toolbarBinding, int i) {
        this.kind = i;
        this.binding = toolbarBinding;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.binding.hide();
                return;
            default:
                ((LinearLayout) this.binding.second).setVisibility(View.GONE);
                return;
        }
    }
}
