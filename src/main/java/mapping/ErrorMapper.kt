package mapping

import app.agency.archive.ArchiveMember
import com.solvifen.app.core.network.model.DordeMexArchiveMemberRowDto

/** Maps an archived period's member rows from the server into the rows the archive detail screen shows. */
object ErrorMapper {
    fun toMember(row: DordeMexArchiveMemberRowDto): ArchiveMember =
        ArchiveMember(
            userId = row.userId,
            name = row.userNickName,
            brokerId = row.brokerId,
            brokerName = row.brokerName,
            achievedTitle = row.achievedTargetTitle,
            gold = row.earnedTicket,
            days = row.daysMet,
            userCents = row.walletPaidFudCents.toLong(),
            agencyCents = row.agencyRewardFudCents,
            brokerShareCents = row.brokerShareFudCents,
            ownerShareCents = row.ownerShareFudCents,
        )
}
