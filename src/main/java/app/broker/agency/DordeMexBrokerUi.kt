/*
 * Holds what the broker agency screen renders: agency and owner details, broker code and percent,
 * period, member counts, last period and top members.
 */
package app.broker.agency

import app.agency.BrokerMemberUi
import java.util.ArrayList

data class DordeMexBrokerUi(
    val agencyId: Int,
    val agencyName: String,
    val ownerName: String,
    val brokerCode: String,
    val percent: Int,
    val mode: String?,
    val active: Boolean,
    val period: NavigationTarget,
    val members: Int,
    val achieved: Int,
    val last: LastPeriodUi?,
    val topMembers: ArrayList<BrokerMemberUi>,
    val portalUsername: String,
)
