/*
 * A bottom-sheet dialog that lists members, narrows them with a search field and lets the user
 * toggle members into a selection before confirming. onViewCreated wires the binding, the adapter
 * and the listeners, then starts a load job tied to the view lifecycle. The adapter calls back
 * into toggleSelection and asks whether a member's userId is selected. applyFilter and both toggle
 * paths change filteredMembers or selectedIds and then call updateButtons, which derives the
 * button states from the selection, the filtered list and the running jobs. binding is null
 * outside the view's lifetime, so each view method returns early then.
 */
package app.rooms.ui

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.profile.relations.ProfileRelationUserModel
import app.shake.Analytics
import app.ui.loading.LoadingOverlayHelper
import app.ui.sheet.AppBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.voice.room.BackKeyListener
import app.voice.room.BottomSheetShowListener2
import app.voice.room.DispatchingTextWatcher
import app.voice.room.EmojiAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import viewbinding.AgencyPicker
import ui.SystemBarUtil

class RoomMemberPickerDialog : AppBottomSheetFragment() {

    /**
     * Set in onViewCreated and cleared in onDestroyView; methods that reach the views check it
     * first.
     */
    var binding: AgencyPicker? = null
    var roomId: Int = 0
    var originalMembers: List<ProfileRelationUserModel> = emptyList()
    /**
     * Starts as the same empty list and is replaced only by applyFilter.
     */
    var filteredMembers: List<ProfileRelationUserModel> = originalMembers
    /**
     * Holds unique userIds in insertion order, and it survives filtering, so a selected member
     * hidden by the search stays selected.
     */
    val selectedIds = linkedSetOf<Int>()
    /**
     * The first callback toggles a tapped member, and the second reports whether that member's
     * userId is currently selected.
     */
    val adapter = EmojiAdapter(
        { member: ProfileRelationUserModel -> toggleSelection(member) },
        { member: ProfileRelationUserModel -> member.userId in selectedIds }
    )
    var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Index in filteredMembers of the last toggled member; updateButtons consumes it and resets it
     * to null.
     */
    var pendingScrollPosition: Int? = null
    var loadJob: Job? = null
    var submitJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to 0 when the fragment has no arguments.
        roomId = arguments?.getInt(ARG_ROOM_ID) ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(2131558568, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = AgencyPicker.bind(view)
        this.binding = binding
        binding.titleText.text = getString(2131890079)
        binding.memberList.layoutManager = LinearLayoutManager(requireContext())
        binding.memberList.itemAnimator = null
        binding.memberList.adapter = adapter
        binding.searchInput.addTextChangedListener(DispatchingTextWatcher(this, 4))
        binding.confirmButton.setOnClickListener { submitSelection() }
        binding.selectAllButton.setOnClickListener { toggleSelectAll() }
        updateButtons()
        // Cancelling any earlier load keeps two loads from running when the view is recreated.
        loadJob?.cancel()
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            setLoading(true)
            try {
                loadFriends(this@RoomMemberPickerDialog)
            } finally {
                // This block runs on success, failure and cancellation alike; once binding is
                // null, setLoading and updateButtons do nothing.
                setLoading(false)
                updateButtons()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme).apply {
            // Resizes the window for the soft keyboard, so the list and buttons stay above it.
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            setOnShowListener(BottomSheetShowListener2(this@RoomMemberPickerDialog, 5))
            setOnKeyListener(BackKeyListener(this@RoomMemberPickerDialog, 4))
        }
    }

    override fun onStart() {
        super.onStart()
        val sheetDialog = dialog as? BottomSheetDialog
        if (sheetDialog != null) {
            sheetDialog.window?.let { SystemBarUtil.applyColor(0, it) }
            val window = sheetDialog.window
            if (window != null) {
                // Lay the sheet out behind a transparent navigation bar
                WindowCompat.setDecorFitsSystemWindows(window, false)
                // 0 is a fully transparent ARGB color.
                window.navigationBarColor = 0
                // The controller picks its implementation for the running API level.
                val insetsController = WindowInsetsControllerCompat(window, window.decorView)
                // Dark icons on the now transparent navigation bar, as the other room sheets do.
                insetsController.isAppearanceLightNavigationBars = true
            }
        }
    }

