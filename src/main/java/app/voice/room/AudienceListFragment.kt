/*
 * Shows a room's audience in a bottom sheet, grouped into host, admin and audience sections and
 * filtered by the search text. onCreate reads the room and viewer ids from the arguments.
 * onViewCreated binds the views, seeds the list from VoiceMemberCache's current state and then
 * collects that state in a main-thread scope, so every cache emission and every keystroke ends in
 * refreshMembers. refreshMembers rebuilds the title, the sectioned rows and the empty state, and
 * gives AudienceAdapter a commit callback that keeps the list at the top. The coroutine job is
 * cancelled when the session is released or the fragment is destroyed.
 */
package app.voice.room

import com.solvifen.app.R
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audience.AudienceAdapter
import app.audience.AudienceHeader
import app.audience.AudiencePerson
import app.audience.AudienceSection
import app.audience.NoOpPreloader
import app.util.AppHelpers
import app.ui.sheet.AppBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.render.ErrorFormatter
import com.solvifen.app.core.network.model.AudienceMemberDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * 说明：
 * 观众列表弹窗，展示房间所有观众（包括房主、管理员），支持搜索过滤。
 * 数据来自 VoiceMemberCache 的观众区状态。
 */
class AudienceListFragment : AppBottomSheetFragment() {

    /**
     * A SupervisorJob, so a failure in one launched child does not cancel sibling children such as
     * the member collector.
     */
    private val job = SupervisorJob()

    /**
     * Uses the main dispatcher because the collector and refreshMembers update views, which must
     * happen on the UI thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main + job)

    private lateinit var titleView: TextView
    private var searchContainer: View? = null
    lateinit var searchField: EditText
    lateinit var list: RecyclerView
    private lateinit var rows: AudienceAdapter

    /**
     * Stays 0 when no room id is passed; onViewCreated treats any value <= 0 as invalid and closes
     * the sheet.
     */
    private var roomId = 0
    private var viewerUserId = 0
    /**
     * Latest snapshot from the cache. refreshMembers filters and groups it but never modifies it.
     */
    private var members: List<AudienceMemberDto> = emptyList()
    private lateinit var emptyView: View
    private lateinit var emptyText: TextView

