package app.dynamic.comments

import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot

/** Receives each card game snapshot the table takes in (from polling or from an applied request). */
interface SnapshotListener {
    fun onSnapshotUpdated(s: CardGameSnapshot)
}
