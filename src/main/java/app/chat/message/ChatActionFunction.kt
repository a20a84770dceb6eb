/*
 * Packs one deferred action into a no-argument function object: the constructor stores a receiver,
 * an integer kind and an argument, and invoke() switches on kind to decide how both are cast and
 * used. The branches cover chat row handlers, clipboard copy, sound selection, login-provider
 * choice, account switching, wallet detail sheets, SharedPreferences edits and delivery of a
 * loaded SVGA animation. A kind with no branch makes invoke() do nothing. Each cast depends on
 * kind, so pairing a kind with the wrong target or argument type throws ClassCastException when
 * the function runs, not when it is built.
 */
package app.chat.message

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import app.chat.deps.ChatEventHandler
import com.solvifen.app.R
import com.solvifen.app.core.network.model.FinancialWalletLedgerItemDto
import com.solvifen.app.core.network.model.WithdrawalDto
import com.solvifen.app.feature.settings.ui.AccountSecurityActivity
import app.withdraw.TransactionDetailSheetFactory
import com.solvifen.app.feature.wallet.financial.FinancialHistoryActivity
import com.solvifen.app.feature.wallet.financial.FinancialWithdrawHistoryActivity
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.coroutines.launch
import kotlinx.serialization.ExperimentalSerializationApi
import app.settings.ui.AccountSecurityClickListener
import app.settings.ui.AccountSwitchCoroutine
import app.settings.ui.SocialProvider
import app.session2.UserSession2 as UserSession
import app.soundfx.SoundEffectItem
import app.badge3.SvgaEntityApplier
import app.badge3.SvgaLoadListener
import app.badge3.SvgaCache
import app.wallet2.AppLog

class ChatActionFunction(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
    @JvmField val argument: Any?
) : () -> Unit {
    @OptIn(ExperimentalSerializationApi::class)
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> (target as ChatEventHandler).invoke(argument as ImageMessage)
            1 -> {
                val context = target as Context
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                // The toast is shown even when the clipboard service is unavailable and nothing
                // was copied.
                clipboard?.setPrimaryClip(ClipData.newPlainText("message", argument as String))
                Toast.makeText(context, context.getString(R.string.copied), Toast.LENGTH_SHORT).show()
            }
            // Kinds 2 to 4 behave alike: a null target skips the call, and the argument is then
            // not cast at all.
            2 -> (target as ChatEventHandler?)?.invoke(argument as ChatRowItem)
            3 -> (target as ChatEventHandler?)?.invoke(argument as ChatRowItem)
            4 -> (target as ChatEventHandler?)?.invoke(argument as ChatRowItem)
            5 -> (target as (Int?) -> Unit).invoke(
                (argument as SoundEffectItem).id
            )
            7 -> {
                val activity = target as AccountSecurityActivity
                val providers = argument as ArrayList<String>
                // A single provider is acted on directly. With several, the user picks one from a
                // dialog whose labels follow the list order, so the listener can map the chosen
                // index back into the same list. Unrecognized names get the generic unknown label.
                if (providers.size == 1) {
                    activity.handleDialogAction(providers.first())
                } else {
                    val labels = providers.map { provider ->
                        activity.getString(
                            when (provider) {
                                "facebook" -> R.string.login_method_facebook
                                "phone" -> R.string.login_method_phone
                                "google" -> R.string.login_method_google
                                else -> R.string.login_method_unknown
                            }
                        )
                    }
                    AlertDialog.Builder(activity).setTitle(activity.getString(R.string.choose_login_method))
                        .setItems(labels.toTypedArray(), AccountSecurityClickListener(activity, providers, 1))
                        .setNegativeButton(activity.getString(R.string.cancel), null).show()
                }
            }
            8 -> {
                val activity = target as AccountSecurityActivity
                // Nothing happens when no user id is stored. Otherwise the switch runs in the
                // activity's lifecycleScope, so it is cancelled if the activity is destroyed.
                UserSession.getUserId(activity)?.let { userId ->
                    activity.lifecycleScope.launch {
                        AccountSwitchCoroutine(argument as SocialProvider, activity, userId).run()
                    }
                }
            }
            9 -> {
                val activity = target as FinancialHistoryActivity
                val dto = argument as FinancialWalletLedgerItemDto
                AppLog.d("fud.history.row.tap", "id=" + dto.id + ";kind=" + dto.referenceType)
                // The id is widened to Long for the extras lookup, and the sheet is shown under a
                // fixed tag in the activity's fragment manager.
                TransactionDetailSheetFactory.createDetailSheet(dto, activity.extrasById[dto.id.toLong()])
                    .show(activity.supportFragmentManager, "FUDTransactionDetailBottomSheet")
            }
            10 -> (target as FinancialWithdrawHistoryActivity).showWithdrawalDetail(
                argument as WithdrawalDto
            )
            // The caller's lambda makes the edits, then commit() writes them synchronously on the
            // calling thread.
            16 -> (target as SharedPreferences)
                .edit()
                .also { editor ->
                    (argument as Function1<SharedPreferences.Editor, Unit>)
                        .invoke(editor)
                }
                .commit()
            18 -> {
                val click = target as SvgaLoadListener
                // compareAndSet lets only the first delivery for a listener release the load
                // semaphore, so a second invoke cannot hand out an extra permit. A failing release
                // is ignored.
                if (click.done.compareAndSet(false, true)) {
                    try {
                        SvgaCache.loadSemaphore.release()
                    } catch (_: Exception) {
                    }
                }
                val load = click.tag
                val useCache = click.skipTagCheck
                // Unless caching is requested, the entity is applied only if the view's bind_key
                // tag still equals this load key. This drops results for a view that has since
                // been rebound to another key.
                if (useCache || click.target.getTag(R.id.bind_key) == load) {
                    val entity = argument as SVGAVideoEntity
                    if (useCache) {
                        SvgaCache.putInCache(load, entity)
                    }
                    val notify = click.waiter
                    // In cache mode the entity is cached first and SvgaCache.takePendingOrSelf
                    // supplies the drawables to update. Otherwise only this listener's waiter is
                    // updated. Either way the applier runs through the main handler.
                    val (drawables, endTime) = if (useCache) {
                        SvgaCache.takePendingOrSelf(load, notify)
                    } else {
                        Pair(listOf(notify), SystemClock.elapsedRealtime())
                    }
                    SystemClock.elapsedRealtime()
                    SvgaCache.mainHandler.post(
                        SvgaEntityApplier(
                            drawables,
                            load,
                            entity,
                            1,
                        ),
                    )
                }
            }
        }
        return Unit
    }
}
