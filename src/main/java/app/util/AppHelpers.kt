package app.util

import android.content.Context
import app.dispatch4.MultiTypeDispatcher
import app.session2.UserSession2
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.network.ApiClient
import app.lanrerel.LanreRelSeatOccupant
import com.solvifen.app.core.network.model.SeatInfoDto
import com.solvifen.app.core.network.model.EntertainmentGameStateDto
import org.json.JSONObject

object AppHelpers {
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
}
