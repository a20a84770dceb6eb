/*
 * Lets the user enter a title and pick a voice category from the server, then opens a room for
 * them. onViewCreated fetches the categories and adds one radio button per category, keeping each
 * DTO in the button's tag; createRoom reads the checked button's tag back. createRoom first asks
 * for the user's existing room and opens it if there is one, and creates a new room only
 * otherwise. The busy flag, set through setBusy, stops a second tap from starting another request
 * while one is running.
 */
package app.voice.room

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.dispatch3.VoiceBubbleManager
import app.network.ApiClient
import retrofit2.HttpException
import app.session2.UserSession2
import app.ui.sheet.AppBottomSheetFragment
import com.solvifen.app.R
import com.solvifen.app.core.network.model.CreateLantaRenRequestDto
import com.solvifen.app.core.network.model.VoiceCategoryDto
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

/**
 * The create-room sheet the home rooms page shows (tag "CreateLantaRenBottomSheet") when the user has
 * no room yet: a title and one of the server's voice categories; Create makes the room
 * (LantaRenApi.createLantaRen) and opens it. A user who has a room meanwhile gets that one opened.
 */
class VoiceCategoryDialog : AppBottomSheetFragment() {

    private var categories: List<VoiceCategoryDto> = emptyList()
    /**
     * True from the moment a create request starts until it fails; it is never reset on success
     * because the sheet is dismissed then.
     */
    private var busy = false

    /** The sheet's root view; LayoutListenerCleanup removes a layout listener from its tree observer. */
    lateinit var root: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sheet_voice_category, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        root = view
        val group = view.findViewById<RadioGroup>(R.id.voiceCategoryGroup)
        view.findViewById<Button>(R.id.voiceCreateButton).setOnClickListener { createRoom(view) }
        viewLifecycleOwner.lifecycleScope.launch {
            categories = try {
                ApiClient.lantaRenApi.getVoiceCategories()
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine still stops with the view's lifecycle
                // instead of showing the retry toast.
                throw e
            } catch (e: Exception) {
                Toast.makeText(view.context, R.string.voice_room_create_internal_retry, Toast.LENGTH_SHORT).show()
                // With an empty list no radio buttons are added, so createRoom finds no category
                // and shows the failed toast.
                emptyList()
            }
            group.removeAllViews()
            for (category in categories) {
                group.addView(RadioButton(view.context).apply {
                    // Each button needs its own id, or group.check and checkedRadioButtonId could
                    // not tell the buttons apart.
                    id = View.generateViewId()
                    text = category.title
                    tag = category
                })
            }
            // The first category is chosen until the user picks another.
            if (group.childCount > 0) group.check(group.getChildAt(0).id)
        }
    }

    private fun createRoom(view: View) {
        if (busy) return
        val title = view.findViewById<EditText>(R.id.voiceRoomTitleEdit).text.toString().trim()
        val group = view.findViewById<RadioGroup>(R.id.voiceCategoryGroup)
        // With nothing checked the id is -1, findViewById returns null, and category ends up null.
        val category = group.findViewById<View>(group.checkedRadioButtonId)?.tag as? VoiceCategoryDto
        val userId = UserSession2.getUserId(requireContext())
        if (title.isEmpty() || category == null || userId == null) {
            Toast.makeText(requireContext(), R.string.voice_room_create_failed, Toast.LENGTH_SHORT).show()
            return
        }
        setBusy(view, true)
        // Both are captured before the launch, since after safeDismiss the fragment may be
        // detached and requireContext or requireActivity would throw.
        val appContext = requireContext().applicationContext
        val host = requireActivity()
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val existing = ApiClient.lantaRenApi.getMyLantaRen(userId)
                val existingRoom = existing.room
                // A room the server already reports wins over creating a new one, so the user
                // never gets a second room from this sheet.
                val roomId = if (existing.has_room && existingRoom != null) {
                    Toast.makeText(appContext, R.string.voice_room_toast_already_in_room, Toast.LENGTH_SHORT).show()
                    existingRoom.room_id
                } else {
                    ApiClient.lantaRenApi.createLantaRen(CreateLantaRenRequestDto(title = title, classified_id = category.id), userId).room_id
                }
                // The sheet is dismissed before the room opens; if openRoom throws, the catch
                // still resets the busy state.
                safeDismiss()
                VoiceBubbleManager.openRoom(host, roomId, null, 8)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // An HTTP 400 is shown as the category quota being reached; any other failure gets
                // the generic retry message.
                val message = if (e is HttpException && e.code() == 400) R.string.voice_category_quota_reached
                else R.string.voice_room_create_internal_retry
                Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show()
                setBusy(view, false)
            }
        }
    }

    private fun setBusy(view: View, value: Boolean) {
        busy = value
        view.findViewById<View>(R.id.voiceCreateProgress).visibility = if (value) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.voiceCreateButton).isEnabled = !value
    }
}
