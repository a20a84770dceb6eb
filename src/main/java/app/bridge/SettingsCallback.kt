/*
 * Handles settings and game callbacks, with kind choosing how owner and extra are cast and used.
 * Kind 0 sends a typed game action through the card presenter's scope, with a snapshot-save retry.
 * Kinds 3 and 4 open SettingsWebViewActivity, passing "title" and "url" extras from a
 * LoginActivity or a Fragment. Kind 6 starts withdraw-account creation in the sheet's view model
 * scope. Every other kind wraps the completion callback and hands it, along with a pin, to owner.
 */
package app.bridge

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.viewModelScope
import app.cardgame.core.CardGamePresenter
import app.tasks.FeedLoader
import app.media.edit.SwitchLambda
import app.cardgame.core.runSnapshotSaveWithRetry
import androidx.fragment.app.Fragment
import app.withdraw.CreateWithdrawAccountAction
import app.withdraw.WithdrawFlowSheet
import com.solvifen.app.core.network.model.WithdrawAccountCreateRequestDto
import com.solvifen.app.feature.auth.LoginActivity
import com.solvifen.app.feature.settings.ui.SettingsWebViewActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class SettingsCallback(
    val owner: Any?,
    val kind: Int,
    val extra: Any?,
) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val nil = Unit
        val host = owner
        val tag = extra
        return when (kind) {
            0 -> nil.also {
                val type = p1 as String
                val payload = p2 as Map<String, Any?>
                // Kinds 0 and 1 differ only in where the refusal handler comes from: the table
                // controller or the overlay.
                // A refused action clears the renderer's pending key, so the refetched snapshot
                // shows its panels again.
                val renderer = (tag as CardGameModule).tableLayer
                val onRefused = { renderer.snapshotKey = null }
                val channel = (host as CardGamePresenter).cardPresenter.scope
                // launch returns at once, so invoke yields Unit before the action is sent.
                channel.launch {
                    // The revision passed in is the polled snapshot's, or 0L when none is held;
                    // the lambda forwards whatever revision it receives to sendAction, together
                    // with the game id and key.
                    channel.runSnapshotSaveWithRetry(onRefused, null, { revision ->
                        channel.api.sendAction(channel.gameId, channel.gameKey, type, payload, revision)
                    }, channel.snapshotPoller.snapshot?.revision ?: 0L, null)
                }
            }
            3 -> nil.also {
                val url = p1 as String
                val title = p2 as String
                // Both extra and owner must be LoginActivity here; if either is another type, the
                // cast throws.
                val intent = Intent(tag as LoginActivity, SettingsWebViewActivity::class.java).apply {
                    putExtra("title", title)
                    putExtra("url", url)
                }
                (host as LoginActivity).startActivity(intent)
            }
            4 -> nil.also {
                val url = p1 as String
                val title = p2 as String
                // This kind needs extra to be just a Context, while owner must be a Fragment.
                val intent = Intent(tag as Context, SettingsWebViewActivity::class.java).apply {
                    putExtra("title", title)
                    putExtra("url", url)
                }
                // RechargeAgencyWalletFragment's agreement links.
                (host as Fragment).startActivity(intent)
            }
            6 -> nil.also {
                val value = p1 as String?
                val onResult = p2 as (Any?) -> Unit
                val viewModel = (host as WithdrawFlowSheet).viewModel
                // The request is copied with the new pin, leaving the original in extra
                // untouched; a null value is passed through.
                val req = (tag as WithdrawAccountCreateRequestDto).copy(pin = value)
                // Running in viewModelScope, the creation action is cancelled when the view model
                // is cleared.
                viewModel.viewModelScope.launch(block = CreateWithdrawAccountAction(viewModel, onResult, req))
            }
            else -> nil.also {
                // The pin is cast as non-null, so a null pin throws here, whereas kind 6 accepts
                // null.
                val pin = p1 as String
                val done = p2 as (Any?) -> Any?
                val next = SwitchLambda(tag as Ref.ObjectRef<*>, 21, done)
                (host as (Any?, Any?) -> Any?).invoke(pin, next)
            }
        }
    }
}
