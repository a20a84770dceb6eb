package agency

import app.util4.ImageLoader

/** An HTTP error reply ([httpCode]) that names no `error_key`. */
data class ServerResult(val httpCode: Int) : ConnectivityState {
    override fun isAvailable(): Boolean = ImageLoader.isOwnerOrBrokerError(this)

    override fun isWifi(): Boolean = ImageLoader.isNotFoundError(this)

    override fun isMetered(): Boolean = ImageLoader.isRequestError(this)

    override fun getKey(): ErrorKey? = null
}
