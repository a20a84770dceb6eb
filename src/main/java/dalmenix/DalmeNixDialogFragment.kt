package dalmenix

import com.solvifen.app.R
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.SettingsScreenBinding
import app.network.ApiClient
import app.ui.sheet.AppBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.voice.room.BottomSheetShowListener
import app.util3.AppUtils
import app.dispatch3.VoiceBubbleManager
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.solvifen.app.core.network.model.DalmeNixResultRequestDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Bottom sheet "Lời mời miễn phí vào phòng".
 *
 * Tự vào phòng sau [DalmeNixInvite.autoJoinSeconds] nếu user không chạm, hoặc lập tức khi
 * chạm nút. Mỗi quyết định (joined/declined) được gửi về server.
 */
class DalmeNixDialogFragment : AppBottomSheetFragment() {

    private var binding: SettingsScreenBinding? = null
    private var invite: DalmeNixInvite? = null
    private var secondsLeft: Int = 0
    private var countdownJob: Job? = null
    private var answered = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // A missing or non-positive room_id yields no invite, and onViewCreated then dismisses the
        // sheet.
        invite = if (args != null && args.getInt("room_id", 0) > 0) {
            DalmeNixInvite(
                roomId = args.getInt("room_id"),
                title = args.getString("title").orEmpty(),
                coverUrl = args.getString("cover"),
                ownerName = args.getString("owner_name").orEmpty(),
                ownerAvatarUrl = args.getString("owner_avatar"),
                audience = args.getInt("audience"),
                autoJoinSeconds = args.getInt("auto_join_seconds")
            )
        } else {
            null
        }
        // A restored countdown wins over the argument, so rotation resumes the timer rather than
        // restarting it.
        secondsLeft = savedInstanceState?.getInt("seconds_left")
            ?: invite?.autoJoinSeconds
            ?: 0
        // Restoring answered keeps a recreated sheet from sending a second result or auto-joining
        // again.
        answered = savedInstanceState?.getBoolean("answered") ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.bottom_sheet_welcome_room_invite, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val parsed = SettingsScreenBinding.bind(view)
        binding = parsed

        val data = invite
        // Without an invite there is nothing to show or join, so close at once.
        if (data == null) {
            dismiss()
            return
        }

        parsed.title.text = data.title.ifBlank { data.ownerName }
        parsed.action.visibility = if (data.ownerName.isNotBlank()) View.VISIBLE else View.GONE
        parsed.action.text = getString(R.string.welcome_room_invite_title, data.ownerName)
        parsed.subtitle.visibility = if (data.audience > 0) View.VISIBLE else View.GONE
        // Quantity selects the plural form and also fills the number, e.g. audience 3 gives the
        // "3" form.
        parsed.subtitle.text = resources.getQuantityString(
            R.plurals.call_profile_room_audience,
            data.audience,
            data.audience
        )

        val ownerUrl = AppUtils.normalizeMediaUrl(data.ownerAvatarUrl)
        val coverUrl = AppUtils.normalizeMediaUrl(data.coverUrl)
        // Cover falls back to the owner avatar when it normalizes to null.
        Glide.with(this)
            .load(coverUrl ?: ownerUrl)
            .placeholder(R.drawable.bg_room_gradient)
            .error(R.drawable.bg_room_gradient)
            .into(parsed.footer)
        Glide.with(this)
            .load(ownerUrl)
            .placeholder(R.drawable.default_avatar_round)
            .error(R.drawable.default_avatar_round)
            .into(parsed.overlay)

        // Từ chối.
        parsed.icon.setOnClickListener { sendResult("declined"); dismiss() }
        // Tapping the title also counts as declining.
        parsed.title.setOnClickListener { sendResult("declined"); dismiss() }

        // Chạm container = tham gia phòng ngay.
        parsed.container.setOnClickListener { joinRoom() }

        // Sets the button label before the first tick, showing the full countdown or the plain
        // join text.
        updateCountdownLabel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), theme).apply {
            setOnShowListener(BottomSheetShowListener(isShareSheet = false))
        }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onResume() {
        super.onResume()
        // Start only if unanswered, time remains and no tick loop is already running, so resuming
        // twice does not run two timers.
        if (!answered && secondsLeft > 0 && countdownJob?.isActive != true) {
            countdownJob = viewLifecycleOwner.lifecycleScope.launch {
                while (secondsLeft > 0) {
                    // One tick per second, e.g. 5 seconds gives five ticks, then auto-join.
                    delay(1000)
                    secondsLeft--
                    updateCountdownLabel()
                }
                joinRoom()
            }
        }
    }

    override fun onPause() {
        // Pausing stops the timer; secondsLeft keeps its value and onResume continues from there.
        countdownJob?.cancel()
        countdownJob = null
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("seconds_left", secondsLeft)
        outState.putBoolean("answered", answered)
    }

    private fun updateCountdownLabel() {
        // Ticks may land after the view is destroyed; skip the label then.
        val current = binding ?: return
        val label = if (secondsLeft > 0) {
            getString(R.string.welcome_room_invite_join_now_countdown_format, secondsLeft)
        } else {
            getString(R.string.join)
        }
        current.container.text = label
    }

    private fun joinRoom() {
        val data = invite ?: return
        // Guards against a join after any answer, e.g. the countdown finishing right after a tap.
        if (answered) return
        val ctx = context ?: return
        // Must run before dismiss, because onDismiss sends "declined" and only answered stops it.
        sendResult("joined")
        dismiss()
        VoiceBubbleManager.openRoom(
            context = ctx,
            roomId = data.roomId,
            startMs = SystemClock.elapsedRealtime(),
            badgeSource = 4
        )
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Dismiss do xoay màn (`isChangingConfigurations = true`) thì không gửi "declined".
        val act = activity
        // A rotation dismiss is not a user choice, so nothing is sent.
        if (act != null && act.isChangingConfigurations) return
        sendResult("declined")
    }

    private fun sendResult(answer: String) {
        // Only the first answer is sent; later calls from clicks, the timer or dismiss are
        // dropped.
        if (answered) return
        answered = true
        val roomId = invite?.roomId ?: return
        // Uses the companion scope so the request outlives the dismissed fragment; failures are
        // swallowed by runCatching.
        scope.launch {
            runCatching {
                ApiClient.service.submitDalmeNixResult(
                    DalmeNixResultRequestDto(roomId = roomId, answer = answer)
                )
            }
        }
    }

    /**
     * The scope is shared by all instances and never cancelled here.
     */
    companion object {
        /**
         * Scope không gắn với vòng đời fragment, dùng để gửi kết quả trả lời về server.
         */
        private val scope: CoroutineScope =
            CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
}
