package app.games.callbacks

import android.graphics.Bitmap
import app.games.room.CardGameTable

/**
 * The room card table's callback for its seat pictures (kind 16, the one the table builds): a loaded
 * picture goes into the open table view's seat photos under its key (a cleared one leaves them), and
 * the table and the minimized bubble redraw.
 */
class RepositoryCallback(val table: CardGameTable, val kind: Int) : (String, Bitmap?) -> Unit {
    override fun invoke(key: String, bitmap: Bitmap?) {
        val tableView = table.activeSession?.tableView ?: return
        if (bitmap != null) tableView.pods.bitmaps[key] = bitmap else tableView.pods.bitmaps.remove(key)
        tableView.scheduleInvalidate()
        table.bubbleView?.invalidate()
    }
}
