package app.ui

import android.view.MenuItem
import app.media.support.MusicLibrary
import app.media.support.AudioMixingManager
import app.media.support.MusicTrack
import app.sync.VersionedSnapshot
import app.ui.dialog.LantaRenDispatcher
import app.withdraw.TransferDraft
import app.withdraw.WalletViewModel
import com.solvifen.app.core.network.model.FinancialWalletTransferCreateRequestDto
import com.solvifen.app.feature.voice.music.MusicPlaylistActivity
import app.store2.m_2
import app.login.LoginSingle

/**
 * The roles of another version that shared ActivityHolder's kinds: the music playlist's track menu (the popup's
 * menu callback with that version's listener, deleting a track and refreshing the playlist), the wallet's transfer
 * submission, a versioned snapshot holder and createDelegate's kind 17, the sign-in single over
 * `app.login.LoginSingle`, which stands nowhere. Nothing builds or calls them. Kept out of the build, under its own name
 * so the two never meet.
 */
class ActivityHolder2(var delegate: Any?, val kind: Int) : r.k_2 {

    companion object {
        private fun createDelegate(kind: Int): Any? = when (kind) {
            17 -> LoginSingle()
            else -> null
        }
    }

    suspend fun sendTransfer(
        draft: TransferDraft,
        senderName: String,
        returnUrl: String
    ) {
        val repository = (delegate as WalletViewModel).apiLazy.value
        val recipientId = draft.recipientId
        // Exactly one of recipientId or recipientCode is sent, and the id wins when both are set.
        if (recipientId != null) {
            val dto = FinancialWalletTransferCreateRequestDto(
                recipientId, null, draft.amount, "app_transfer", returnUrl, senderName
            )
            repository.api.createTransfer(dto)
        } else {
            // A missing code is sent as "", and surrounding whitespace is trimmed, so " AB12 " is
            // sent as "AB12".
            val code = draft.recipientCode ?: ""
            val dto = FinancialWalletTransferCreateRequestDto(
                null, code.trim(), draft.amount, "app_transfer", returnUrl, senderName
            )
            repository.api.createTransfer(dto)
        }
    }

    override fun m(menu: m_2, item: MenuItem): Boolean {
        // Only item id 1 is handled. Any other item, or a missing listener, returns false.
        val listener = (delegate as H6.G_2).e as LantaRenDispatcher?
        if (listener != null) {
            val track = listener.first as MusicTrack
            val activity = listener.second as MusicPlaylistActivity
            if (item.itemId == 1) {
                // Playback is stopped first when the removed track is the one currently playing.
                if (AudioMixingManager.currentTrack?.id == track.id) {
                    AudioMixingManager.stop("deleted_track")
                }
                val library = activity.musicLibrary
                val trackId = track.id
                // A blank id is skipped so that it never removes other tracks whose id is also
                // blank.
                if (!trackId.isBlank()) {
                    // The copy, remove and write back happen under MusicLibrary.lock, so
                    // concurrent edits are not lost. notifyChanged runs after the lock is
                    // released, and only when something was removed.
                    val removed = synchronized(MusicLibrary.lock) {
                        val list = library.loadTracks().toMutableList()
                        val changed = list.removeAll { it.id == trackId }
                        if (changed) {
                            MusicLibrary.cache = list
                        }
                        changed
                    }
                    if (removed) {
                        library.save()
                    }
                }
                // The playlist is refreshed even when nothing was removed.
                activity.refreshPlaylist()
                return true
            }
        }
        return false
    }

    // Keeps the newer snapshot: an update with a positive but older timestamp is ignored.
    @Synchronized
    fun updateSnapshot(update: VersionedSnapshot) {
        val current = delegate as VersionedSnapshot?
        if (current != null) {
            // An update is always stored when no snapshot is held, when its timestamp is 0 or
            // below, or when its timestamp equals the current one.
            val timestamp = update.timestamp
            if (timestamp > 0L && timestamp < current.timestamp) {
                return
            }
        }
        delegate = update
    }
}
