/*
 * Process-wide holder for the current credentials and transformed events, plus the HTTP status
 * codes counted as success or retryable.
 */
package analytics2

object CloudBridgeRegistry {
    @JvmField
    val successStatusCodes: HashSet<Int> = hashSetOf(200, 202)

    @JvmField
    val retryStatusCodes: HashSet<Int> = hashSetOf(503, 504, 429)

    @JvmField var credentials: CloudBridgeCredentials? = null
    /**
     * Reading this before initialize throws, as for any lateinit property.
     */
    lateinit var transformedEvents: MutableList<Any?>
    @JvmField var lastStatus = 0

    fun initialize(datasetId: String, url: String, accessKey: String) {
        credentials = CloudBridgeCredentials(datasetId, url, accessKey)
        transformedEvents = ArrayList()
    }
}
