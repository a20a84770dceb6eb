/*
 * Callback that receives an AppBarLayout's new vertical offset; ScrimOffsetListener implements it.
 */
package app.collapsing;

import com.google.android.material.appbar.AppBarLayout;

public abstract interface OffsetChangedListener {
    abstract void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
}
