/*
 * Loads one member's target progress preview and turns it into the UI model for the progress card.
 * The caller sets memberId and isMine (or hideBroker) before loading. fetchContent then calls one
 * of two preview endpoints and, on success, derives from that single response the coin track
 * values, a calendar of days, a short day-count state and a reward split. A failed result is
 * returned unchanged. The state leaves through the base class's stateFlow, exposed here as
 * accumulatedProgressDetailState, and is null until the first load succeeds.
 */
package app.dordemex

import android.app.Application
import app.agency.BaseViewModel
import app.agency.DateFormats
import app.mirolix.DateFormats as MiroLixDateFormats
import agency.RequestCallback
import agency.FailedResult
import agency.Success
import com.solvifen.app.core.network.model.DordeMexLiveDailyDto
import com.solvifen.app.core.network.model.DordeMexMemberLivePreviewDto
import com.solvifen.app.core.network.model.DordeMexRewardPreviewDto
import com.solvifen.app.core.network.model.DordeMexTargetDto
import java.time.LocalDate
import java.time.ZoneOffset
import kotlin.math.roundToLong
import results.safeApiCall

internal class DordeMexMembersLoader(
    app: Application,
) : BaseViewModel<DordeMexMemberProgressUi?>(app) {
    /**
     * The member whose preview is loaded (passed to both preview endpoints); set before the page is fetched.
     */
    var memberId: Int = 0
    /**
     * Chooses the member endpoint over the broker endpoint, and makes the reward share MINE
     * whenever a reward preview is present.
     */
    var isMine: Boolean = false

    /** The broker's own view hides the member's broker badge and reads the broker endpoint. */
    var hideBroker: Boolean
        get() = !isMine
        set(value) { isMine = !value }

    /** The progress card's state, as the member progress screen collects it. */
    val accumulatedProgressDetailState get() = stateFlow

    /**
     * Delegates to the base class's load, which calls fetchContent.
     */
    fun loadProgressDetail() = load()

    /** Reloads when the screen comes back from being stopped. */
    fun syncBadge() = refresh()

    /**
     * Null means no preview has been loaded yet.
     */
    override fun getInitialContent(): DordeMexMemberProgressUi? = null

    override suspend fun fetchContent(): RequestCallback<DordeMexMemberProgressUi> {
        val result =
            when {
                // Both calls pass null as the second argument and are wrapped in safeApiCall, so
                // errors come back as a FailedResult.
                isMine -> safeApiCall { repository.secondary.getMemberLivePreview(memberId, null) }
                else -> safeApiCall { repository.secondary.getBrokerMemberLivePreview(memberId, null) }
            }
        return when (result) {
            is Success -> {
                val validationDto: DordeMexMemberLivePreviewDto = result.data as DordeMexMemberLivePreviewDto
                // Today is taken in UTC, so near midnight a day can count as past, or not yet due,
                // a few hours earlier or later than on the device's local clock.
                val today: LocalDate = LocalDate.now(ZoneOffset.UTC)
                val currentTarget: DordeMexTargetDto? = validationDto.achievedTarget
                val nextTarget: DordeMexTargetDto? = validationDto.nextTarget
                // A negative ticket count is clamped to 0 before it is used as the current coin
                // value.
                val currentCoins: Long = validationDto.earnedTicket.toLong().coerceAtLeast(0L)
                // With no achieved target the track starts at 0 coins.
                val targetCoins: Long = currentTarget?.requiredCoins?.toLong() ?: 0L
                // Stays null when there is no next target, and progressFraction receives that null
                // as its end value.
                val nextTargetCoins = nextTarget?.requiredCoins?.toLong()
                // parseDate can return null, and the checks on visibleDays handle a missing start
                // or end.
                val startDate = DateFormats.parseDate(validationDto.period.startDate)
                val endDate = DateFormats.parseDate(validationDto.period.endDate)
                // Days whose date cannot be parsed are dropped, and the set removes duplicate
                // dates.
                val doneDays =
                    validationDto.daily
                        .filter { row: DordeMexLiveDailyDto ->
                            row.successFlag == 1
                        }.mapNotNull { row: DordeMexLiveDailyDto -> DateFormats.parseDate(row.dayDate) }
                        .toSet()
                // The whole period day by day when it spans less than 62 days, else the reported days.
                val visibleDays: List<LocalDate> =
                    when {
                        // The reported days are used when the period is missing, reversed, or ends
                        // 62 or more days after its start. A period that ends 61 days after its
                        // start gives 62 dates, from the start through the end.
                        startDate == null || endDate == null || endDate.isBefore(startDate) ||
                            !startDate.plusDays(62).isAfter(endDate) ->
                            validationDto.daily.mapNotNull { row -> DateFormats.parseDate(row.dayDate) }.sorted()
                        else ->
                            generateSequence(startDate) { date: LocalDate -> date.plusDays(1) }
                                .takeWhile { date: LocalDate -> !date.isAfter(endDate) }
                                .toList()
                    }
                // 1 = goal met, 2 = missed past day, 0 = not yet due.
                val calendarDays =
                    visibleDays.map { day: LocalDate ->
                        when {
                            // A completed day stays 1 even when it lies in the past, because this
                            // check runs first.
                            doneDays.contains(day) -> 1
                            // A day equal to today that is not yet done counts as not due (0), not
                            // as missed.
                            day.isBefore(today) -> 2
                            else -> 0
                        }
                    }
                // The ISO date strings follow the same order as calendarDays, so a label and a
                // status at the same index describe the same day.
                val calendarDayLabels = visibleDays.map { day: LocalDate -> day.toString() }
                // Clamped at zero, so a negative value from the server reads as nothing remaining.
                val remaining =
                    validationDto.remainingToNext.toLong().coerceAtLeast(0L)
                val rewardPreview: DordeMexRewardPreviewDto? = validationDto.rewardPreview
                // The branches are checked in order and the first match wins, so a deduction
                // outranks a short-days state.
                val briefState =
                    when {
                        // No target has been reached yet, but a next one exists, so the state
                        // shows how far away it is.
                        currentTarget == null && nextTarget != null ->
                            NoTargetState(
                                remaining = remaining,
                                nextTitle = nextTarget.title,
                            )
                        // With no achieved and no next target, there is no progress to show.
                        currentTarget == null -> NoProgress
                        // A deduction needs all four conditions: a positive penalty percent, a
                        // positive deduction, and fewer days met than required.
                        rewardPreview != null &&
                            rewardPreview.penaltyPercent > 0 &&
                            rewardPreview.penaltyDeductionFudCents > 0L &&
                            rewardPreview.daysMet <
                            rewardPreview.daysRequired ->
                            Deduction(
                                cents = rewardPreview.penaltyDeductionFudCents,
                                required = rewardPreview.daysRequired,
                            )
                        // A daysRequired of 0 skips this branch, so the state falls through to
                        // CompleteProgress. atStake is true when there is no reward preview or
                        // when the penalty percent is positive.
                        currentTarget.daysRequired > 0 &&
                            validationDto.daysMet < currentTarget.daysRequired ->
                            ShortTargetState(
                                met = validationDto.daysMet,
                                required = currentTarget.daysRequired,
                                title = currentTarget.title,
                                atStake = rewardPreview == null ||
                                    rewardPreview.penaltyPercent > 0,
                            )
                        else ->
                            CompleteProgress(
                                metCount = validationDto.daysMet,
                                requiredCount = currentTarget.daysRequired,
                            )
                    }
                // Every field is derived from the one response and the same today value, so the
                // calendar and daysLeft agree with each other.
                Success(
                    DordeMexMemberProgressUi(
                        weekly =
                            DateFormats.isWeekly(
                                validationDto.targetSystem.ifBlank {
                                    // Falls back to the period's target system when the top-level
                                    // value is blank.
                                    validationDto.period.targetSystem
                                },
                            ),
                        periodStart = startDate,
                        periodEnd = endDate,
                        daysLeft =
                            DateFormats.daysUntil(
                                isoOrDate = validationDto.period.endDate,
                                today = today,
                            ),
                        displayId =
                            validationDto.specialIdCode
                                ?.trim()
                                ?.takeIf(String::isNotEmpty),
                        gold = currentCoins,
                        achieved = currentTarget,
                        next = nextTarget,
                        trackFrom = targetCoins,
                        trackTo = nextTargetCoins,
                        trackFraction =
                            MiroLixDateFormats.progressFraction(
                                nowSeconds = currentCoins,
                                startSeconds = targetCoins,
                                endSeconds = nextTargetCoins,
                            ),
                        remaining = remaining,
                        reward =
                            when {
                                // No reward is shown until a target has been reached.
                                currentTarget == null -> null
                                // Without a preview, only the member's reward is known. It is
                                // converted to cents and rounded, so 3.75 becomes 375, and no
                                // agency or share amount is given.
                                rewardPreview == null ->
                                    RewardUi(
                                        targetTitle = currentTarget.title,
                                        memberCents = (currentTarget.userReward * 100).roundToLong(),
                                        agencyCents = null,
                                        share = ShareType.NONE,
                                        percent = 0,
                                        shareCents = 0L,
                                    )
                                else ->
                                    RewardUi(
                                        targetTitle = currentTarget.title,
                                        memberCents =
                                            rewardPreview.userRewardFudCents,
                                        agencyCents =
                                            rewardPreview.agencyRewardFudCents,
                                        share =
                                            when {
                                                // A member viewing their own preview always gets
                                                // MINE, even when the broker percent is positive.
                                                isMine -> ShareType.MINE
                                                // The broker share is shown only when the percent is
                                                // above zero; otherwise the share is NONE, while
                                                // percent and shareCents are still copied.
                                                rewardPreview.brokerPercent > 0 ->
                                                    ShareType.BROKER_OF_AGENCY
                                                else -> ShareType.NONE
                                            },
                                        percent = rewardPreview.brokerPercent,
                                        shareCents = rewardPreview.brokerShareFudCents,
                                    )
                            },
                        days = briefState,
                        calendarLabels = calendarDayLabels,
                        calendarStatuses = calendarDays,
                    ),
                )
            }
            is FailedResult -> result
        }
    }
}
