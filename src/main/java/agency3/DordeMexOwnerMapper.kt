/*
 * Turns the raw status, brokers and portal payloads into one AgencyOwnerUi for the owner screen.
 * The status payload drives most fields. brokersPayload only feeds the broker preview and a
 * fallback broker count, and portalPayload only the portal username. Date checks use the passed
 * today, not the clock.
 */
package agency3

import app.agency.AchievedTargetUi
import app.agency.BrokerMemberUi
import app.agency.DateFormats
import app.agency.AttributionDefaults
import app.agency.Broker
import app.agency.Direct
import com.solvifen.app.core.network.model.DordeMexBrokersDto
import com.solvifen.app.core.network.model.DordeMexPortalDto
import com.solvifen.app.core.network.model.DordeMexStatusDto
import java.time.LocalDate

/** Menyusun AgencyOwnerUi dari payload mentah; null bila pengguna bukan pemilik agensi. */
internal object DordeMexOwnerMapper {
    fun buildOwnerState(
        status: DordeMexStatusDto,
        brokersPayload: DordeMexBrokersDto?,
        portalPayload: DordeMexPortalDto?,
        today: LocalDate,
    ): AgencyOwnerUi? {
        // Null unless the user is flagged as owner and the agency has a positive id.
        val dto = status.agency?.takeIf { status.isOwner && it.id > 0 } ?: return null
        val mode = dto.mode ?: status.targetSystem
        val current = status.currentPeriod
        val currentTotals = status.currentPeriodTotals
        val lastOwner = status.lastPeriodOwner
        val lastOwnerEnd = DateFormats.parseDate(lastOwner?.endDate)

        // A current period gives Running, with missing totals read as 0; otherwise Between
        // describes the gap before the next period.
        val periodState: PeriodState = if (current != null) {
            Running(
                start = DateFormats.parseDate(current.startDate),
                end = DateFormats.parseDate(current.endDate),
                daysLeft = DateFormats.daysUntil(current.endDate, today),
                gold = currentTotals?.totalEarnedTicket ?: 0L,
                hours = currentTotals?.totalHours ?: 0.0,
            )
        } else {
            // A server-sent next start counts only if it is after today; otherwise it is derived
            // from the mode, or from an empty mode string when the mode is null.
            val next = DateFormats.parseDate(status.nextPeriod?.startDate)
                ?.takeIf { it > today }
                ?: DateFormats.nextPeriodStart(mode.orEmpty(), today)
            val prevEnd = next.minusDays(1)
            // Settled only when the last owner payout ended exactly on the day before the next
            // start.
            Between(next, prevEnd, settled = lastOwnerEnd == prevEnd)
        }

        // At most three top members are shown, ranked 1 to 3 in payload order.
        val topMembers = status.topMembers.take(3).mapIndexed { index, m ->
            val brokerRef = when {
                // A null brokerId means default attribution, 0 means direct, and any other id
                // means a Broker with the trimmed name; only a non-null brokerId gets a target.
                m.brokerId == null -> AttributionDefaults
                m.brokerId == 0 -> Direct.instance
                else -> Broker(m.brokerName?.trim().orEmpty())
            }
            // displayId falls back to userId when specialIdCode is null or blank.
            BrokerMemberUi(
                userId = m.userId,
                name = m.userNickName.orEmpty(),
                avatar = m.userAvatar,
                displayId = m.specialIdCode?.trim()?.takeIf { it.isNotEmpty() } ?: m.userId.toString(),
                gold = m.earnedTicket,
                target = if (m.brokerId != null) AchievedTargetUi(m.achievedTargetTitle) else null,
                rank = index + 1,
                attribution = brokerRef,
            )
        }

        // level counts only when positive, and a blank or case-insensitive "active" status means
        // active. The broker count prefers status, then the brokers summary, then 0. paidAt counts
        // only when positive and is read as epoch seconds. The portal username falls back to the
        // trimmed agent code.
        return AgencyOwnerUi(
            agencyId = dto.id,
            name = dto.name.trim(),
            code = dto.agentCode.trim(),
            mode = mode,
            level = dto.level?.takeIf { it > 0 },
            active = dto.status.isNullOrBlank() || dto.status.equals("active", ignoreCase = true),
            period = periodState,
            activeMembers = status.activeMembersCount,
            brokersCount = status.brokersCount ?: brokersPayload?.summary?.brokersCount ?: 0,
            pendingRequests = status.pendingRequestsCount,
            lastSettled = lastOwner?.let { last ->
                Settled(
                    cents = last.ownerPaidFudCents,
                    periodEnd = lastOwnerEnd,
                    paidOn = last.paidAt?.takeIf { it > 0 }?.let(DateFormats::epochSecondsToDate),
                )
            },
            topMembers = topMembers,
            brokers = brokersPayload?.let { payload ->
                BrokerPreviewUi(
                    brokers = payload.items.take(3).map { Face(userId = it.userId, name = it.userNickName.orEmpty(), avatar = it.userAvatar) },
                    brokersTotal = payload.summary.brokersCount,
                    membersTotal = payload.summary.membersCount,
                )
            },
            portalUsername = portalPayload?.takeIf { it.exists }
                ?.username
                ?.trim()
                ?.takeIf { it.isNotEmpty() }
                ?: dto.agentCode.trim(),
        )
    }
}
