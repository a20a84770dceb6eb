package app.dordemex

/** Filter by the member's broker. */
internal data class BrokerFilter(val brokerId: Int, val name: String) : ProgressMarker {
    /**
     * Renders as Broker(brokerId=..., name=...), not the default data class form.
     */
    override fun toString() = "Broker(brokerId=$brokerId, name=$name)"
}
