package agency

import app.util4.ImageLoader

/**
 * The agency server refused the request: an error reply naming why in its `error_key` ([code] as
 * sent, [errorKey] when the app tells it apart).
 */
data class RefusedResult(private val errorKey: ErrorKey?, val code: String?) : ConnectivityState {
    override fun isAvailable(): Boolean = ImageLoader.isOwnerOrBrokerError(this)

    override fun isWifi(): Boolean = ImageLoader.isNotFoundError(this)

    override fun isMetered(): Boolean = ImageLoader.isRequestError(this)

    override fun getKey(): ErrorKey? = errorKey
}
