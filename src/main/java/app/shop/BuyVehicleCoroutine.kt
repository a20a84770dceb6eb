/*
 * Buys a vehicle through the view model's repository and turns the response or failure into a
 * single SuccessResult or ErrorResult of kind VEHICLE. The shared buyingVehicle flag is raised
 * before the request and lowered in finally, so it covers the whole call whatever the outcome. A
 * successful purchase also clears ProfileRepository and AppHelpers.cachedEntry, which is the
 * inventory cache that LoadInventoryCoroutine reads.
 */
package app.shop

import android.app.Application
import app.badge.ProfileRepository
import app.helpers.AppHelpers
import app.session2.UserSession
import app.vip.center.AppUtils
import com.solvifen.app.R
import com.solvifen.app.core.network.model.BuyVehicleResponseDto
import retrofit2.HttpException
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException

/**
 * Runs one vehicle purchase and reports the outcome as a single event on the view model's event
 * stream; every path except cancellation emits exactly one success or error.
 */
internal class BuyVehicleCoroutine(
    private val viewModel: ShopViewModel,
    private val vehicleId: Int,
    private val quantity: Int,
    private val useDiamonds: Boolean,
    private val couponId: Int?,
) {
    suspend operator fun invoke() {
        viewModel.buyingVehicle = true
        try {
            val response: BuyVehicleResponseDto = viewModel.repository.buyVehicle(vehicleId, quantity, useDiamonds, couponId)
            // A response that arrives but has ok false is a server-side refusal; its error_key
            // becomes the message through ShopViewModel.errorMessageFor.
            if (response.ok) {
                // The chat bubble is shown only when the response carries a diamond balance, and
                // that balance is passed as userId.
                response.diamonds_balance?.let { bal ->
                    UserSession.showChatBubble(viewModel.getApplication<Application>(), messageId = "store.buy_vehicle", userId = bal)
                }
                ProfileRepository.clear()
                // Dropping the shared cache entry makes the next non-refresh inventory load fetch
                // from the network instead of reusing the pre-purchase result.
                AppHelpers.cachedEntry = null
                val msg = AppUtils.getPromptText(viewModel.getApplication<Application>(), couponId)
                // tryEmit does not suspend, and its return value is ignored here.
                viewModel.events.tryEmit(
                    SuccessResult(ErrorKind.VEHICLE, msg, response.diamonds_balance),
                )
            } else {
                viewModel.events.tryEmit(
                    ErrorResult(ErrorKind.VEHICLE, ShopViewModel.errorMessageFor(viewModel, response.error_key)),
                )
            }
        } catch (e: HttpException) {
            viewModel.events.tryEmit(
                ErrorResult(
                    ErrorKind.VEHICLE,
                    when (e.code()) {
                        // For example, 401 maps to the login message and 503 to the maintenance
                        // message, while 504 or 404 falls through to the generic message.
                        401 -> viewModel.getApplication<Application>().getString(R.string.store_failed_login)
                        403 -> viewModel.getApplication<Application>().getString(R.string.store_failed_verified)
                        500, 502, 503 -> viewModel.getApplication<Application>().getString(R.string.store_failed_maintenance)
                        else -> viewModel.getApplication<Application>().getString(R.string.store_failed_generic)
                    },
                ),
            )
        } catch (_: IOException) {
            viewModel.events.tryEmit(
                ErrorResult(
                    ErrorKind.VEHICLE,
                    viewModel.getApplication<Application>().getString(R.string.wallet_error_network),
                ),
            )
        } catch (e: CancellationException) {
            // This catch must stay before the Exception catch, because Kotlin's
            // CancellationException is an Exception and would otherwise be reported as a failed
            // purchase instead of cancelling the coroutine.
            throw e
        } catch (e: Exception) {
            viewModel.events.tryEmit(
                ErrorResult(
                    ErrorKind.VEHICLE,
                    e.message ?: viewModel.getApplication<Application>().getString(R.string.store_failed_generic),
                ),
            )
        } finally {
            // This runs on success, on error and on cancellation, so the flag is never left
            // raised.
            viewModel.buyingVehicle = false
        }
    }
}
