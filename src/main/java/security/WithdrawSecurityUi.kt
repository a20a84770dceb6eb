package security

import com.solvifen.app.R
import com.solvifen.app.core.network.model.WithdrawSecurityDto

/**
 * The wallet's security badge (WalletActivity.applyWithdrawSecurity): its dot colour and spoken
 * description for the withdraw security state, judged at the response's server time.
 */
object WithdrawSecurityUi {
    class Style(val colorRes: Int, val descriptionRes: Int)

    fun styleFor(dto: WithdrawSecurityDto): Style = when {
        dto.pinLockedUntil > dto.serverTime -> Style(R.color.error, R.string.wallet_security_locked)
        !dto.pinSet -> Style(R.color.colorWarning, R.string.wallet_security_no_pin)
        dto.withdrawHoldUntil > dto.serverTime -> Style(R.color.colorWarning, R.string.wallet_security_hold)
        else -> Style(R.color.success, R.string.wallet_security_ok)
    }
}
