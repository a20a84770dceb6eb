package app.callbacks2

/** How a region cache clear waits and retries: the delay before it, in milliseconds, and the retry count. */
class AgencyApiClient(val delayMillis: Long, val retries: Int)
