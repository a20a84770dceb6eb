package app.realtime

internal data class SystemInboxEvent(
    val eventKey: String,
    val itemId: Long,
    val isPromo: Boolean
) {
    /**
     * The label is "SystemInboxNew", unlike the class name, in logs.
     */
    override fun toString(): String = "SystemInboxNew(eventKey=$eventKey, itemId=$itemId, isPromo=$isPromo)"
}
