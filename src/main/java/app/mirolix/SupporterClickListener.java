/*
 * Click listener that passes the bound supporter's user id to the adapter's emptyItems callback.
 * Both kinds do the same thing.
 */
package app.mirolix;

import android.view.View;

import com.solvifen.app.core.network.model.HostSupporterDto;

public final class SupporterClickListener implements View.OnClickListener {
    public final int kind;
    public final HostSupporterDto supporter;
    public final MiroLixAdapter adapter;

    public SupporterClickListener(MiroLixAdapter miroLixAdapter, HostSupporterDto hostSupporterDto, int i) {
        this.kind = i;
        this.adapter = miroLixAdapter;
        this.supporter = hostSupporterDto;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // getUserId is narrowed to int before it is boxed, so the id has to fit in an int
                // to arrive unchanged.
                this.adapter.emptyItems.invoke(Integer.valueOf((int) this.supporter.getUserId()));
                return;
            default:
                this.adapter.emptyItems.invoke(Integer.valueOf((int) this.supporter.getUserId()));
                return;
        }
    }
}
