package agency

/**
 * The outcome of one agency request: [Success] with the data, or [FailedResult] with the error.
 */
sealed interface RequestCallback<out T> : AgencyMarker {
    /** The same outcome with the data of a [Success] turned by [transform]; a failure stays as it is. */
    fun <R> map(transform: (T) -> R): RequestCallback<R> = when (this) {
        is Success -> Success(transform(data))
        is FailedResult -> this
    }
}
