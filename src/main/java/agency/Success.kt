package agency

/** A request that answered; [data] is what it returned. */
data class Success<out T>(val data: T) : RequestCallback<T>
