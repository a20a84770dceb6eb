/*
 * Click listener that forwards a tap to one of four no-argument callbacks on MiroLixAdapter,
 * chosen by kind.
 */
package app.mirolix;

import android.view.View;

public final class MiroLixClickListener2 implements View.OnClickListener {
    public final int kind;
    public final MiroLixAdapter adapter;

    public MiroLixClickListener2(MiroLixAdapter miroLixAdapter, int i) {
        this.kind = i;
        this.adapter = miroLixAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kind 0 calls headerItems, 1 calls top3Items and 2 calls supporterItems. Every other
        // value, not only 3, falls through to archiveItems.
        switch (this.kind) {
            case 0:
                this.adapter.headerItems.invoke();
                return;
            case 1:
                this.adapter.top3Items.invoke();
                return;
            case 2:
                this.adapter.supporterItems.invoke();
                return;
            default:
                this.adapter.archiveItems.invoke();
                return;
        }
    }
}
