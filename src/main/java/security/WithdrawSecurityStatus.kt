package security

import com.solvifen.app.core.network.model.WithdrawSecurityDto

/** One-line description of the withdraw security state for the wallet's logs; "unknown" before it loads. */
object WithdrawSecurityStatus {
    fun describe(dto: WithdrawSecurityDto?): String {
        if (dto == null) return "unknown"
        return "pinSet=${dto.pinSet},locked=${dto.pinLockedUntil > dto.serverTime},hold=${dto.withdrawHoldUntil > dto.serverTime}"
    }
}
