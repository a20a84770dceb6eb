package app.cardgame.core

/*
 * The seat pod's state tags besides [ReservedState]: CardTableMapper sets one on each pod
 * (CardPodModel.tag) and PlayerSeatView draws it as a coloured chip with its label.
 */

/** The viewer's own seat while the viewer is at the table. */
object LantaRenFragment : GameState

/** A seat whose player is away. */
object DisplayMode : GameState

/** The player who finished first (finish rank 1; drawn with the rose gradient). */
object CardRow : GameState

/** A ready seat in the lobby. */
object CanvasDrawer : GameState

/** A seat in the lobby that is not ready yet. */
object ArchiveViewModel : GameState
