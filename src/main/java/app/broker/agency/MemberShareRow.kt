package app.broker.agency

import app.agency.BrokerMemberUi

/** A member with the agency amount and the broker's share of it, both in cents. */
data class MemberShareRow(val member: BrokerMemberUi, val agencyCents: Long, val shareCents: Long) {
    /**
     * Every field is in the string; a data class would give the same form, so changes here only
     * affect log output.
     */
    override fun toString() = "Row(member=$member, agencyCents=$agencyCents, shareCents=$shareCents)"
}
