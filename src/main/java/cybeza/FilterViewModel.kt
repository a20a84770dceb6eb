/*
 * Lists room audience members who can still be made admin, narrowed by a search box, with a
 * counter of current admins. onCreate reads the room, viewer, owner and existing admin ids from
 * the arguments; onViewCreated wires the list and text watcher, then loads the audience once into
 * allUsers. applyFilter narrows allUsers by query into the adapter, and updateSubtitle redraws the
 * counter and the adapter's placeholder flag. Tapping a row calls startAdd, which grows
 * adminUserIds and calls updateSubtitle on success.
 */
package cybeza

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.R
import com.solvifen.app.core.network.model.AudienceUserProfileDto
import kotlinx.coroutines.launch
import app.network.ApiClient
import app.voice.room.DispatchingTextWatcher
import java.util.LinkedHashSet
import java.util.Locale

internal class FilterViewModel : BaseFragment() {
    private lateinit var subtitle: TextView
    private lateinit var progress: View
    private lateinit var empty: TextView
    private lateinit var list: RecyclerView
    internal lateinit var adapter: AdminsAdapter
    internal var roomId = 0
    internal var viewerUserId = 0
    private var ownerUserId = 0
    private var allUsers: List<AudienceUserProfileDto> = emptyList()
    /**
     * Written from outside this class and read by applyFilter each time it runs.
     */
    internal var query = ""
    /**
     * An insertion-ordered set with no duplicates; it excludes existing admins when the audience
     * loads and is grown by startAdd.
     */
    internal val adminUserIds = LinkedHashSet<Int>()

    override val heightRatio: Float = 0.72f

    @IdRes
    override val targetViewId: Int = R.id.frag_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        roomId = args.getInt(Args.ROOM_ID)
        viewerUserId = args.getInt(Args.VIEWER_USER_ID)
        ownerUserId = args.getInt(Args.OWNER_USER_ID)
        // requireArguments throws if the fragment has no bundle, and a missing admin list leaves
        // the set empty.
        args.getIntArray(Args.ADMIN_IDS)?.let { adminUserIds.addAll(it.toList()) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_room_admin_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subtitle = view.findViewById(R.id.sheet_subtitle)
        progress = view.findViewById(R.id.loading_progress)
        empty = view.findViewById(R.id.empty)
        list = view.findViewById(R.id.list)
        adapter = AdminsAdapter(null) { item ->
            startAdd(item.user_id)
        }
        adapter.mode = AdapterMode.ADD
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        list.itemAnimator = null
        view.findViewById<EditText>(R.id.input_query).addTextChangedListener(
            // Mode 14 stores the query and filters again.
            DispatchingTextWatcher(this, 14)
        )
        updateSubtitle()
        // While progress is visible applyFilter returns early, so typing before the load finishes
        // filters nothing until the load calls applyFilter itself.
        progress.visibility = View.VISIBLE
        empty.visibility = View.GONE
        viewLifecycleOwner.lifecycleScope.launch {
            val dto = try {
                ApiClient.getLocalCache().getAudienceList(roomId)
            } catch (_: Throwable) {
                null
            }
            progress.visibility = View.GONE
            // On a failed load allUsers stays empty and applyFilter is never called, so the empty
            // view keeps this load-error text.
            if (dto == null) {
                empty.setText(2131889305)
                empty.visibility = View.VISIBLE
                return@launch
            }
            val seen = HashSet<Int>()
            // Keeps members with status 1 and drops the owner, current admins and non-positive
            // ids, keeping only the first of any repeated id; for ids 5, 5, 0 and the owner, a
            // single user 5 remains.
            allUsers = dto.members
                .asSequence()
                .filter { member -> member.status == 1 }
                .map { member -> member.toProfile() }
                .filter { item ->
                    item.user_id != ownerUserId &&
                        item.user_id !in adminUserIds
                }
                .filter { item -> item.user_id > 0 }
                .filter { item -> seen.add(item.user_id) }
                .toList()
            applyFilter()
        }
    }

    internal fun applyFilter() {
        if (progress.visibility == View.VISIBLE) return
        val normalizedQuery = query.trim()
        val filtered = buildList {
            for (item in allUsers) {
                // Nickname matches ignoring case; the ids match by prefix.
                val matches = normalizedQuery.isEmpty() || run {
                    val needle = normalizedQuery.lowercase(Locale.ROOT)
                    // The nickname gets a lowercase contains test, but the ids are compared with
                    // the trimmed query as typed; query 12 matches user_id 1203 but not 3120.
                    item.nick_name.lowercase(Locale.ROOT).contains(needle) ||
                        listOfNotNull(
                            item.display_id,
                            item.special_id_code,
                            item.user_id.toString()
                        ).any { candidate -> candidate.startsWith(normalizedQuery) }
                }
                if (matches) add(item)
            }
        }
        adapter.updateUsers(filtered)
        empty.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE
        // One text is used when no candidates were loaded at all, and another when candidates
        // exist but none of them match the query.
        empty.setText(if (allUsers.isEmpty()) 2131889304 else 2131889306)
    }

    internal fun updateSubtitle() {
        val count = adminUserIds.size
        // The display is clamped to 13 while the placeholder test uses the raw count, so with 14
        // admins the subtitle still reads 13/13.
        val safeCount = count.coerceIn(0, 13)
        // Bidi isolates keep "count/13" in left-to-right order.
        subtitle.text = getString(2131889308) + " · " +
            "\u2066$safeCount/13\u2069"
        val placeholderVisible = count >= 13
        // All rows are rebound only when the flag flips, as when the 13th admin is added, so an
        // update that leaves the flag unchanged causes no redraw.
        if (adapter.placeholderVisible != placeholderVisible) {
            adapter.placeholderVisible = placeholderVisible
            adapter.notifyItemRangeChanged(0, adapter.items.size)
        }
    }

    /**
     * These are the bundle keys that onCreate reads its arguments from.
     */
    private object Args {
        const val ROOM_ID = "room_id"
        const val VIEWER_USER_ID = "viewer_user_id"
        const val OWNER_USER_ID = "owner_user_id"
        const val ADMIN_IDS = "admin_ids"
    }
}
