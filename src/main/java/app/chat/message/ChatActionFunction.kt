package app.chat.message

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.SystemClock
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.chat.deps.ChatEventHandler
import com.solvifen.app.R
import com.solvifen.app.core.model.UserPresentation
import com.solvifen.app.core.network.model.FinancialWalletLedgerItemDto
import com.solvifen.app.core.network.model.WithdrawalDto
import com.solvifen.app.feature.settings.ui.AccountSecurityActivity
import com.solvifen.app.feature.voice.roomchat.LantaRenChatView
import com.solvifen.app.feature.wallet.financial.FUDTransactionDetailBottomSheetDialogFragment
import com.solvifen.app.feature.wallet.financial.FinancialHistoryActivity
import com.solvifen.app.feature.wallet.financial.FinancialWithdrawHistoryActivity
import com.opensource.svgaplayer.SVGAVideoEntity
import effects.ItemSelectedCallback
import effects.SelectableItem
import errors.ErrorCauses
import java.util.LinkedHashMap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import kotlinx.serialization.ExperimentalSerializationApi
import ledger.LedgerKinds
import panels.SelectionAdapter
import app.settings.ui.AccountSecurityClickListener
import security.ProviderDialogClickListener
import app.session2.UserSession2 as UserSession
import app.soundfx.SoundEffectItem
import state.StateHost
import app.badge3.SvgaEntityApplier
import app.badge3.SvgaLoadListener
import app.badge3.SvgaCache
import tasks.TaskTracker
import tasks.TrackedTask
import tracking.EventTracker
import userpage.UserPageFragment
import users.UserCardItem
import wallet.LedgerPeriod
import wallet.WalletApiException
import wallet.WalletLedgerFragment

/**
 * A single function object whose behaviour is picked by kind; target and argument are cast per
 * kind, so a mismatched pair throws a ClassCastException when invoked.
 */
class ChatActionFunction(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
    @JvmField val argument: Any?
) : () -> Any {
    @OptIn(ExperimentalSerializationApi::class)
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any {
        when (kind) {
            0 -> (target as ChatEventHandler).invoke(argument as RoomJourneyLogger)
            1 -> {
                val context = target as Context
                // A missing clipboard service skips the copy, yet the copied toast is still shown.
                val clipboard = context.getSystemService("clipboard") as? ClipboardManager
                clipboard?.setPrimaryClip(ClipData.newPlainText("message", argument as String))
                Toast.makeText(context, context.getString(R.string.copied), Toast.LENGTH_SHORT).show()
            }
            2 -> (target as ChatEventHandler?)?.invoke(argument as ChatRowItem)
            3 -> (target as ChatEventHandler?)?.invoke(argument as ChatRowItem)
            4 -> (target as ChatEventHandler?)?.invoke(argument as ChatRowItem)
            5 -> (target as (Int?) -> Unit).invoke(
                (argument as SoundEffectItem).id
            )
            6 -> (target as LantaRenChatView).addMessages(listOf(argument as UserPresentation))
            7 -> {
                val activity = target as AccountSecurityActivity
                val providers = argument as ArrayList<String>
                // With exactly one provider it is used directly without a dialog; an empty list
                // reaches the dialog branch and shows no choices.
                if (providers.size == 1) {
                    activity.onProviderSelected(providers.first())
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
                        .setItems(labels.toTypedArray(), ProviderDialogClickListener(activity, providers, 1))
                        .setNegativeButton(activity.getString(R.string.cancel), null).show()
                }
            }
            8 -> {
                val activity = target as AccountSecurityActivity
                // Nothing is launched when no user id is stored for the session.
                UserSession.getUserId(activity)?.let { userId ->
                    activity.lifecycleScope.launch {
                        (argument as AccountSecurityClickListener)(activity, userId)
                    }
                }
            }
            9 -> {
                val activity = target as FinancialHistoryActivity
                val dto = argument as FinancialWalletLedgerItemDto
                EventTracker.track("fud.history.row.tap", "id=" + dto.id + ";kind=" + LedgerKinds.kindOf(dto).name)
                // The detail lookup may give null when no details are cached for this id.
                FUDTransactionDetailBottomSheetDialogFragment.newInstance(dto, activity.detailsById[dto.id])
                    .show(activity.supportFragmentManager, "FUDTransactionDetailBottomSheet")
            }
            10 -> (target as FinancialWithdrawHistoryActivity).showWithdrawalDetail(
                argument as WithdrawalDto
            )
            11 -> {
                // Filter, loading flag, period and pager are reset before load, so the new request
                // starts from the first page of the current period.
                val viewModel = target as WalletLedgerFragment
                viewModel.pendingFilter = null
                viewModel.isLoading = false
                viewModel.period = LedgerPeriod.CURRENT
                viewModel.pager.reset()
                viewModel.updateViews()
                viewModel.load(argument as String)
            }
            12 -> {
                // Pass the result on only when it succeeded or failed with a wallet API error.
                val previous = (target as Ref.ObjectRef<Result<Any?>?>).element
                var current: Result<Any?>? = null
                if (previous != null) {
                    if (previous.isFailure) {
                        if (ErrorCauses.rootCause(previous.exceptionOrNull()!!) is WalletApiException) {
                            current = previous
                        }
                    } else {
                        current = previous
                    }
                }
                (argument as (Result<Any?>?) -> Unit).invoke(current)
            }
            13 -> {
                val viewModel = target as TaskTracker
                // Clears the current task only when it is this exact instance, so a newer task
                // started since is kept.
                if (viewModel.current === argument as TrackedTask) viewModel.current = null
            }
            14 -> {
                val host = target as UserPageFragment
                val viewModel = host.viewModel
                val recipient = argument as UserCardItem
                val userId = recipient.id
                // Skips the reload while a load is already running or when the id is zero or
                // negative.
                if (!viewModel.isLoading && userId > 0) {
                    viewModel.viewModelScope.launch {
                        viewModel.loadProfile(userId, true, null)
                    }
                }
            }
            15 -> ((target as SelectionAdapter).onItemSelected as ItemSelectedCallback)(argument as SelectableItem)
            16 -> (target as SharedPreferences)
                .edit()
                .also { editor ->
                    (argument as Function1<SharedPreferences.Editor, Unit>)
                        .invoke(editor)
                }
                .commit()
            18 -> {
                val click = target as SvgaLoadListener
                // The compareAndSet makes sure the decode permit is released at most once per
                // request, even if this runs again.
                if (click.done.compareAndSet(false, true)) {
                    try {
                        SvgaCache.loadSemaphore.release()
                    } catch (_: Exception) {
                    }
                }
                val load = click.tag
                val useCache = click.skipTagCheck
                // Without caching, the result is delivered only if the target view still carries
                // this key, so a recycled view is not given another request's animation.
                if (useCache || click.target.getTag(R.id.bind_key) == load) {
                    val entity = argument as SVGAVideoEntity
                    if (useCache) {
                        SvgaCache.putInCache(load, entity)
                    }
                    val notify = click.waiter
                    val (drawables, endTime) = if (useCache) {
                        // Cached loads hand the result to every callback waiting on the same key,
                        // not just this one.
                        SvgaCache.takePendingOrSelf(load, notify)
                    } else {
                        Pair(listOf(notify), SystemClock.elapsedRealtime())
                    }
                    // This call's result is not used.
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
            else -> StateHost.restoreState(target as StateHost, argument as Bundle)
        }
        return Unit
    }
}
