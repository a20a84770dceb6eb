/*
 * Shows a room's games in a four-column grid inside a bottom sheet that opens fully expanded and
 * cannot be dragged. The activity-scoped GamesViewModel feeds it: its catalog flow fills the
 * adapter, and each SuccessState on its state flow hides the loading overlay after a short delay.
 * Cached games seed the view model before the one-time load starts, so the list appears at once. A
 * tap on the backdrop or a released back key closes the panel, and roomId from the arguments is
 * what startEntertainmentGame sends.
 */
package app.entertainment.room

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.games.cache.GamesCache
import app.ui.sheet.AppBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import ui.SystemBarUtil
import app.voice.room3.LantaRenStateProvider
import com.solvifen.app.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class GameRoomFragment : AppBottomSheetFragment() {
    /**
     * Scoped to the activity, so isLoadStarted and loaded games persist when the panel is closed
     * and opened again.
     */
    private val viewModel: GamesViewModel by activityViewModels()

    /**
     * A tap opens the game by its provider (ViewActionHandler 0): a Sud game starts in the room, its taps dropped while
     * the start request is in flight (the flag is cleared only in the finally block of startEntertainmentGame, so a
     * second tap cannot send a duplicate request); a web game opens its sheet.
     */
    private val gamesAdapter = ProfileGamesAdapter(ViewActionHandler(this, 0))
    /**
     * Set in onViewCreated and cleared in onDestroyView; non-null only while the view exists.
     */
    internal var binding: FragmentRoomPanelBinding? = null
    private var pendingJob: Job? = null
    internal var roomId: Int = 0
    internal var isJoining = false
    private var bottomSheet: BottomSheetBehavior<*>? = null
    internal var timerTask: LantaRenStateProvider? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 0 when the argument is missing; the provider lookup below then passes null instead of a
        // room.
        roomId = arguments?.getInt("room_id", 0) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.room_panel, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        (dialog as? BottomSheetDialog)?.window?.let { SystemBarUtil.applyColor(0, it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentRoomPanelBinding.bind(view)
        // A TextView scrolls a marquee only while it is selected.
        binding!!.titleText.isSelected = true

        binding!!.listView.layoutManager = GridLayoutManager(requireContext(), 4)
        binding!!.listView.adapter = gamesAdapter
        binding!!.listView.itemAnimator = null

        // An empty listener still makes the view clickable, so it consumes taps on itself.
        binding!!.progressArea.setOnClickListener {

        }
        binding!!.frameRoot.setOnClickListener { dismiss() }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { state ->
                if (state !is SuccessState) {
                    return@collect
                }

                // A child coroutine, so the collector keeps receiving states during the 180 ms
                // wait.
                launch { hideProgressDelayed() }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Only a successful result changes the list; loading and error leave the current items
            // in place.
            viewModel.catalog.collect { result ->
                result.onSuccess(
                    onLoading = {

                    },
                    onError = {

                    },
                    onSuccess = { data ->
                        gamesAdapter.submitList(data)
                    },
                )
            }
        }

        // Cached games are shown right away; the load itself only starts once per view model
        val hasCachedGames = GamesCache.games.isNotEmpty() && GamesCache.key == "default"
        if (hasCachedGames) {
            viewModel.gamesState.value = SuccessState(GamesCache.games)
        }
        // Checked and set on the main thread before launching, so reopening the panel starts no
        // second load.
        if (!viewModel.isLoadStarted) {
            viewModel.isLoadStarted = true
            // Runs in the view model's scope, so the load continues after the panel is dismissed.
            viewModel.viewModelScope.launch { viewModel.loadGames(hasCachedGames) }
        }

        WebViewPreloader.warmUpIfEligible(requireContext())
        context?.applicationContext?.let { applicationContext ->
            viewLifecycleOwner.lifecycleScope.launch {
                // Failures of the provider config lookup are caught here and never reach the
                // view's scope.
                runCatching {
                    GamesCache(applicationContext).getProviderConfig("baishun", roomId.takeIf { it > 0 }, false)
                }
            }
        }
    }

    /** A web game opened from the panel (ViewActionHandler 0): the panel closes. */
    fun onJoined() = dismiss()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme).apply {
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            window?.let { SystemBarUtil.applyColor(0, it) }
            setOnShowListener {
                bottomSheet = findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                    ?.let { BottomSheetBehavior.from(it) }
                    ?.apply {
                        // Skipping the collapsed state and disabling drag mean the user cannot
                        // swipe the sheet closed.
                        state = BottomSheetBehavior.STATE_EXPANDED
                        skipCollapsed = true
                        isDraggable = false
                    }

            }

            // Handles back only on key release, so one press closes the panel once; other keys
            // return false to the dialog's default handling.
            setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_BACK) {
                    this@GameRoomFragment.dismiss()
                    true
                } else {
                    false
                }
            }
        }
    }
}
