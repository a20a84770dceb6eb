/*
 * Reacts to session id changes on the look screen. When a new id replaces a different earlier one,
 * it drops the cached look data, marks every tab's data for a forced reload and at once starts the
 * loader for the tab shown in ivAvatar. Each load is launched in the view model's scope, with the
 * current uptime as request id and that tab's force flag. Tabs not shown keep their flags set;
 * CaldeLiaTabFragment.onResume, for one, reads nameStyleLoading as its force flag. The new id is
 * stored on the activity after every call.
 */
package app.caldelia

import androidx.lifecycle.viewModelScope
import app.cache.LookCache
import com.solvifen.app.feature.caldelia.ui.CaldeLiaActivity
import kotlinx.coroutines.launch

internal class ActiveTabTracker(
    private val activity: CaldeLiaActivity
) : suspend (Long) -> Unit {

    /**
     * Example: with no stored id, a call with 42 stores 42 and loads nothing; a second call with
     * 42 changes nothing; a call with 57 while tab 3 is shown clears the cache, sets the flags and
     * starts LoadNameStylesJob unless the view model is paused.
     */
    override suspend fun invoke(sessionId: Long) {
        if (activity.sessionId != null && sessionId != activity.sessionId) {
            val vm = activity.viewModel
            // id 变化：清空缓存并强制各页重新加载
            LookCache.current = null
            // All six flags are set, not only the shown tab's, so the other tabs' flags stay set
            // after this call.
            vm.homeEffectsPending = true
            vm.forceRefresh = true
            vm.idStylesPending = true
            vm.nameStyleLoading = true
            vm.effectLoading = true
            vm.idStyleLoading = true
            // The tab index picks the loader: 0 StyleListLoader, 1 Tab1Loader, 2 Tab2Loader, 3
            // LoadNameStylesJob, 4 Tab4Loader, and any other index WornStyleLoader. Each loader is
            // skipped while its own gate flag (isBusy, isRefreshing, hasSavedState, isPaused,
            // isEmpty, hasError) is true.
            val currentItem = activity.binding.ivAvatar.currentItem
            if (currentItem != 0) {
                if (currentItem != 1) {
                    if (currentItem != 2) {
                        if (currentItem != 3) {
                            if (currentItem != 4) {
                                val vm5 = activity.viewModel
                                if (!vm5.hasError) {
                                    if (vm5.idStyleLoading || !vm5.idStyleReady) {
                                        val reqId = android.os.SystemClock.uptimeMillis()
                                        vm5.viewModelScope.launch(
                                            block = WornStyleLoader(vm5, reqId, vm5.idStyleLoading, null)
                                        )
                                    }
                                }
                            } else {
                                val vm4 = activity.viewModel
                                if (!vm4.isEmpty) {
                                    if (vm4.effectLoading || !vm4.effectReady) {
                                        val reqId = android.os.SystemClock.uptimeMillis()
                                        vm4.viewModelScope.launch(
                                            block = Tab4Loader(vm4, reqId, vm4.effectLoading, null)
                                        )
                                    }
                                }
                            }
                        } else {
                            val vm4 = activity.viewModel
                            if (!vm4.isPaused) {
                                if (vm4.nameStyleLoading || !vm4.nameStyleReady) {
                                    vm4.viewModelScope.launch(
                                        block = LoadNameStylesJob(vm4, android.os.SystemClock.uptimeMillis(), vm4.nameStyleLoading, null)
                                    )
                                }
                            }
                        }
                    } else {
                        val vm3 = activity.viewModel
                        if (!vm3.hasSavedState) {
                            if (vm3.idStylesPending || !vm3.isSelecting) {
                                val reqId = android.os.SystemClock.uptimeMillis()
                                vm3.viewModelScope.launch(
                                    block = Tab2Loader(vm3, reqId, vm3.idStylesPending, null)
                                )
                            }
                        }
                    }
                } else {
                    val vm3 = activity.viewModel
                    if (!vm3.isRefreshing) {
                        if (vm3.forceRefresh || !vm3.hasLoaded) {
                            val reqId = android.os.SystemClock.uptimeMillis()
                            vm3.viewModelScope.launch(
                                block = Tab1Loader(vm3, reqId, vm3.forceRefresh, null)
                            )
                        }
                    }
                }
            } else {
                val vm2 = activity.viewModel
                if (!vm2.isBusy) {
                    if (vm2.homeEffectsPending || !vm2.isInitialized) {
                        val reqId = android.os.SystemClock.uptimeMillis()
                        vm2.viewModelScope.launch(
                            block = StyleListLoader(vm2, reqId, vm2.homeEffectsPending, null)
                        )
                    }
                }
            }
        }
        // The id is stored after the check, so the comparison above always sees the previous id.
        activity.sessionId = sessionId
    }
}
