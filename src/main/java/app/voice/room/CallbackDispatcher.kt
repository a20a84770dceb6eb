/*
 * Routes three Android callback types to a host object chosen by `target`, with `kind` picking the
 * path for scroll events. For scroll events, kind 9 pages the archive list and kind 10 pages the
 * archive detail screen, each through its view model. An activity result carries a chosen voice
 * background into a room activity. A fragment result reconciles a dialog's bag list with a
 * reported active count. Each path casts `target` to the host type it expects, so a mismatched
 * pairing of `kind` and `target` throws ClassCastException.
 */
package app.voice.room

import app.agency.archive.ArchiveSnapshot
import app.agency.archive.SeatUpdate
import app.agency.archive.loadMoreArchive
import app.agency.archive.loadNextPage
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.solvifen.app.feature.voice.LantaRenActivity
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.viewModelScope
import com.solvifen.app.core.network.model.ValnoToActiveItemDto
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveActivity
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveDetailActivity
import kotlinx.coroutines.launch
import app.valnoto.ValnoToDialogFragment

class CallbackDispatcher(val target: Any, val kind: Int) :
    ActivityResultCallback<ActivityResult>, FragmentResultListener, NestedScrollView.OnScrollChangeListener {

    // Loads the next page once the scroll position is within half a screen of the bottom.
    public override fun onScrollChange(nestedScrollView: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val host = target
        when (kind) {
            9 -> {
                val child = nestedScrollView.getChildAt(0) ?: return
                val activity = host as DordeMexArchiveActivity
                // Example: with screen height 2000 px, view height 1000 and content height 5000,
                // the check passes once scrollY + 1000 >= 4000, that is, from scrollY 3000.
                val nearBottom = (scrollY + nestedScrollView.getHeight()) >= (child.getHeight() - (activity.getResources().getDisplayMetrics().heightPixels / 2))
                if (!nearBottom) { return }
                val vm = activity.viewModel
                val uiState = (vm.stateFlow.value.content as SeatUpdate?) ?: return
                // Stops once every slip up to `total` is loaded or the state already marks a load
                // in progress.
                if (uiState.slips.size >= uiState.total || uiState.loadingMore) { return }
                if (vm.archiveJob?.isActive == true) { return }
                // The loading flag is set before launching, so the screen can show paging progress
                // and later events see the flag.
                vm.updateContent { SeatUpdate.withLoadingMore(it as SeatUpdate, true) }
                // The job is kept so the isActive check above skips new loads while this one runs.
                vm.archiveJob = vm.viewModelScope.launch { vm.loadMoreArchive(uiState) }
            }
            10 -> {
                val child = nestedScrollView.getChildAt(0) ?: return
                val activity = host as DordeMexArchiveDetailActivity
                val nearBottom = (scrollY + nestedScrollView.getHeight()) >= (child.getHeight() - (activity.getResources().getDisplayMetrics().heightPixels / 2))
                if (!nearBottom) { return }
                val vm = activity.viewModel
                val uiState = (vm.stateFlow.value.content as ArchiveSnapshot?) ?: return
                if (uiState.members.size >= uiState.totalMembers || uiState.loadingMore) { return }
                // Skips paging when the current filter differs from the one the loaded members
                // belong to, so a page for a stale filter is not appended.
                if (vm.filterFlow.value != uiState.filter) { return }
                if (vm.slipJob?.isActive == true) { return }
                vm.updateContent { (it as ArchiveSnapshot).copy(loadingMore = true) }
                vm.slipJob = vm.viewModelScope.launch { vm.loadNextPage(uiState) }
            }
            else -> {}
        }
    }

    public override fun onActivityResult(result: ActivityResult) {
        // -1 is Activity.RESULT_OK, so cancelled or failed results change nothing.
        if (result.resultCode == -1) {
            val data: Intent? = result.data
            if (data != null) {
                val intExtra = data.getIntExtra("result_voice_bg_id", 0)
                val image = data.getStringExtra("result_voice_bg_image")?.trim()
                val thumb = data.getStringExtra("result_voice_bg_image_thumb")?.trim()
                val activity = target as LantaRenActivity
                activity.voiceBackgroundId = intExtra
                // The thumbnail is preferred when it is present and not blank.
                val preview = if (thumb != null && !thumb.isBlank()) thumb else image
                activity.applyVoiceBackground(preview, image, true)
            }
        }
    }
    public override fun onFragmentResult(event: String, params: Bundle) {
        when (kind) {
            else -> {
                val inputMask = params.getInt("room_id", 0)
                // A missing or non-positive room id, or one for another room, is ignored.
                if (inputMask <= 0) return
                val host = target as ValnoToDialogFragment
                if (inputMask != host.roomId) return
                // Negative counts are clamped to 0, and a missing or non-positive oldest bag id
                // becomes null.
                val interleaved = params.getInt("active_count", 0).coerceAtLeast(0);
                val activeBagId = params.getInt("oldest_bag_id", 0).takeIf { it > 0 };
                // Stops when the fragment is detached or has no view, since the overlay below
                // belongs to that view.
                if (!host.isAdded || host.view == null) return
                val overlay = host.progressOverlay
                // While a claim or the overlay is active, the refresh is deferred by setting
                // reloadPending instead of loading now.
                if (overlay.visibility == View.VISIBLE || host.claimInProgress) {
                    host.reloadPending = true
                    return
                }
                // With no active bags, the list is cleared, and the state is refreshed only if no
                // load is running.
                if (interleaved <= 0) {
                    if (host.bagItems.isNotEmpty()) { host.bagItems = emptyList() }
                    if (!host.loadInFlight) { host.updateBagState() }
                    return
                }
                if (host.loadInFlight) return
                if (host.bagItems.isEmpty()) {
                    host.loadLuckyBags(false)
                    return
                }
                val currentActiveBagId = host.bagItems.firstOrNull() as ValnoToActiveItemDto?
                val activeBagIdExists = currentActiveBagId?.bag_id
                // Reloads when the first item's bag id differs from the reported oldest one, or
                // when more items are held than are active. For example, 3 items with active_count
                // 2 trigger a reload.
                if (activeBagIdExists != activeBagId || host.bagItems.size > interleaved) {
                    host.loadLuckyBags(false)
                }
            }
        }
    }

}
