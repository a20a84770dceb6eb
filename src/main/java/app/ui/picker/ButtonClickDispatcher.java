package app.ui.picker;

import android.view.View;

/**
 * Click listener for the panel's buttons: index 0 confirms when the state is valid,
 * index 1 disables, any other index opens help.
 */
public final class ButtonClickDispatcher implements View.OnClickListener {
    public final int index; public final TimerSetupPanel holder;

    public ButtonClickDispatcher(TimerSetupPanel holder, int index) {
        this.index = index;
        this.holder = holder;
    }

    @Override public void onClick(View v) {
        switch (index) {

            case 0:
                // Confirm fires only when the state is valid; otherwise the tap is silently
                // ignored.
                if (holder.state.isValid()) holder.onConfirm.invoke();
                break;
            case 1:
                holder.onDisable.invoke();
                break;
            // Any index other than 0 or 1 opens help, including out-of-range values.
            default:
                holder.onHelp.invoke();
                break;
        }
    }
}
