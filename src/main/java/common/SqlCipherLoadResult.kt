package common

/**
 * How the encrypted chat store opened: normally, recovered (the store was rebuilt for the current
 * install), or not at all with the error that stopped it. RewardsCallbackAdapter kind 8 reports the
 * last two to crash reporting.
 */
sealed interface SqlCipherLoadResult

object SqlCipherLoaded : SqlCipherLoadResult

object SqlCipherRecovered : SqlCipherLoadResult

data class SqlCipherLoadFailed(val error: Throwable) : SqlCipherLoadResult
