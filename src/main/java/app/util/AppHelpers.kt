package app.util

import android.content.Context
import android.widget.TextView
import app.dispatch4.MultiTypeDispatcher
import app.session2.UserSession2
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.network.ApiClient
import app.lanrerel.LanreRelSeatOccupant
import com.solvifen.app.core.network.model.SeatInfoDto
import com.solvifen.app.core.network.model.EntertainmentGameStateDto
import org.json.JSONObject
import app.agency.AchievedTargetUi
import app.agency.BrokerMemberUi
import app.broker.agency.MemberShareRow
import com.solvifen.app.core.network.model.BrokerArchiveMemberRowDto

object AppHelpers {
    /** The title of a relations tab, one per relation type. */
    fun relationTitleRes(type: app.profile.relations.RelationType): Int = when (type) {
        app.profile.relations.RelationType.FRIENDS -> com.solvifen.app.R.string.relation_title_friends
        app.profile.relations.RelationType.FOLLOWING -> com.solvifen.app.R.string.relation_title_following
        app.profile.relations.RelationType.FANS -> com.solvifen.app.R.string.relation_title_fans
        app.profile.relations.RelationType.VISITORS -> com.solvifen.app.R.string.relation_title_visitors
    }

    /** A sheet's dismiss failing with an IllegalStateException (its fragment manager gone or its state saved) can fall back to dismissing with state loss. */
    fun isIgnorableDismissError(e: RuntimeException): Boolean = e is IllegalStateException

    /** The seats that hold a user, as the voice battle tracks them (seat, user, name, avatar). */
    fun extractOccupiedSeats(seats: List<SeatInfoDto>): List<LanreRelSeatOccupant> = seats.mapNotNull { seat ->
        val user = seat.user
        if (user == null || user.user_id <= 0) null
        else LanreRelSeatOccupant(seat.seat_id, user.user_id, user.is_mysterious_in_room, user.nick_name, user.head_image)
    }

    /** Gradient stops from (colour, position) pairs, as GradientFactory's shaders take them. */
    @JvmStatic
    fun buildGradientStops(vararg stops: Pair<Int, Float>): MultiTypeDispatcher =
        MultiTypeDispatcher(IntArray(stops.size) { stops[it].first }, FloatArray(stops.size) { stops[it].second })

    /** A room's entertainment game state from its socket payload; null when absent or not a valid state. */
    @JvmStatic
    fun parseGameState(obj: JSONObject?): EntertainmentGameStateDto? {
        if (obj == null) return null
        return runCatching { ApiClient.moshi.adapter(EntertainmentGameStateDto::class.java).fromJson(obj.toString()) }.getOrNull()
    }

    /** Tags crash reports with the stored user's id, or with none when no user is stored. */
    @JvmStatic
    fun syncCrashlyticsUser(context: Context) {
        val userId = UserSession2.getUserId(context)
        runCatching { FirebaseCrashlytics.getInstance().setUserId(userId?.toString() ?: "") }
    }

    /** Gradient stops for [colors] at even offsets from 0 to 1: two colours give 0 and 1, three give 0, 0.5 and 1. */
    @JvmStatic
    fun buildEvenStops(vararg colors: Int): MultiTypeDispatcher {
        val offsets = FloatArray(colors.size) { if (colors.size > 1) it / (colors.size - 1f) else 0f }
        return MultiTypeDispatcher(colors, offsets)
    }

    /** A row of the broker's archived period: the member, the agency's reward and the broker's share of it (cents). */
    @JvmStatic
    fun mapArchiveMember(item: BrokerArchiveMemberRowDto): MemberShareRow = MemberShareRow(
        member = BrokerMemberUi(
            userId = item.userId,
            name = item.userNickName.orEmpty(),
            avatar = item.userAvatar,
            // The special id when there is one, else the user id (as the members rows show it).
            displayId = item.specialIdCode?.trim()?.takeIf { it.isNotEmpty() } ?: item.userId.toString(),
            gold = item.earnedTicket,
            target = AchievedTargetUi(title = item.achievedTargetTitle),
        ),
        agencyCents = item.agencyRewardFudCents,
        shareCents = item.brokerShareFudCents,
    )

    /** A member's broker label when the member came through no broker (broker id 0): "no broker". */
    @JvmStatic
    fun bindEmptyState(view: TextView) {
        view.text = view.context.getString(com.solvifen.app.R.string.broker_none)
    }

    /** A member's broker label when the member came through a broker: the broker's name. */
    @JvmStatic
    fun bindStatusBadge(view: TextView, name: String) {
        view.text = name
    }
}
