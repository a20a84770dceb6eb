package app.dordemex.brokers

import app.agency.DordeMexAgencyInfo

/**
 * Liste ekranı modeli.
 */
data class DordeMexBrokersUi(
    val brokers: ArrayList<DordeMexBrokerRow>,
    val brokersCount: Int,
    val viaBrokers: Int,
    val lastPeriodKey: String?,
    val lastSharesCents: Long,
    val agency: DordeMexAgencyInfo
)
