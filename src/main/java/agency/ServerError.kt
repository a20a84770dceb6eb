package agency

import app.util4.ImageLoader

/**
 * A reply the app could not use: `ok` false (with the server's `error_key` as [code] when it sends
 * one) or a body that does not parse ([code] null).
 */
data class ServerError(val code: String?) : ConnectivityState {
    override fun isAvailable(): Boolean = ImageLoader.isOwnerOrBrokerError(this)

    override fun isWifi(): Boolean = ImageLoader.isNotFoundError(this)

    override fun isMetered(): Boolean = ImageLoader.isRequestError(this)

    override fun getKey(): ErrorKey? = ErrorKey.codeOf(code)
}
