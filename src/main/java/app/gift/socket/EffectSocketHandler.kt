/*
 * Dispatches socket events by a kind fixed at construction and casts the payload to match it, so
 * callers must pass a JSONObject for kind 0 and an Int for kind 1. Kind 0 parses a played sound,
 * stores its id on the host and launches a coroutine on the host scope. Kind 1 posts the viewer
 * count to the UI thread through ToastAction3. Every other kind logs the error code and may show a
 * toast.
 */
package app.gift.socket

import app.util5.PathParser
import app.effect.SoundEffectPlayed
import com.solvifen.app.R
import kotlinx.coroutines.launch
import org.json.JSONObject

class EffectSocketHandler(
  private val host: RoomDeps3,
  private val kind: Int,
) : (Any?) -> Unit {
  override fun invoke(obj: Any?) {
    when (kind) {
      // Sound effect played event
      0 -> {
        // A null or non-JSONObject argument throws here; a missing "payload" gives a null event
        // and ends in the unparsed warning.
        val payloadObj: JSONObject? = (obj as JSONObject).optJSONObject("payload")
        val evt: SoundEffectPlayed? = payloadObj?.let { payload: JSONObject ->
          val id: Int = payload.optInt("sound_id", 0)
          val url: String = payload.optString("sound_url", "").let {
            it.trim()
          }
          val senderUserId: Int = payload.optInt("sender_user_id", 0)
          // Both checks must pass: sound_id 0, or a sound_url of only spaces (trimmed to ""),
          // drops the event; sender_user_id defaults to 0 and is not checked.
          if (id > 0 && url.isNotEmpty()) {
            SoundEffectPlayed(id, url, senderUserId)
          } else {
            null
          }
        }
        if (evt == null) {
          PathParser.logDiagnosticWarning("effect", "ws_played_unparsed", null as String?)
        } else {
          host.setLastPlayedSoundEffectId(evt.soundId)
          val me: Int = host.resolveMyUserId()
          // mine is used only in the log text below.
          val mine: Boolean = me == evt.senderUserId
          PathParser.logDiagnostic(
            "effect",
            "ws_played",
            "id=" + evt.soundId + " sender=" + evt.senderUserId + " mine=" + mine
          )
          val isAdminOrHostSendingEffect: Boolean =
            me > 0 && host.roomModeratorUserIds.contains(me)
          host.isCurrentUserHostProvider()
          if (evt.soundId > 0 && !evt.soundUrl.isEmpty()) {
            host.scope.launch { userProfileFetchCoroutine(host, evt) }
          }
        }
      }

      // Viewer count update
      1 -> {
        // A non-Int value throws here, unlike the safe cast used for errors.
        val total: Int = obj as Int
        val deps: RoomDeps3 = host
        // The count is dropped, not queued, while the view is not yet initialized.
        if (deps.isViewerCountViewInitialized()) {
          // Kind 1 makes ToastAction3 write the number as text instead of loading a string
          // resource.
          val action: ToastAction3 = ToastAction3(deps, total, 1)
          deps.runOnUiThread(action)
        }
      }

      // Effect error reported by the server
      else -> {
        val json: JSONObject? = obj as? JSONObject
        val code: String? = json?.optString("code", "")
        PathParser.logDiagnosticWarning(
          "effect",
          "ws_error",
          "code=" + (code ?: "")
        )
        val deps: RoomDeps3 = host
        // Only three codes map to a message; for example {"code":"OTHER"} is logged as code=OTHER
        // and shows nothing.
        val msgResId: Int? =
          if (json == null) null else json.optString("code", "")?.let {
            when (it) {
              "NOT_SEATED" -> R.string.voice_room_error_not_seated
              "NOT_ALLOWED" -> R.string.voice_room_error_not_allowed
              "UNAVAILABLE" -> R.string.voice_room_error_unavailable
              else -> null
            }
          }
        if (msgResId != null) {
          deps.runOnUiThread(ToastAction3(deps, msgResId, 0))
        }
      }
    }
  }
}
