package app.mirolix;

import android.widget.LinearLayout;

import app.dispatch4.ToolbarBinding;

/**
 * Posted runnable: kind 0 refreshes the binding, any other value hides its container.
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
                this.binding.refresh();
                return;
            default:
                ((LinearLayout) this.binding.container).setVisibility(8);
                return;
        }
    }
}
