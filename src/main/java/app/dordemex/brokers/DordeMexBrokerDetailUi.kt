package app.dordemex.brokers

import app.agency.BrokerMemberUi
import app.agency.DordeMexAgencyInfo

/**
 * Broker detay ekranı modeli.
 */
data class DordeMexBrokerDetailUi(
    val broker: DordeMexBrokerRow,
    val active: Boolean,
    val lastAchieved: Int?,
    val lastMembers: Int?,
    val lastPeriodKey: String?,
    val lastBrokerCents: Long,
    val lastOwnerCents: Long,
    val members: ArrayList<BrokerMemberUi>?,
    val membersTotal: Int,
    val agency: DordeMexAgencyInfo
)
