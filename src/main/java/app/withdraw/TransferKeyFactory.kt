/*
 * Builds transfer keys from the current time and a random UUID, capped at 128 characters.
 */
package app.withdraw

import java.util.UUID

internal object TransferKeyFactory {
    internal fun newFudTransferKey(): String = "app_fin_tr_${System.currentTimeMillis()}_${UUID.randomUUID()}".take(128)
}
