package app.ui

import android.app.Application
import android.os.Looper
import androidx.core.os.HandlerCompat
import app.login.LoginSingle
import app.network.ApiClient
import app.network.HostEarningsApi
import app.sync.VersionedSnapshot
import app.withdraw.TransferDraft
import app.withdraw.WalletViewModel
import com.solvifen.app.core.network.model.FinancialWalletTransferCreateRequestDto
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One object with many roles: kind picks the role, and delegate must hold the type that role casts
 * it to. Each method casts delegate without checking, so a mismatched pair fails with
 * ClassCastException on first use.
 */
class ActivityHolder(var delegate: Any?, val kind: Int) {

    /**
     * The flag is ignored and delegate starts out null.
     */
    constructor(kind: Int, flag: Boolean) : this(null, kind)
    constructor(application: Application) : this(ApiClient.initRetrofit(application).create(HostEarningsApi::class.java), 0)
    constructor(kind: Int) : this(createDelegate(kind), kind)
    constructor(enabled: Boolean) : this(AtomicBoolean(enabled), 12)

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

    companion object {

        private fun createDelegate(kind: Int): Any? = when (kind) {
            11 -> HandlerCompat.createAsync(Looper.getMainLooper())
            17 -> LoginSingle()
            else -> kotlin.collections.ArrayDeque<Any?>()
        }
    }
}
