package app.voice.seat

import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.solvifen.app.R
import com.solvifen.app.core.network.model.ChangeSeatModeRequestDto
import com.solvifen.app.core.network.model.SeatLayoutDto
import com.solvifen.app.feature.voice.VoiceSeatView
import app.image.ImageLoader
import app.network.ApiClient
import org.json.JSONObject
import retrofit2.HttpException
import kotlin.coroutines.cancellation.CancellationException
import lantaren.IntCallback
import lantaren.RoomAction
import lantaren.SeatGridRenderer
import lantaren.SeatIndicatorUpdater
import lantaren.SeatListAdapter
import lantaren.SeatResetAction
import voicestate.BooleanCallback

/**
 * Changes the current user's seat mode in a room, then pushes the returned seat layout into the
 * views and callbacks. Failures other than cancellation become a toast and are not rethrown;
 * onFinally runs whatever the outcome.
 */
public final class SeatModeChangeCoroutine(
    private val roomId: Int,
    private val userId: Int,
    private val seatMode: Int,
    private val onSeatCountChanged: IntCallback,
    private val seatRenderer: SeatGridRenderer,
    private val seatTextView: TextView,
    private val seatAdapter: SeatListAdapter,
    private val seatView: VoiceSeatView,
    private val stateHolder: RoomAction,
    private val seatResetAction: SeatResetAction,
    private val onSeatIdChanged: IntCallback,
    private val onOccupiedChanged: BooleanCallback,
    private val frameUpdater: SeatIndicatorUpdater,
    private val badgeView: ImageView,
    private val iconView: ImageView,
    private val nameView: TextView,
    private val onComplete: RoomAction,
    private val fallbackMessage: String,
    private val message: String,
    private val onStart: RoomAction,
    private val onFinally: RoomAction
) {
    /**
     * Any Exception from the request or from onSuccess is caught here, so a failing callback also
     * ends in an error toast.
     */
    public suspend fun run() {
        try {
            // Вызов API для смены режима места
            val dto = ApiClient.service().changeSeatMode(
                roomId,
                userId,
                ChangeSeatModeRequestDto(seatMode)
            )
            onSuccess(dto)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // При ошибке разбираем ответ и показываем сообщение
            val msg = errorMessage(e)
            // The toast is wrapped because showing it can fail, for example off the main thread,
            // and that must not escape run().
            runCatching {
                Toast.makeText(seatView.context, msg, 0).show()
            }
        } finally {
            runCatching { onFinally.invoke() }
        }
    }

    /**
     * Steps run in order: count, grid, adapter, then seat 1's avatar, then the user's own seat
     * state, and onComplete last.
     */
    private fun onSuccess(dto: SeatLayoutDto) {
        val seats = dto.seats
        // Сообщаем количество мест
        onSeatCountChanged.invoke(seats.size)
        // Перерисовываем сетку мест
        seatRenderer.render(seats, seatTextView, true)
        // Передаём места в адаптер
        seatAdapter.submitSeats(seats)
        // Колбэки, ошибки которых игнорируются
        runCatching { onStart.invoke() }
        // onStart is called here after the adapter update, and a throw in it is swallowed.

        // Находим место с seat_id = 1
        val seat1 = seats.find { it.seat_id == 1 }
        // Находим место, занятое текущим пользователем
        val occupiedByUser = seats.find { it.occupied && it.user?.user_id == userId }

        // Обновляем аватар места 1
        seatView.avatarView.avatarImageView.let {
            // When seat 1 is empty or missing, null is passed so the avatar is cleared rather than
            // left showing a previous user.
            ImageLoader.load(
                it,
                if (seat1?.occupied == true) seat1.user?.head_image else null
            )
        }

        // Обновляем рамку аватарки (если не в mysterious режиме)
        val avatarFrame = seat1?.let { target ->
            target.user?.let { user ->
                if (!user.is_mysterious_in_room) user.avatar_frame_img
                else null
            }
        }
        // A mysterious user in seat 1 gets a null frame, which hides their frame as well.
        seatView.avatarView.setFrameUrl(avatarFrame)

        // Если текущий seatId не совпадает с занятым местом — сбрасываем
        if (stateHolder.owner.currentSeatId != occupiedByUser?.seat_id) {
            seatResetAction.reset()
        }

        // Сообщаем номер своего места и признак занятости
        val mySeatId = occupiedByUser?.seat_id
        onSeatIdChanged.invoke(mySeatId)
        onOccupiedChanged.invoke(occupiedByUser != null)

        // Обновляем индикатор своего места (бейдж, иконку, имя)
        frameUpdater.invoke(occupiedByUser != null, badgeView, iconView, nameView)

        // Колбэк завершения
        onComplete.invoke()
    }

    /**
     * Order of choice: the locked-mode code in a detail object, then keywords in a detail string,
     * then message. Non-HTTP errors always give message.
     */
    private fun errorMessage(e: Exception): String {
        var result = message
        val modeLockedPrefix = "seat_mode_locked"

        // Если это HTTP-ошибка — парсим тело ответа
        if (e is HttpException) {
            // Загружаем строки из ресурсов
            val mode1000000 = seatView.context.getString(R.string.seat_mode_locked_1000000)
            val mode1000 = seatView.context.getString(R.string.seat_mode_locked_1000)
            val err6 = seatView.context.getString(R.string.err_mic_voice_start_seat_battle_active)
            var detailText = ""

            // Парсим тело ошибки как JSON
            val raw = runCatching {
                // A blank or unreadable body yields null, and parse errors are swallowed by
                // runCatching.
                val body = e.response()?.errorBody()?.string().orEmpty()
                if (body.isBlank()) null else JSONObject(body)
            }.getOrNull()

            // Извлекаем detail
            val detail = raw?.optJSONObject("detail")
            // Формируем сообщение об ошибке
            if (detail != null && detail.optString("code") == modeLockedPrefix) {
                val unlockLevel = detail.optInt("unlock_level", 0)
                val reason = detail.optString("reason")
                // The level text is used only for reason locked_until_level with a positive level.
                // If formatting fails, the raw template is shown.
                result = if (reason == "locked_until_level" && unlockLevel > 0 && mode1000000 != null) {
                    runCatching { String.format(mode1000000, unlockLevel) }.getOrDefault(mode1000000)
                } else mode1000 ?: fallbackMessage
            } else {
                // Only a plain string detail counts. An object detail without the locked code
                // leaves detailText empty.
                val detailStr = if (raw != null && raw.optJSONObject("detail") == null) {
                    raw.optString("detail", "")
                        .trim()
                        .takeIf { !it.isBlank() }
                } else null
                if (detailStr != null) detailText = detailStr
                // Возвращаем сообщение или fallback
                result = when {
                    // Keyword checks run top to bottom, so a text naming both permission and
                    // battle gives fallbackMessage.
                    detailText.contains("permission", ignoreCase = true) -> fallbackMessage
                    detailText.contains("battle", ignoreCase = true) &&
                        detailText.contains("active", ignoreCase = true) -> err6 ?: detailText
                    detailText.contains("supported mode", ignoreCase = true) -> detailText
                    detailText.contains("not present in this room", ignoreCase = true) -> result
                    // An empty detail on a 403 shows fallbackMessage. Any other empty case keeps
                    // message.
                    detailText.isBlank() -> if (e.code() == 403) fallbackMessage else result
                    else -> detailText
                }
            }
        }
        return result
    }
}
