package app.chat.message

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.SystemClock
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.chat.deps.ChatEventHandler
import com.solvifen.app.R
import com.solvifen.app.core.model.UserPresentation
import com.solvifen.app.core.network.model.FinancialWalletLedgerItemDto
import com.solvifen.app.core.network.model.WithdrawalDto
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
 * ChatActionFunction's kinds of another version: the room chat's presentation messages, a wallet ledger
 * fragment's reload (kind 11, which the kept-out CodeSubmitCallback builds with a PinResetFragment), a wallet result
 * filter, a game panel's presenter cleanup (kind 13,
 * built only by the kept-out LantaRenActionHandler32), a user page's profile reload (kind 14, built only by the kept-out ActionDispatcher22), a selection adapter
 * and a state host's restore. Their targets stand in no file. Kept out of the build, under its own name so the two
 * never meet.
 */
class ChatActionFunction2(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
    @JvmField val argument: Any?
) : () -> Any {
    @OptIn(ExperimentalSerializationApi::class)
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any {
        when (kind) {
            6 -> (target as LantaRenChatView).addMessages(listOf(argument as UserPresentation))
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
            else -> StateHost.restoreState(target as StateHost, argument as Bundle)
        }
        return Unit
    }
}
