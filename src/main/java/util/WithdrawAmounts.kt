package util

import android.content.Context
import app.withdraw.WithdrawGatewayError
import com.solvifen.app.R
import java.util.Locale
import kotlin.math.roundToLong

/** [amount] (in the wallet's unit, two decimals) as whole cents, rounded half up. */
fun toCents(amount: Double): Int = (amount * 100.0).roundToLong().toInt()

/** [cents] of USD as FUD at [tokenUsd] USD per FUD. */
fun centsToFud(cents: Int, tokenUsd: Double): Double = cents / 100.0 / tokenUsd

/**
 * The app's own text for a withdraw gateway error code, or null when the code has none and the
 * caller falls back to the server's message.
 */
fun gatewayErrorMessage(context: Context, error: WithdrawGatewayError?): String? =
    when (error?.code?.trim()?.uppercase(Locale.US)) {
        "PIN_INVALID", "PIN_INCORRECT" -> context.getString(R.string.withdraw_error_pin_invalid)
        else -> null
    }
