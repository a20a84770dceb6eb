/*
 * Runs one diamond-sale request for a chosen search result and records the outcome on the
 * fragment: the response on success, the error message on failure, each clearing the other. On
 * both paths, if the fragment's view still exists, it clears the saving flag and renders the
 * result.
 */
package app.recharge.agency

import app.badge.ProfileRepository
import com.solvifen.app.core.network.model.RechargeAgencyDiamondSaleCreateRequestDto
import java.util.UUID

internal class CreateDiamondSaleJob(
    private val request: SearchUserItem,
    private val fragment: RechargeAgencyFragment,
) {
    suspend fun execute() {
        try {
            val selectedUser = request
            // The session id joins the buyer's user id, the current millis and a random UUID, cut
            // to at most 128 characters.
            val clientSessionId =
                "app_ra_sale_${selectedUser.userId}_${System.currentTimeMillis()}_${UUID.randomUUID()}".take(128)
            fragment.saleResponse = fragment.repository.api.createDiamondSale(
                RechargeAgencyDiamondSaleCreateRequestDto(
                    selectedUser.userId,
                    fragment.userId,
                    "app_sale",
                    clientSessionId
                )
            )
            fragment.saleError = null
            // Reached only after the sale call returned.
            ProfileRepository.clear()
            if (fragment.view != null) {
                fragment.saving = false
                fragment.render(ActionType.RESULT)
            }
        } catch (error: Exception) {
            fragment.saleResponse = null
            fragment.saleError = error.message
            if (fragment.view != null) {
                fragment.saving = false
                fragment.render(ActionType.RESULT)
            }
        }
    }
}
