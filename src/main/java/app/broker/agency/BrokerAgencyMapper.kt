package app.broker.agency

import app.agency.AchievedTargetUi
import app.agency.BrokerMemberUi
import app.agency.DateFormats
import com.solvifen.app.core.network.model.BrokerEarningsDto
import com.solvifen.app.core.network.model.BrokerStatusDto
import com.solvifen.app.core.network.model.DordeMexPortalDto
import java.time.LocalDate

/**
 * Pure model→state mapper. Builds [DordeMexBrokerUi] from the broker DTOs (status +
 * earnings + portal) and the "today" date. The effective mode prefers the agency's mode,
 * then the status response's `targetSystem`, falling back to the earnings one.
 */
object BrokerAgencyMapper {

  /**
   * Builds the broker screen state; today decides both the days-left count and whether a next
   * start is in the future.
   */
  fun buildAgencyUi(
    status: BrokerStatusDto,
    payments: BrokerEarningsDto?,
    mgmt: DordeMexPortalDto?,
    today: LocalDate
  ): DordeMexBrokerUi {
    val agency = status.agency
    // Mode order: agency mode, then status targetSystem, then earnings targetSystem; null if none
    // of them is set.
    val mode = agency?.mode ?: (status.targetSystem ?: payments?.targetSystem)
    val portal = status.currentPeriod ?: payments?.currentPeriod
    val summary = status.currentPeriodTotals

    // A current period from either source means a running period; otherwise the between-periods
    // state is shown.
    val timeline: NavigationTarget = if (portal != null) {
      val start = DateFormats.parseDate(portal.startDate)
      val end = DateFormats.parseDate(portal.endDate)
      // Days left until the period end.
      val daysLeft = DateFormats.daysUntil(portal.endDate, today)
      // Missing totals show as zero gold and zero hours.
      val gold = summary?.totalEarnedTicket?.toLong() ?: 0L
      val hours = summary?.totalHours ?: 0.0
      // Prefer the running period's `settlesAfter`; if it's absent fall back to the current
      // period's endDate.
      val settlesAfter = DateFormats.parseDate(payments?.runningPeriod?.settlesAfter)
        ?: DateFormats.parseDate(portal.endDate)
      RunningPeriodUi(
        start = start, end = end, daysLeft = daysLeft,
        gold = gold, hours = hours, settlesAfter = settlesAfter
      )
    } else {
      // No live period: the next period must start AFTER today; otherwise use the default
      // next start for the mode.
      val nextStart = DateFormats.parseDate(status.nextPeriod?.startDate)
        ?.takeIf { it > today }
        ?: DateFormats.nextPeriodStart(mode.orEmpty(), today)
      // nextStart is never null: a past or missing next start falls back to the mode's default.
      BetweenPeriodUi(nextStart = nextStart)
    }

    // Top-3 members in server order, ranked 1/2/3.
    val topMembers = (status.topMembers).take(3)
      .mapIndexed { index, member ->
        BrokerMemberUi(
          userId = member.userId,
          name = member.userNickName.orEmpty(),
          avatar = member.userAvatar,
          displayId = member.specialIdCode?.trim()?.takeIf { it.isNotEmpty() } ?: member.userId.toString(),
          gold = member.earnedTicket.toLong(),
          target = AchievedTargetUi(title = member.achievedTargetTitle),
          rank = (index + 1)
        )
      }

    // The earnings' last period fills gaps in the status response's last period and is the whole
    // fallback when that one is absent.
    val lastPaid = payments?.lastPeriod

    // Blank or missing agency status counts as active; agencyId 0 means no agency.
    return DordeMexBrokerUi(
      agencyId = agency?.id ?: 0,
      agencyName = agency?.name?.trim().orEmpty(),
      ownerName = status.ownerNickName?.trim().orEmpty(),
      brokerCode = status.brokerCode?.trim().orEmpty(),
      percent = status.commissionPercent,
      mode = mode,
      active = agency?.status.isNullOrBlank() || agency?.status.equals("active", ignoreCase = true),
      period = timeline,
      members = summary?.membersCount?.takeIf { it > 0 } ?: status.membersCount,
      achieved = status.achievedCount ?: summary?.achievedCount ?: 0,
      last = status.lastPeriod?.takeIf { it.periodId > 0 }
        ?.let { last ->
          LastPeriodUi(
            periodId = last.periodId,
            periodEnd = DateFormats.parseDate(last.endDate),
            cents = last.brokerPaidFudCents,
            achieved = last.achievedCount ?: lastPaid?.achievedCount,
            paidOn = lastPaid?.paidAt?.takeIf { it > 0 }?.let { DateFormats.epochSecondsToDate(it) }
          )
        }
        ?: lastPaid?.period?.let { last ->
          LastPeriodUi(
            periodId = last.id,
            periodEnd = DateFormats.parseDate(last.endDate),
            cents = lastPaid.brokerPaidFudCents,
            achieved = lastPaid.achievedCount,
            paidOn = lastPaid.paidAt?.takeIf { it > 0 }?.let { DateFormats.epochSecondsToDate(it) }
          )
        },
      topMembers = ArrayList(topMembers),
      portalUsername = mgmt?.takeIf { it.exists }?.username?.trim().orEmpty(),
    )
  }

}
