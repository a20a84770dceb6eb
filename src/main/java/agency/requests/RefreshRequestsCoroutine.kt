/*
 * Turns one-shot action results from the view model's flow into status-bar banners on the requests
 * screen. Approved and Dismissed show success banners, and Failed picks an offline or failed style
 * plus a message. The collect never returns on its own, so it runs until its coroutine is
 * cancelled.
 */
package agency.requests

import agency.NetworkError
import app.agency.BannerStyle
import app.buffer.AgeCalculator
import com.solvifen.app.R
import com.solvifen.app.feature.dordemex.ui.requests.DordeMexRequestsActivity

internal suspend fun DordeMexRequestsActivity.refreshRequests() {
    viewModel.flow.collect { event ->
        when (event) {
            is Approved -> statusBarController.showBanner(
                style = BannerStyle.DONE,
                text = getString(R.string.my_agency_requests_action_success, textOrPlaceholder(event.name)),
                onClick = null,
            )

            // Dismissed is matched as a single object rather than by type, so its text carries no
            // name.
            Dismissed -> statusBarController.showBanner(
                style = BannerStyle.DONE,
                text = getString(R.string.my_agency_requests_action_dismiss_success),
                onClick = null,
            )

            is Failed -> statusBarController.showBanner(
                style = if (event.error is NetworkError) BannerStyle.OFFLINE else BannerStyle.FAILED,
                text =
                    if (event.error.isMetered()) {
                        // When isMetered() holds, the text is a generic action error chosen by
                        // event.approving; otherwise AgeCalculator supplies a message for the
                        // error itself.
                        getString(
                            if (event.approving) {
                                R.string.my_agency_requests_action_error
                            } else {
                                R.string.my_agency_requests_action_dismiss_error
                            },
                        )
                    } else {
                        AgeCalculator.getErrorMessage(this@refreshRequests, event.error)
                    },
                onClick = null,
            )
        }
    }
}