    /**
     * Updated on every keystroke. When it is blank, the plain empty message is shown instead of
     * the no-results message.
     */
    internal var query = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            roomId = args.getInt("room_id", 0)
            viewerUserId = args.getInt("viewer_user_id", 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.dialog_voice_audience_list, container, false)
    }

    override fun onSessionReleased() {
        super.onSessionReleased()
        job.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Also cancelled here; cancelling an already-cancelled job has no effect.
        job.cancel()
    }

    /**
     * Dismiss errors that AppHelpers classifies as ignorable fall back to
     * dismissAllowingStateLoss; any other RuntimeException is rethrown.
     */
    override fun safeDismiss() {
        try {
            super.safeDismiss()
        } catch (e: RuntimeException) {
            if (!AppHelpers.isIgnorableDismissError(e)) throw e
            dismissAllowingStateLoss()
        }
    }

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        // This early return leaves the lateinit views unset. refreshMembers checks that rows is
        // initialized, so later calls on this path do nothing.
        if (roomId <= 0) {
            Toast.makeText(requireContext(), 2131890077, Toast.LENGTH_SHORT).show()
            dismiss()
            return
        }

        titleView = root.findViewById(R.id.tv_title)
        searchContainer = root.findViewById(R.id.ll_search_container)
        searchField = root.findViewById(R.id.et_search)
        // A manual refresh that bypasses the cache's rate limit (force, zero interval).
        // runCatching swallows failures, and the result is not used here; the list changes only
        // through the member state collected below.
        root.findViewById<View>(R.id.btn_broadcast).setOnClickListener {
            scope.launch {
                runCatching { VoiceMemberCache.refreshMembers(roomId, force = true, minIntervalMs = 0L) }
            }
        }
        // Every text change, including programmatic ones, re-filters immediately; there is no
        // debounce.
        searchField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                query = s?.toString().orEmpty()
                refreshMembers()
            }
            override fun afterTextChanged(s: Editable?) = Unit
        })

        // Row clicks pass the member and the avatar drawable already on screen to openProfile,
        // which hands the drawable to the profile sheet as its placeholder.
        rows = AudienceAdapter(::openProfile)
        list = root.findViewById(R.id.rv_audience)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = rows
        // 禁用默认 ItemAnimator
        list.itemAnimator = null
        // 打开 350ms 后锁回顶部
        list.postDelayed({ list.scrollToPosition(0) }, 350)

        emptyView = root.findViewById(R.id.ll_empty)
        emptyText = root.findViewById(R.id.tv_empty)

        val cache = VoiceMemberCache
        // Seeds the list synchronously from the state's current value, so it is filled before the
        // collector's first emission arrives.
        val initial = cache.getMemberState(roomId).value
        members = initial
        refreshMembers()

        scope.launch {
            cache.getMemberState(roomId).collect { newMembers ->
                members = newMembers
                refreshMembers()
            }
        }

        // 如缓存过期，发起一次静默刷新
        val lastFetch = cache.lastFetchByRoom[roomId]
        // Refreshes silently when the room was never fetched or its last fetch is more than 10 s
        // old by elapsedRealtime. For example, with a fetch at 100000 ms, opening at 108000 ms
        // skips the refresh and opening at 111000 ms refreshes.
        if (lastFetch == null || android.os.SystemClock.elapsedRealtime() - lastFetch > Math.max(0L, 10_000L)) {
            scope.launch {
                cache.refreshMembers(roomId, force = true, minIntervalMs = 0L)
            }
        }
    }

    override fun getTheme(): Int {
        return R.style.Theme_LiveDouble_BottomSheet
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // Clears the material sheet container's background once the dialog is shown, so only the
        // inflated layout's own background is visible.
        dialog.setOnShowListener {
            dialog
                .findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                ?.setBackgroundColor(Color.TRANSPARENT)
        }
        return dialog
    }

    internal fun refreshMembers() {
        if (!::rows.isInitialized) return
        // The title count uses the unfiltered member total, formatted with Locale.US so the digits
        // are ASCII on any device locale; the rows below use only the search-filtered subset.
        titleView.text = if (members.isEmpty()) {
            getString(R.string.audience_list_title_no_count)
        } else {
            getString(
                R.string.audience_list_title_with_count,
                String.format(Locale.US, "%d", members.size)
            )
        }
        val filterNotOwner = members
        val filtered = ErrorFormatter.filterMembers(query, filterNotOwner)
        val items = if (filtered.isEmpty()) {
            emptyList()
        } else {
            // The capacity allows one row per member, one header per section and the trailing
            // NoOpPreloader row, which is added only when something matched.
            buildList(filtered.size + AudienceSection.entries.size + 1) {
                val map = LinkedHashMap<AudienceSection, ArrayList<AudienceMemberDto>>()
                for (member in filtered) {
                    // Host takes priority over admin, so a member flagged as both is placed only
                    // under HOST.
                    val section = when {
                        member.is_host -> AudienceSection.HOST
                        member.is_admin -> AudienceSection.ADMINS
                        else -> AudienceSection.AUDIENCE
                    }
                    map.getOrPut(section) { ArrayList() }.add(member)
                }
                // Sections follow AudienceSection.entries order, not insertion order, and empty
                // sections get no header. For example, [audience A, host H, admin B] becomes HOST,
                // H, ADMINS, B, AUDIENCE, A, preloader.
                for (section in AudienceSection.entries) {
                    val group = map[section].orEmpty()
                    if (group.isEmpty()) continue
                    add(AudienceHeader(section))
                    group.forEach { add(AudiencePerson(it)) }
                }
                add(NoOpPreloader.instance)
            }
        }
        // 提交前列表在顶端时，提交完成后保持在顶端
        val isAtTop = !list.canScrollVertically(-1)
        // Measured before submitList because the diff can shift the scroll position; the runnable
        // runs once the adapter has committed the new list.
        rows.submitList(items, DeferredActionRunnable(isAtTop, this))
        // An empty filter result gives an empty item list with no preloader, which hides the list
        // and shows the empty view.
        list.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        emptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        emptyText.setText(
            if (query.isBlank()) R.string.audience_list_empty
            else R.string.audience_list_empty_search
        )
    }

    /**
     * 列表数据变更回调：仅当列表在提交前处于顶端时，在提交完成后将位置重置为顶端。
     */
    private class DeferredActionRunnable(
        val scrollToTop: Boolean,
        val fragment: AudienceListFragment
    ): Runnable {
        /**
         * Reads fragment.list when the commit runs, so it scrolls the RecyclerView the fragment
         * holds at that moment.
         */
        override fun run() {
            if (scrollToTop) {
                fragment.list.scrollToPosition(0)
            }
        }
    }

    private fun openProfile(member: AudienceMemberDto, avatarDrawable: Drawable?) {
        // Opened on the parent fragment manager, so the profile sheet is a sibling of this sheet,
        // not a child of it.
        LantaRenEntry.showUserProfileSheet(
            parentFragmentManager,
            roomId,
            member.user.user_id,
            viewerUserId,
            placeholderDrawable = avatarDrawable,
        )
    }
}
