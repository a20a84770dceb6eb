/*
 * An ActionMode callback that blocks every action mode. One shared INSTANCE serves all callers
 * because it keeps no state.
 */
package specialid;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

public final class EmptyActionModeCallback implements ActionMode.Callback {
    public static final EmptyActionModeCallback INSTANCE = new EmptyActionModeCallback();

    public EmptyActionModeCallback() {
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
        return false;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning false here aborts creation of the action mode, so the other callbacks have
        // nothing to act on.
        return false;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }
}
