package app.bridge

import app.cardgame.core.CardGamePresenter

/**
 * The card module's table lock (kind 0, CardGameRenderer.isLocked): the bidding and trump windows
 * stay closed while one of the table's panels covers it (the table view's `opponentsHidden`), and
 * open on the module's next frame once it is gone.
 */
class GameTableView(
    private val module: CardGameModule,
    private val kind: Int,
    private val presenter: CardGamePresenter,
) : () -> Boolean {
    override fun invoke(): Boolean = when (kind) {
        else -> presenter.tableView.opponentsHidden
    }
}
