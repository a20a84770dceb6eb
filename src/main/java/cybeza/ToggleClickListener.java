/*
 * Forwards a click on an admin row to the adapter's onItemClick callback with that row's item. The
 * kind is fixed by which constructor is used.
 */
package cybeza;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class ToggleClickListener implements View.OnClickListener {
    public final int kind;
    public final AdminItem state;
    public final AdminsAdapter holder;

    /**
     * Argument order picks the kind: (adapter, item) gives kind 0, which always forwards the
     * click.
     */
    public ToggleClickListener(AdminsAdapter holder, AdminItem state) {
        this.kind = 0;
        this.holder = holder;
        this.state = state;
    }

    /**
     * (item, adapter) gives kind 1, which forwards only after checking the item and the adapter.
     */
    public ToggleClickListener(AdminItem state, AdminsAdapter holder) {
        this.kind = 1;
        this.state = state;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ((Function1) this.holder.onItemClick).invoke(this.state);
                return;
            default:
                AdminItem item = this.state;
                // Ignored for disabled items and while the adapter is locked
                if (!item.disabled) {
                    AdminsAdapter adapter = this.holder;
                    if (!adapter.locked) {
                        ((Function1) adapter.onItemClick).invoke(item);
                        return;
                    }
                }
        }
    }
}
