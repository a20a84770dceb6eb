/*
 * Turns an entry DTO into Owner, Broker, Ended or EmptyContent. fromDto first resolves the role
 * and keeps the agency only when its id is positive. When both are present, it builds one Agency
 * and branches on the role. Otherwise, it falls back to ended data or EmptyContent.
 */
package agency2

import agency.AgencyRole
import app.agency.DateFormats
import com.solvifen.app.core.network.model.DordeMexEntryDto

/** Maps the entry DTO to a [EntryContent]. */
internal object EntryMapper {
    fun fromDto(dto: DordeMexEntryDto): EntryContent {
        val role = AgencyRole.fromValue(dto.role)
        // A null agency or one with id 0 or below counts as absent, so a known role with agency id
        // 0 ends in EmptyContent.
        val agencyDto = dto.agency.takeIf { it != null && it.id > 0 }
        return if (role != null && agencyDto != null) {
            // Null or blank name and code become empty strings after trimming, and a blank avatar
            // or a rank of 0 or less becomes null.
            val agency = Agency(
                id = agencyDto.id,
                name = agencyDto.name?.trim().orEmpty(),
                code = agencyDto.code?.trim().orEmpty(),
                avatar = agencyDto.avatar?.takeIf { !it.isBlank() },
                mode = agencyDto.mode,
                rankSystem = dto.rank?.system ?: agencyDto.mode,
                rank = dto.rank?.rank?.takeIf { it > 0 },
            )
            when (role) {
                AgencyRole.OWNER -> run {
                    val owner = dto.owner
                    Owner(
                        agency = agency,
                        membersCount = owner?.membersCount ?: 0,
                        brokersCount = owner?.brokersCount ?: 0,
                        pendingRequests = owner?.pendingRequestsCount ?: 0,
                    )
                }
                AgencyRole.BROKER -> run {
                    val broker = dto.broker
                    val last = broker?.lastPeriod
                    // A missing broker block still yields a Broker, with an empty code and zero
                    // commission and members.
                    Broker(
                        agency = agency,
                        brokerCode = broker?.brokerCode?.trim().orEmpty(),
                        commissionPercent = broker?.commissionPercent ?: 0,
                        membersCount = broker?.membersCount ?: 0,
                        lastShareCents = last?.brokerPaidFudCents,
                        lastPeriodEnd = DateFormats.parseDate(last?.endDate),
                    )
                }
            }
        } else {
            val ended = dto.ended
            when {
                // A role with no valid agency maps to EmptyContent even if ended data exists.
                // So Ended is only produced when the role is unknown.
                role != null -> EmptyContent
                // A null or all-blank agencyName gives an Ended with an empty name.
                ended != null -> Ended(ended.agencyName?.trim().orEmpty())
                else -> EmptyContent
            }
        }
    }
}
