/*
 * Clears the menu when an action mode is created or prepared. Returning false from create stops
 * the action mode from starting, and clicks on its items are never handled.
 */
package app.recharge

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

class ClearMenuActionModeCallback : ActionMode.Callback {
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        menu.clear()
        // False tells the framework not to start this action mode.
        return false
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        menu.clear()
        return false
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean = false
    override fun onDestroyActionMode(mode: ActionMode) = Unit
}
