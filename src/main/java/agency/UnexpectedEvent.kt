/*
 * Event state whose key is always null; its three boolean checks pass this instance to ImageLoader
 * helpers and return their answers.
 */
package agency

import app.util4.ImageLoader

data class UnexpectedEvent(val detail: String?) : ConnectivityState {
    override fun getKey(): ErrorKey?
        = null

    override fun isAvailable(): Boolean = ImageLoader.isOwnerOrBrokerError(this)

    override fun isWifi(): Boolean = ImageLoader.isNotFoundError(this)

    override fun isMetered(): Boolean = ImageLoader.isRequestError(this)
}