    override fun onDestroyView() {
        // Both jobs are cancelled before binding is cleared, so their cleanup sees a view that is
        // already going away.
        loadJob?.cancel()
        submitJob?.cancel()
        super.onDestroyView()
        binding = null
    }

    fun applyFilter() {
        val currentBinding = binding ?: return
        // The result pairs the filtered list with an optional message resource; a null message
        // hides the message text.
        val filterResult = Analytics.filterMembers(
            currentBinding.searchInput.text?.toString(),
            originalMembers
        )
        filteredMembers = filterResult.first
        // A fresh list is handed to the differ, so the adapter never shares the instance stored in
        // filteredMembers.
        adapter.differ.submitList(filteredMembers.toList(), null)
        val messageRes = filterResult.second
        if (messageRes != null) {
            currentBinding.messageText.setText(messageRes)
        }
        currentBinding.messageText.isVisible = messageRes != null
        updateButtons()
    }

    fun updateButtons() {
        val currentBinding = binding ?: return
        val selectedCount = selectedIds.size
        // Confirm is enabled only when at least one member is selected and no submit is pending;
        // for example, 2 selected with submitJob set leaves it disabled.
        currentBinding.confirmButton.isEnabled = selectedCount > 0 && submitJob == null
        currentBinding.confirmButton.text = if (selectedCount <= 0) {
            getString(2131890085)
        } else {
            t(arrayOf<Any>(selectedCount), 2131890086)
        }
        // Refresh the row whose selection changed last
        pendingScrollPosition?.let {
            adapter.refreshItem(it)
            pendingScrollPosition = null
        }

        val filteredMemberIds = filteredMembers.map { it.userId }
        // Only the visible members count here: with filtered ids [3, 5] and selected {5, 3, 9},
        // this is true and the button shows the unselect label.
        val allSelected = filteredMemberIds.isNotEmpty() && filteredMemberIds.all(selectedIds::contains)
        currentBinding.selectAllButton.apply {
            // Disabled while a load or submit runs, or when the filter shows nobody.
            isEnabled = filteredMemberIds.isNotEmpty() && submitJob == null && loadJob?.isActive != true
            text = getString(if (allSelected) 2131890078 else 2131890083)
        }
    }

    private fun toggleSelection(member: ProfileRelationUserModel) {
        // add returns false for an id that is already present, which turns this into a toggle.
        if (!selectedIds.add(member.userId)) {
            selectedIds.remove(member.userId)
        }
        pendingScrollPosition = filteredMembers.indexOf(member)
        updateButtons()
    }

    private fun toggleSelectAll() {
        val filteredMemberIds = filteredMembers.map { it.userId }
        // Uses the same rule as updateButtons and touches only visible ids: filtered [3, 5] with
        // selected {3} adds 5, and selected {3, 5, 9} removes 3 and 5 but keeps 9.
        val shouldUnselectAll = filteredMemberIds.isNotEmpty() && filteredMemberIds.all(selectedIds::contains)
        if (shouldUnselectAll) {
            selectedIds.removeAll(filteredMemberIds.toSet())
        } else {
            selectedIds.addAll(filteredMemberIds)
        }
        updateButtons()
    }

    private fun submitSelection() {
        submitJob = viewLifecycleOwner.lifecycleScope.launch {
            setLoading(true)
            try {
                dismiss()
            } finally {
                // submitJob is cleared before updateButtons runs, so the confirm and select-all
                // buttons can become enabled again.
                submitJob = null
                setLoading(false)
                updateButtons()
            }
        }
    }

    fun setLoading(loading: Boolean) {
        val currentBinding = binding ?: return
        if (loading) {
            LoadingOverlayHelper.showLoading(currentBinding.loadingOverlay)
        } else {
            LoadingOverlayHelper.hideLoading(currentBinding.loadingOverlay)
        }
        // These states ignore the filtered list and submitJob, so each caller follows
        // setLoading(false) with updateButtons to restore the full rules.
        currentBinding.confirmButton.isEnabled = !loading && selectedIds.isNotEmpty()
        currentBinding.searchInput.isEnabled = !loading
        currentBinding.selectAllButton.isEnabled = !loading
    }

    companion object {
        private const val ARG_ROOM_ID = "room_id"
    }
}
