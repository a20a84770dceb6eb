package app.util3

import app.agency.AchievedTargetUi
import app.agency.Broker
import app.agency.BrokerMemberUi
import app.agency.Direct
import app.agency.DordeMexAgencyInfo
import app.agency.isStatusActive
import app.dordemex.brokers.DordeMexBrokerDetailUi
import app.dordemex.brokers.DordeMexBrokerRow
import app.dordemex.brokers.DordeMexBrokersUi
import com.solvifen.app.core.network.model.DordeMexBrokerDetailDto
import com.solvifen.app.core.network.model.DordeMexBrokerItemDto
import com.solvifen.app.core.network.model.DordeMexBrokersDto
import com.solvifen.app.core.network.model.DordeMexMemberItemDto

/** The agency broker screens' mappers: the server's broker and member rows to the screens' models. */
object MathUtils {

    /** The brokers list: its rows, the counts and the last period's shares, with the agency's [agency] info. */
    fun toBrokersUi(dto: DordeMexBrokersDto, agency: DordeMexAgencyInfo): DordeMexBrokersUi =
        DordeMexBrokersUi(
            brokers = dto.items.mapTo(ArrayList()) { toBrokerRow(it) },
            brokersCount = dto.summary.brokersCount,
            viaBrokers = dto.summary.membersCount,
            lastPeriodKey = dto.summary.lastPeriodKey,
            lastSharesCents = dto.summary.lastPeriodBrokersPaidFudCents,
            agency = agency,
        )

    fun toBrokerRow(item: DordeMexBrokerItemDto): DordeMexBrokerRow =
        DordeMexBrokerRow(
            id = item.id,
            userId = item.userId,
            name = item.userNickName.orEmpty(),
            avatar = item.userAvatar,
            displayId = displayId(item.specialIdCode, item.userId),
            code = item.brokerCode.orEmpty(),
            percent = item.commissionPercent,
            members = item.membersCount,
            gold = item.periodGold,
            lastShareCents = item.lastPeriodBrokerPaidFudCents,
            lastLoginAt = item.lastLoginAt,
            since = item.createdAt,
            active = isStatusActive(item.status.orEmpty()),
        )

    /**
     * One broker's detail; [members] and [total] are the first page of the broker's members, null
     * when they are not loaded.
     */
    fun toBrokerDetail(
        dto: DordeMexBrokerDetailDto,
        members: ArrayList<BrokerMemberUi>?,
        total: Int?,
        agency: DordeMexAgencyInfo,
    ): DordeMexBrokerDetailUi {
        val active = isStatusActive(dto.status.orEmpty())
        return DordeMexBrokerDetailUi(
            broker = DordeMexBrokerRow(
                id = dto.id,
                userId = dto.userId,
                name = dto.userNickName.orEmpty(),
                avatar = dto.userAvatar,
                displayId = displayId(dto.specialIdCode, dto.userId),
                code = dto.brokerCode.orEmpty(),
                percent = dto.commissionPercent,
                members = dto.membersCount,
                gold = dto.periodGold,
                lastShareCents = dto.lastPeriodBrokerPaidFudCents,
                lastLoginAt = dto.lastLoginAt,
                since = dto.createdAt,
                active = active,
            ),
            active = active,
            lastAchieved = dto.lastPeriod?.achievedCount,
            lastMembers = dto.lastPeriod?.membersCount,
            lastPeriodKey = dto.lastPeriod?.periodKey,
            lastBrokerCents = dto.lastPeriod?.brokerPaidFudCents ?: dto.lastPeriodBrokerPaidFudCents,
            lastOwnerCents = dto.lastPeriod?.ownerPaidFudCents ?: 0L,
            members = members,
            membersTotal = total ?: 0,
            agency = agency,
        )
    }

    /** A member row; a member a broker brought is attributed to that broker, any other to the agency. */
    fun toMember(item: DordeMexMemberItemDto): BrokerMemberUi =
        BrokerMemberUi(
            userId = item.userId,
            name = item.userNickName.orEmpty(),
            avatar = item.userAvatar,
            displayId = displayId(item.specialIdCode, item.userId),
            gold = item.earnedTicket.toLong(),
            target = AchievedTargetUi(title = item.achievedTargetTitle),
            attribution = if ((item.brokerId ?: 0) > 0) Broker(item.brokerName.orEmpty()) else Direct.instance,
            hours = item.totalHours,
            daysMet = item.daysMet,
        )

    /** The special id when there is one, else the user id. */
    internal fun displayId(specialIdCode: String?, userId: Int): String =
        specialIdCode?.trim()?.takeIf { it.isNotEmpty() } ?: userId.toString()
}
