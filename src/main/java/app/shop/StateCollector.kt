/*
 * Collects flows for FrameShopFragment: kind 0 handles feed events and any other kind handles
 * result events. Kind 0 maps Loading, ItemsLoadedEvent and ErrorEvent onto the progress bar, list
 * and error view, diffs new items into the adapter, and prefetches SVGA data for the first items.
 * A loaded or error event whose refreshTick matches owner.lastRefreshTick ends the pull-refresh
 * that tick started and clears the tick. The other kind shows a toast for frame results and, after
 * a success, asks the view model to refresh.
 */
package app.shop

import android.widget.Toast
import androidx.recyclerview.widget.DiffUtil
import app.badge3.SvgaCache
import app.voice.room.ItemDiffCallback
import app.wallet2.WalletMappers
import com.solvifen.app.R
import kotlinx.coroutines.flow.FlowCollector

class StateCollector(private val owner: FrameShopFragment, private val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val n = value as FeedEvent
                val adapter = owner.adapter
                if (n is Loading) {
                    val lastRefreshTick = owner.lastRefreshTick
                    val hasItems = adapter.items.size > 0
                    // True when a pull started this load. Example: tick 500 from a pull with 4
                    // items shown hides the progress bar; a first load with no items shows it and
                    // hides the list.
                    val matchesRefresh = lastRefreshTick != null && n.refreshTick == lastRefreshTick
                    owner.hideError()
                    if (matchesRefresh && hasItems) {
                        // 8 is View.GONE and 0 is View.VISIBLE.
                        owner.binding!!.progress.visibility = 8
                        owner.binding!!.recycler.visibility = 0
                    } else {
                        owner.binding!!.progress.visibility = 0
                        owner.binding!!.recycler.visibility = if (hasItems) 0 else 8
                    }
                } else if (n is ItemsLoadedEvent) {
                    owner.binding!!.progress.visibility = 8
                    owner.binding!!.recycler.visibility = 0
                    val newItems = n.items
                    val oldItems = adapter.items
                    // The diff compares the old and new lists, and the items are replaced before
                    // dispatching so the adapter reports the new size when notified.
                    val diff = DiffUtil.calculateDiff(ItemDiffCallback(oldItems, newItems, 20))
                    adapter.items = newItems
                    diff.dispatchUpdatesTo(adapter)
                    if (newItems.isNotEmpty()) {
                        // Looks at no more than the first 8 items, keeps those WalletMappers(11)
                        // accepts, maps them with WalletMappers(12) and drops null results.
                        val list = newItems.asSequence().take(8).filter { item -> WalletMappers(11).invoke(item) }.map { item -> WalletMappers(12).invoke(item) }.filterNotNull().toList()
                        if (list.isNotEmpty()) {
                            // Joins the keys into one string, for example "a" and "b" give "a|b",
                            // which is compared with the last one stored in pendingMessage.
                            val s = list.joinToString(separator = "|")
                            // Prefetch only when the leading items changed since the last load.
                            if (s != owner.pendingMessage) {
                                owner.pendingMessage = s
                                val applicationContext = owner.requireContext().applicationContext!!
                                SvgaCache.prefetchAll(context = applicationContext, messages = list)
                                SvgaCache.preloadDefault(
                                    context = applicationContext,
                                    messages = list,
                                    priority = 8
                                )
                            }
                        }
                    }
                    // An empty list shows the empty message with retry turned off.
                    if (newItems.isEmpty()) {
                        owner.showError(owner.getString(R.string.empty_frame_rain), retryable = false)
                    } else {
                        owner.hideError()
                    }
                    val lastRefreshTick = owner.lastRefreshTick
                    // Clearing the tick means later events with the same tick no longer end a
                    // refresh.
                    if (lastRefreshTick != null && n.refreshTick == lastRefreshTick) {
                        owner.lastRefreshTick = null
                        owner.refreshController?.cancel()
                    }
                } else {
                    // Any event other than the three handled types throws here.
                    val err = n as? ErrorEvent ?: throw NoWhenBranchMatchedException()
                    owner.binding!!.progress.visibility = 8
                    owner.binding!!.recycler.visibility = 0
                    // When items are already shown, the error only appears as a toast; otherwise
                    // the error view shows it, with retry set by the event.
                    if (adapter.items.size > 0) {
                        owner.hideError()
                        val context = owner.requireContext()
                        // Duration 0 is Toast.LENGTH_SHORT and gravity 17 is Gravity.CENTER.
                        val toast = Toast.makeText(context.applicationContext, err.message, 0)
                        toast.setGravity(17, 0, 0)
                        toast.show()
                    } else {
                        owner.showError(err.message, err.isRetryable)
                    }
                    val c = err.refreshTick
                    val lastRefreshTick = owner.lastRefreshTick
                    if (lastRefreshTick != null && c == lastRefreshTick) {
                        owner.lastRefreshTick = null
                        owner.refreshController?.cancel()
                    }
                }
            }
            else -> {
                val h = value as FeedResult
                // Only results for frame items are handled here.
                if (h !is SuccessResult || h.kind == ErrorKind.FRAME) {
                    // Together with the check above, a success or error of any other kind is
                    // dropped, while a result of neither type passes both checks and then throws
                    // at the cast below.
                    if (h !is ErrorResult || h.kind == ErrorKind.FRAME) {
                        if (h is SuccessResult) {
                            val context = owner.requireContext()
                            val toast = Toast.makeText(context.applicationContext, h.message, 0)
                            toast.setGravity(17, 0, 0)
                            toast.show()
                            // Reloads with tick 0, so the resulting events end a pull-refresh only
                            // if lastRefreshTick is also 0.
                            owner.viewModel.refresh(0L)
                        } else {
                            val err = h as? ErrorResult ?: throw NoWhenBranchMatchedException()
                            val context = owner.requireContext()
                            val toast = Toast.makeText(context.applicationContext, err.message, 0)
                            toast.setGravity(17, 0, 0)
                            toast.show()
                        }
                    }
                }
            }
        }
    }
}
