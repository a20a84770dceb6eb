/*
 * Runnable that calls AudienceAdapter.scrollWhenIdle with the stored recycler view, holder,
 * adapter and a position. Mode 0 passes the position unchanged, and any other mode passes one
 * less.
 */
package app.audience;

import H1.o0_2;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemScrollTask implements Runnable {
    public final int mode;
    public final int position;
    public final RecyclerView recyclerView;
    public final o0_2 holder;
    public final AudienceAdapter scrollHelper;

    public ItemScrollTask(int position, RecyclerView recyclerView, o0_2 holder, AudienceAdapter scrollHelper, int mode) {
        this.mode = mode;
        this.position = position;
        this.recyclerView = recyclerView;
        this.holder = holder;
        this.scrollHelper = scrollHelper;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                AudienceAdapter.scrollWhenIdle(this.recyclerView, this.holder, this.scrollHelper, this.position);
                break;
            default:
                // Example: position 4 becomes 3. Position 0 becomes -1, and that value is passed
                // on without a check.
                AudienceAdapter.scrollWhenIdle(this.recyclerView, this.holder, this.scrollHelper, this.position - 1);
                break;
        }
    }
}
