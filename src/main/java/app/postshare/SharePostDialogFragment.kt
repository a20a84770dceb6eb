/*
 * Shows a bottom sheet that lists the user's friends, with search, per-row and select-all
 * selection, so a post passed in through arguments can be shared with them. onCreate reads the
 * post fields, and onViewCreated binds the views, wires two ShareClickListener instances and loads
 * the friend list in a coroutine. applySearchFilter derives filteredFriends from friends and the
 * search text; updateButtons and setBusyState then set button state from selectedIds,
 * filteredFriends and the two jobs. The selection lives in selectedIds keyed by user id, shared by
 * the adapter callbacks, the listeners and the button logic, so it persists across searches.
 * onDestroyView cancels both jobs before dropping the binding, and every UI method returns early
 * once the binding is null.
 */
package app.postshare

import com.solvifen.app.R
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.bridge2.SkeletonBinding
import app.databinding.AgencyPicker
import app.profile.relations.ProfileRelationUserModel
import app.profile.relations.RelationType
import app.session2.UserSession2
import app.shake.Analytics
import app.ui.loading.LoadingOverlayHelper
import app.ui.sheet.AppBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import ui.SystemBarUtil
import app.voice.room.BackKeyListener
import app.voice.room.BottomSheetShowListener2
import app.voice.room.DispatchingTextWatcher
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class SharePostDialogFragment : AppBottomSheetFragment() {

    private var dialogBinding: AgencyPicker? = null

    var bottomSheet: BottomSheetBehavior<*>? = null
    internal var postId: Int = 0
    internal var postContent: String = ""
    internal var thumbUrl: String? = null
    internal var authorName: String = ""
    internal var anonymous: Boolean = false

    internal var friends: List<ProfileRelationUserModel> = emptyList()
    internal var filteredFriends: List<ProfileRelationUserModel> = emptyList()
    /**
     * Insertion-ordered set of user ids, so adding an id twice has no effect.
     */
    internal val selectedIds = linkedSetOf<Int>()
    /**
     * Row position set by the adapter and consumed once by the next updateButtons call.
     */
    internal var pendingScrollPosition: Int? = null

    private var loadFriendsJob: Job? = null
    internal var sendJob: Job? = null

    /**
     * Check state is read from selectedIds on each bind, so the set is the only record of
     * selection.
     */
    internal val adapter = ShareFriendsAdapter(
        isChecked = selectedIds::contains,
        onCheckedChange = { userId, checked ->
            if (checked) selectedIds.add(userId) else selectedIds.remove(userId)
            updateButtons()
        },
        onScrollToRequested = { position -> pendingScrollPosition = position }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing post id becomes 0, which the confirm click treats as nothing to share.
        postId = arguments?.getInt(ARG_POST_ID, 0) ?: 0
        postContent = arguments?.getString(ARG_POST_CONTENT).orEmpty()
        thumbUrl = arguments?.getString(ARG_POST_THUMB_URL)
        authorName = arguments?.getString(ARG_POST_AUTHOR_NAME).orEmpty()
        anonymous = arguments?.getBoolean(ARG_POST_IS_ANONYMOUS, false) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.multi_room_invite_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        (dialog as? BottomSheetDialog)?.let { dialog ->
            dialog.window?.let { SystemBarUtil.applyColor(Color.TRANSPARENT, it) }
            // Draws behind the system bars with a transparent navigation bar and dark navigation
            // icons.
            dialog.window?.let { window ->
                WindowCompat.setDecorFitsSystemWindows(window, false)
                window.navigationBarColor = Color.TRANSPARENT
                WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = true
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialogBinding = AgencyPicker.bind(view).also { binding ->
            binding.titleView.text = getString(R.string.post_share_dialog_title)
            binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
            binding.recyclerView.itemAnimator = null
            binding.recyclerView.adapter = adapter
            binding.searchInput.addTextChangedListener(DispatchingTextWatcher(this, 21))
            binding.confirmButton.setOnClickListener(ShareClickListener(this, ShareClickListener.KIND_CONFIRM)) 
            binding.selectAllButton.setOnClickListener(ShareClickListener(this, ShareClickListener.KIND_SELECT_ALL))
        }
        updateButtons()
        // Cancels a load left from an earlier view before a new one starts.
        loadFriendsJob?.cancel()
        loadFriendsJob = viewLifecycleOwner.lifecycleScope.launch {
            // 加载超过 180ms 才显示加载遮罩
            val skeletonDelayJob = viewLifecycleOwner.lifecycleScope.launch {
                delay(180)
                setBusyState(true)
            }
            try {
                val currentUserId = UserSession2.getUserId(requireContext()) ?: return@launch
                // Any failure here, other than cancellation, shows the load-failed toast and keeps
                // the earlier list.
                friends = SkeletonBinding(requireContext()).loadRelations(RelationType.FRIENDS, currentUserId)
                applySearchFilter()
            } catch (error: Exception) {
                if (error is CancellationException) throw error
                context?.let { Toast.makeText(it, R.string.common_load_failed, Toast.LENGTH_SHORT).show() }
            } finally {
                // If loading ends within 180 ms the delayed job is cancelled first and the overlay
                // never appears; setBusyState(false) then hides it and re-enables the search field
                // and buttons.
                skeletonDelayJob.cancel()
                setBusyState(false)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme).apply {
            // The sheet resizes for the keyboard so the search field and list stay visible.
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            setOnShowListener(BottomSheetShowListener2(this@SharePostDialogFragment, 10))
            setOnKeyListener(BackKeyListener(this@SharePostDialogFragment, 7))
        }
    }

    override fun onDestroyView() {
        // Jobs are cancelled before the binding is cleared, so no coroutine keeps updating the
        // views after they are gone.
        loadFriendsJob?.cancel()
        sendJob?.cancel()
        super.onDestroyView()
        dialogBinding = null
    }

    internal fun setBusyState(isBusy: Boolean) {
        val binding = dialogBinding ?: return
        if (isBusy) {
            LoadingOverlayHelper.showLoading(binding.loadingContainer)
        } else {
            LoadingOverlayHelper.hideLoading(binding.loadingContainer)
        }
        // Confirm turns on only when idle and at least one friend is selected.
        binding.confirmButton.isEnabled = !isBusy && selectedIds.isNotEmpty()
        binding.searchInput.isEnabled = !isBusy
        binding.selectAllButton.isEnabled = !isBusy && filteredFriends.isNotEmpty()
    }

    internal fun updateButtons() {
        val binding = dialogBinding ?: return
        val selectedCount = selectedIds.size
        // Confirm stays off while a send runs even if friends are selected.
        binding.confirmButton.isEnabled = selectedCount > 0 && sendJob == null
        // With no selection the label is plain; otherwise it includes the count, e.g. 3 selected
        // gives the counted label formatted with 3.
        binding.confirmButton.text = if (selectedCount <= 0) {
            getString(R.string.post_share_confirm)
        } else {
            getString(R.string.emoji_confirm_send, selectedCount)
        }
        // Redraws the single row the adapter asked for, then clears the request so it isn't
        // repeated.
        pendingScrollPosition?.let {
            adapter.notifyItemChanged(it)
            pendingScrollPosition = null
        }
        val visibleUserIds = filteredFriends.map(ProfileRelationUserModel::userId)
        // Example: visible [4,5] with {4,5,9} selected counts as all selected, so the label offers
        // to unselect; an empty filter never does.
        val allVisibleSelected = visibleUserIds.isNotEmpty() && visibleUserIds.all(selectedIds::contains)
        // Select-all also stays off while friends are still loading.
        binding.selectAllButton.isEnabled = visibleUserIds.isNotEmpty() && sendJob == null && loadFriendsJob?.isActive != true
        binding.selectAllButton.text = getString(
            if (allVisibleSelected) R.string.post_share_unselect_all else R.string.post_share_select_all
        )
    }

    internal fun applySearchFilter() {
        val binding = dialogBinding ?: return
        val presentation = Analytics.filterFriends(binding.searchInput.text?.toString(), friends)
        filteredFriends = presentation.displayedFriends
        // A fresh list copy is submitted so the differ sees a new list instance.
        adapter.differ.submitList(filteredFriends.toList())
        presentation.emptyTextRes?.let {
            binding.emptyView.setText(it)
        }
        // The empty view shows exactly when the filter result supplies an empty-text resource.
        binding.emptyView.visibility = if (presentation.emptyTextRes != null) View.VISIBLE else View.GONE
        updateButtons()
    }

    companion object {
        /**
         * Argument keys read in onCreate; a missing key falls back to 0, an empty string, null or
         * false.
         */
        private const val ARG_POST_ID = "post_id"
        private const val ARG_POST_CONTENT = "post_content"
        private const val ARG_POST_THUMB_URL = "post_thumb_url"
        private const val ARG_POST_AUTHOR_NAME = "post_author_name"
        private const val ARG_POST_IS_ANONYMOUS = "post_is_anonymous"
    }
}
