package agency3

/**
 * The owner screen's brokers preview (DordeMexOwnerMapper, AgencyOwnerUi.brokers): up to three broker
 * faces with the agency's broker and member totals.
 */
data class BrokerPreviewUi(
    val brokers: List<Face>,
    val brokersTotal: Int,
    val membersTotal: Int,
)
