package app.voice.room

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audience.AudienceAdapter
import app.audience.AudiencePerson
import app.render.ErrorFormatter
import app.ui.sheet.AppBottomSheetFragment
import com.solvifen.app.R
import com.solvifen.app.core.network.model.AudienceMemberDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The invite to a seat that the host's seat menu opens (SeatInviteTask 0, SeatActionTask 4): the room's members as the
 * audience list has them (VoiceMemberCache), less the seated ("occupied_user_ids") and the game's players
 * ("game_player_user_ids"), searched by name or id start. A tap on one invites them to seat "seat_id" of "room_id" as
 * "viewer_user_id" (LantaRenRankLoader) and closes the sheet.
 */
class InviteSeatDialogFragment : AppBottomSheetFragment() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    @JvmField var roomId = 0
    @JvmField var seatId = 0
    @JvmField var viewerUserId = 0
    private var excludedUserIds: Set<Int> = emptySet()
    private var members: List<AudienceMemberDto> = emptyList()
    private var query = ""
    private lateinit var rows: AudienceAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        roomId = args.getInt("room_id")
        seatId = args.getInt("seat_id")
        viewerUserId = args.getInt("viewer_user_id")
        excludedUserIds = (args.getIntArray("occupied_user_ids") ?: IntArray(0)).toSet() +
            (args.getIntArray("game_player_user_ids") ?: IntArray(0)).toSet()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_voice_audience_list, container, false)

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        root.findViewById<TextView>(R.id.tv_title).setText(R.string.voice_seat_invite_title)
        root.findViewById<EditText>(R.id.et_search).doAfterTextChanged { query = it?.toString().orEmpty(); refreshList() }
        rows = AudienceAdapter { member, _ -> invite(member.user.user_id) }
        root.findViewById<RecyclerView>(R.id.rv_audience).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = rows
        }
        onMembers(VoiceMemberCache.getMemberState(roomId).value)
        scope.launch { LantaRenStateCollector(this@InviteSeatDialogFragment).collectState() }
        // The members are read again; with none to show, a failure closes the sheet.
        scope.launch { RetryToastCoroutine(this@InviteSeatDialogFragment, members)(this) }
    }

    fun onMembers(list: List<AudienceMemberDto>) {
        members = list.filter { it.user.user_id !in excludedUserIds && it.user.user_id != viewerUserId }
        refreshList()
    }

    /** The rows shown: the members the search keeps. */
    fun refreshList() {
        if (!::rows.isInitialized) return
        rows.submitList(ErrorFormatter.filterMembers(query, members).map { AudiencePerson(it) })
    }

    private fun invite(targetUserId: Int) {
        scope.launch {
            val sent = runCatching { LantaRenRankLoader(this@InviteSeatDialogFragment, targetUserId)() }.isSuccess
            val context = context ?: return@launch
            Toast.makeText(context, if (sent) R.string.voice_seat_invite_sent else R.string.error_action_failed, Toast.LENGTH_SHORT).show()
            if (sent) dismissAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}
