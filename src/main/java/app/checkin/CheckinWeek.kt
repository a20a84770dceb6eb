package app.checkin

import app.dailytasks.CheckinStatus
import com.solvifen.app.feature.dailytasks.DayStatus
import com.solvifen.app.feature.dailytasks.data.DailyCheckinDto
import com.solvifen.app.feature.dailytasks.data.DailyRewardDto

/** A completed week wins; otherwise today is either claimable or already claimed. */
fun getCheckinState(checkin: DailyCheckinDto): CheckinStatus = when {
    checkin.month_complete -> CheckinStatus.CYCLE_COMPLETE
    checkin.can_claim -> CheckinStatus.READY
    else -> CheckinStatus.PARTIAL
}

/** The rewards of check-in day [day]; none when the state does not list that day. */
fun buildWeekWindow(checkin: DailyCheckinDto, day: Int): List<DailyRewardDto> =
    checkin.days.firstOrNull { it.day == day }?.rewards ?: emptyList()

/** The seven days of the week: claimed days, days before today left unclaimed, and the rest. */
fun buildWeekStatuses(checkin: DailyCheckinDto): List<DayStatus> = (1..7).map { day ->
    val state = checkin.days.firstOrNull { it.day == day }?.state
    when {
        state == "claimed" -> DayStatus.CELEBRATED
        day < checkin.current_day -> DayStatus.SKIPPED
        else -> DayStatus.UPCOMING
    }
}
