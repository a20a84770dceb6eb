/*
 * Reacts to layout changes of a watched view, either by asking an activity's layout coordinator to
 * reapply its layout for the stored view (kind 0) or by syncing the stored view's position against
 * a view group (kind 1).
 */
package app.voice.room;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solvifen.app.feature.voice.LantaRenActivity;

import app.voice.room3.LayoutAligner;

public final class LantaRenLayoutListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final View view;
    public final KeyEvent.Callback target;

    /**
     * The aligner argument is not stored; kind 1 relies on LayoutAligner's static method.
     */
    public LantaRenLayoutListener(LayoutAligner layoutAligner, View view, ViewGroup viewGroup) {
        this.kind = 1;
        this.view = view;
        this.target = viewGroup;
    }

    public LantaRenLayoutListener(LantaRenActivity lantaRenActivity, View view) {
        this.kind = 0;
        this.target = lantaRenActivity;
        this.view = view;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        switch (this.kind) {
            case 0:
                ((LantaRenActivity) this.target).getLayoutCoordinator().applyLayout(8, this.view);
                return;
            default:
                LayoutAligner.syncPosition(this.view, (ViewGroup) this.target);
                return;
        }
    }
}
