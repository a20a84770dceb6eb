/*
 * An abstract player base keeps one `state` object, and the constructor that runs decides what
 * that object is. The playlist, seek and window queries cast `this` to PlayerImpl and use `state`
 * as a TimelineWindow that `getWindow` fills in. The transfer callbacks cast `state` to a
 * TransferMonitor and pass byte counts and errors back through the abstract hooks at the bottom.
 * `isViewStateSettled` needs an Operation and `recycle` needs an ArrayDeque, so calling a method
 * that does not match the constructor used throws ClassCastException.
 */
package app.player

import app.collect.ImmutableList
import app.dispatch.BuildVersion
import app.dispatch.HandlerWrapper
import app.errors.IllegalSeekPositionException
import app.fragment.ListenerHolder
import app.fragment.Operation
import app.fragment.StringUtil
import app.info.Segment
import app.info.TransferInfo
import app.media.MediaItem
import app.media.Player
import app.media.TimelineWindow
import app.monitor.TransferMonitor
import app.net.ByteCounter
import app.net.TransferListener
import app.net.TransferTask
import app.playback.AmountBreakdown
import app.playback.AnalyticsLog
import app.playback.HashCombiner
import app.playback.InternalPlayer
import app.playback.PlayerImpl
import app.playback.LantaRenFragment
import app.pool.PoolEntry
import app.source.MediaSource
import app.stats.TransferStats
import app.transfer.TransferStatsFactory
import app.util.Util
import java.security.GeneralSecurityException
import java.util.ArrayDeque
import java.util.Collections
import java.util.concurrent.atomic.AtomicReference
import android.os.SystemClock
import android.util.Pair
import android.util.SparseArray
import androidx.lifecycle.o
import androidx.lifecycle.v_2
import com.google.android.gms.internal.play_billing.X_2
import com.google.crypto.tink.shaded.protobuf.B_2
import com.google.crypto.tink.shaded.protobuf.a_2
import com.google.crypto.tink.shaded.protobuf.h_2

abstract class AbstractExoPlayer : TransferListener, Player {
    /**
     * Holds whatever the chosen constructor stored; it is never reassigned, so each instance
     * serves only the methods that cast it to that same type.
     */
    @JvmField
    val state: Any?

    constructor(state: Any?) {
        this.state = state
    }

    /**
     * Kind 2 stores an empty AtomicReference, 3 a TransferMonitor wired back to this object, 6 a
     * TimelineWindow, and any other value a pool deque sized for the 20 entries `recycle` keeps.
     */
    constructor(kind: Int) {
        when (kind) {
            2 -> state = AtomicReference<Any?>(null)
            3 -> {
                val holder = ListenerHolder()
                val monitor = TransferMonitor(TransferStatsFactory())
                state = monitor
                // This object becomes both the monitor's callback and the holder's listener, so
                // transfer events reach the abstract hooks such as `onErrorOccurred` and
                // `onBufferedDuration`.
                monitor.callback = this
                holder.listener = this
                // With a holder attached, the transfer callbacks below take their listener branch
                // rather than the callback-only one.
                monitor.listenerHolder = holder
            }
            6 -> state = TimelineWindow()
            else -> {
                // Reading the table makes sure its holder class is initialized.
                val chars = Util.charTable
                state = ArrayDeque<Any?>(20)
            }
        }
    }

    constructor(operation: Operation) {
        state = operation
    }

    /**
     * Clamps the target to [0, duration] and seeks inside the current window; when the duration is
     * the sentinel the upper clamp is skipped. For example, position 5000 with offset 10000 and
     * duration 12000 gives 12000, and offset -8000 from 5000 gives -3000, which becomes 0.
     */
    open fun seekToOffset(seekCommand: Int, offsetMs: Long) {
        val player = this as PlayerImpl
        val position = player.getCurrentPosition() + offsetMs
        val duration = player.getDuration()
        val resultPosition = if (duration != -9223372036854775807L) {
            Math.min(position, duration)
        } else {
            position
        }
        val seekPos = Math.max(resultPosition, 0L)
        seekToPosition(seekPos, player.getCurrentWindowIndex(), false)
    }

    /**
     * When the timeline is empty or an ad is playing, only the thread check runs. A live window
     * that cannot be seeked jumps to the previous window if there is one. Otherwise the previous
     * window is chosen only near the start of the current item, and in any other case the current
     * item restarts at 0.
     */
    override fun seekToPrevious() {
        val player = this as PlayerImpl
        if (!player.getCurrentTimeline().isEmpty() && !player.isPlayingAd()) {
            val timeline = player.getCurrentTimeline()
            val previousIndex: Int
            if (timeline.isEmpty()) {
                previousIndex = -1
            } else {
                val currentIndex = player.getCurrentWindowIndex()
                player.verifyApplicationThread()
                val repeatMode = player.repeatMode
                // Repeat-one counts as repeat-off when stepping to another item.
                val effectiveRepeatMode = if (repeatMode == 1) 0 else repeatMode
                player.verifyApplicationThread()
                // A result of -1 means the timeline has no previous window for these repeat and
                // shuffle settings.
                previousIndex = timeline.getPreviousWindowIndex(currentIndex, effectiveRepeatMode, player.shuffleModeEnabled)
            }
            val hasPrevious = previousIndex != -1
            // A live window that cannot be seeked has no useful position to go back to inside it,
            // so only a window change or nothing is possible.
            if (isCurrentWindowLive() && !isCurrentWindowSeekable()) {
                if (hasPrevious) {
                    val previousTimeline = player.getCurrentTimeline()
                    val previousWindowIndex: Int
                    if (previousTimeline.isEmpty()) {
                        previousWindowIndex = -1
                    } else {
                        val currentIndex = player.getCurrentWindowIndex()
                        player.verifyApplicationThread()
                        val repeatMode = player.repeatMode
                        val effectiveRepeatMode = if (repeatMode == 1) 0 else repeatMode
                        player.verifyApplicationThread()
                        previousWindowIndex = previousTimeline.getPreviousWindowIndex(currentIndex, effectiveRepeatMode, player.shuffleModeEnabled)
                    }
                    if (previousWindowIndex == -1) {
                        checkThreadAccess()
                        return
                    }
                    // The previous index can equal the current one, for example under repeat-all
                    // with a single item, and then the seek is flagged as repeating the current
                    // item.
                    if (previousWindowIndex == player.getCurrentWindowIndex()) {
                        // Passes the same sentinel position that `getContentDuration` returns for
                        // an empty timeline, leaving the start point inside the window to
                        // `seekToPosition`.
                        seekToPosition(-9223372036854775807L, player.getCurrentWindowIndex(), true)
                        return
                    }
                    seekToPosition(-9223372036854775807L, previousWindowIndex, false)
                    return
                }
                checkThreadAccess()
                return
            }
            if (hasPrevious) {
                val positionMs = player.getCurrentPosition()
                player.verifyApplicationThread()
                // With `maxSeekToPreviousPositionMs` at 3000, a position of 2000 moves to the
                // previous item, while 5000 falls through to the restart at 0 below.
                if (positionMs <= player.maxSeekToPreviousPositionMs) {
                    val previousTimeline = player.getCurrentTimeline()
                    val previousWindowIndex: Int
                    if (previousTimeline.isEmpty()) {
                        previousWindowIndex = -1
                    } else {
                        val currentIndex = player.getCurrentWindowIndex()
                        player.verifyApplicationThread()
                        val repeatMode = player.repeatMode
                        val effectiveRepeatMode = if (repeatMode == 1) 0 else repeatMode
                        player.verifyApplicationThread()
                        previousWindowIndex = previousTimeline.getPreviousWindowIndex(currentIndex, effectiveRepeatMode, player.shuffleModeEnabled)
                    }
                    if (previousWindowIndex == -1) {
                        checkThreadAccess()
                        return
                    }
                    if (previousWindowIndex == player.getCurrentWindowIndex()) {
                        seekToPosition(-9223372036854775807L, player.getCurrentWindowIndex(), true)
                        return
                    }
                    seekToPosition(-9223372036854775807L, previousWindowIndex, false)
                    return
                }
            }
            // Reached when there is no previous window or the position is past the threshold.
            seekToPosition(0L, player.getCurrentWindowIndex(), false)
            return
        }
        checkThreadAccess()
    }

    /**
     * Replaces the whole playlist with one item. It builds a MediaSource through the factory,
     * clears the old holders, extends the shuffle order, masks the playback info onto the new
     * timeline, posts message 17 to the internal player's handler and then publishes the masked
     * info.
     */
    override fun setMediaItem(mediaItem: MediaItem) {
        val nonNullItems = ImmutableList.of(mediaItem)
        val player = this as PlayerImpl
        player.verifyApplicationThread()
        val list = ArrayList<Any?>()
        var i = 0
        while (i < nonNullItems.count) {
            val item = nonNullItems.get(i) as MediaItem
            list.add(player.mediaSourceFactory.createMediaSource(item))
            i++
        }
        player.verifyApplicationThread()
        player.getCurrentWindowIndexInternal(player.playbackInfo)
        player.getCurrentPosition()
        // Counted before the message to the internal player is posted below.
        player.pendingOperationAcks = player.pendingOperationAcks + 1
        val holders = player.mediaSourceHolders
        if (!holders.isEmpty()) {
            // Every existing holder is removed, so the new item replaces rather than appends.
            player.removeMediaSourceHolders(holders.size)
        }
        val newMediaItems = ArrayList<Any?>()
        var j = 0
        while (j < list.size) {
            val holder = AmountBreakdown(list[j] as MediaSource, player.useLazyPreparation)
            newMediaItems.add(holder)
            // Inserting at index j keeps the holders in the same order as the new sources.
            holders.add(j, AnalyticsLog(holder.uid, holder.maskingSource))
            j++
        }
        // The shuffle order is extended by one entry for each new holder, so it stays the same
        // size as the holder list.
        player.shuffleOrder = player.shuffleOrder.cloneAndInsert(newMediaItems.size)
        val newTimeline = HashCombiner(holders, player.shuffleOrder)
        val isEmpty = newTimeline.isEmpty()
        val windowCount = newTimeline.windowCount
        if (!isEmpty && -1 >= windowCount) {
            throw IllegalSeekPositionException()
        }
        // Picks the first window in shuffle order when shuffle is enabled, and in list order
        // otherwise.
        val windowIndex = newTimeline.getFirstWindowIndex(player.shuffleModeEnabled)
        val holder2 = player.maskTimelineAndPosition(player.playbackInfo, newTimeline, player.getPeriodPositionOrDefault(newTimeline, windowIndex, -9223372036854775807L))
        var newPlaybackState = holder2.playbackState
        // A state of 1 is left unchanged. Otherwise a window index inside the timeline gives state
        // 2, and any other index gives 4. For one item, windowCount is 1 and index 0 gives 2.
        if (windowIndex != -1 && newPlaybackState != 1) {
            newPlaybackState = if (!newTimeline.isEmpty() && windowIndex < windowCount) {
                2
            } else {
                4
            }
        }
        val newPlaybackInfo = holder2.copyWithPlaybackState(newPlaybackState)
        val startPositionUs = BuildVersion.msToUs(-9223372036854775807L)
        val shuffleOrder = player.shuffleOrder
        player.internalPlayer.handler.obtainMessage(17, LantaRenFragment(newMediaItems, shuffleOrder, windowIndex, startPositionUs)).sendToTarget()
        // The third argument is true only when the period uid changed and the old timeline was not
        // empty.
        player.updatePlaybackInfo(
            newPlaybackInfo,
            0,
            !(player.playbackInfo.periodId.periodUid.equals(newPlaybackInfo.periodId.periodUid) || player.playbackInfo.timeline.isEmpty()),
            4,
            player.getCurrentPositionUs(newPlaybackInfo),
            -1,
            false
        )
    }

    /**
     * Removes all holders and works out where playback lands afterwards. If the old period
     * survives, its position is kept; if not, playback moves to the following period or to the
     * default. It then posts message 20 for the removed range and publishes the masked info.
     */
    override fun clearMediaItems() {
        val player = this as PlayerImpl
        player.verifyApplicationThread()
        val holders = player.mediaSourceHolders
        val size = holders.size
        val count = Math.min(Int.MAX_VALUE, size)
        // With no holders there is nothing to remove, so no message is posted and the playback
        // info stays unchanged.
        if (size > 0 && count != 0) {
            val playbackInfo = player.playbackInfo
            val currentIndex = player.getCurrentWindowIndexInternal(playbackInfo)
            val contentPositionMs = player.getContentPositionInternal(playbackInfo)
            val oldSize = holders.size
            player.pendingOperationAcks++
            player.removeMediaSourceHolders(count)
            val newTimeline = HashCombiner(holders, player.shuffleOrder)
            val oldTimeline = playbackInfo.timeline
            var position: Pair<*, *>
            if (!oldTimeline.isEmpty() && !newTimeline.isEmpty()) {
                val positionUs = BuildVersion.msToUs(contentPositionMs)
                // Requires `state` to be a TimelineWindow, which the kind-6 constructor provides;
                // the old content position is turned into a period uid and a position.
                position = oldTimeline.getPeriodPositionUs(player.state as TimelineWindow, player.period, currentIndex, positionUs)
                val periodUid = position.first
                // The old period is gone from the new timeline, so playback moves to the period
                // that follows it under the current repeat and shuffle settings, starting at that
                // window's default position.
                if (newTimeline.getIndexOfPeriod(periodUid) == -1) {
                    val repeatMode = player.repeatMode
                    val shuffleModeEnabled = player.shuffleModeEnabled
                    val subsequentIndex = InternalPlayer.resolveSubsequentPeriod(player.state as TimelineWindow, player.period, repeatMode, shuffleModeEnabled, periodUid, oldTimeline, newTimeline)
                    if (subsequentIndex != -1) {
                        val window = player.state as TimelineWindow
                        newTimeline.getWindow(subsequentIndex, window, 0L)
                        position = player.getPeriodPositionOrDefault(newTimeline, subsequentIndex, BuildVersion.usToMs(window.defaultPositionUs))
                    } else {
                        position = player.getPeriodPositionOrDefault(newTimeline, -1, -9223372036854775807L)
                    }
                }
            } else {
                // `isCleared` is true when the old timeline had content and the new one is empty;
                // then index -1 and the sentinel are used, and otherwise the current index and
                // content position.
                val isCleared = !oldTimeline.isEmpty() && newTimeline.isEmpty()
                position = player.getPeriodPositionOrDefault(
                    newTimeline,
                    if (!isCleared) currentIndex else -1,
                    if (isCleared) -9223372036854775807L else contentPositionMs
                )
            }
            var newPlaybackInfo = player.maskTimelineAndPosition(playbackInfo, newTimeline, position)
            val playbackState = newPlaybackInfo.playbackState
            // Moves to state 4 when every item was removed and the old index no longer fits. For
            // example, with 3 items removed and the current index at 1, a new window count of 0
            // gives state 4.
            if (playbackState != 1 && playbackState != 4 && count > 0 && count == oldSize && currentIndex >= newPlaybackInfo.timeline.getWindowCount()) {
                newPlaybackInfo = newPlaybackInfo.copyWithPlaybackState(4)
            }
            val shuffleOrder = player.shuffleOrder
            val wrapper = player.internalPlayer.handler
            val message = HandlerWrapper.newMessage()
            // arg1 0 and arg2 count describe the removed range [0, count) to the internal player.
            message.message = wrapper.handler.obtainMessage(20, 0, count, shuffleOrder)
            message.sendToTarget()
            // The third argument is true when the period uid changed.
            player.updatePlaybackInfo(
                newPlaybackInfo,
                0,
                !newPlaybackInfo.periodId.periodUid.equals(player.playbackInfo.periodId.periodUid),
                4,
                player.getCurrentPositionUs(newPlaybackInfo),
                -1,
                false
            )
        }
    }

    override fun onSegmentStarted(transfer: TransferTask, index: Int, timeMs: Long) {
        val monitor = state as TransferMonitor
        val store = monitor.statsStore as X_2
        transfer.info()
        // `b` returns null when the store has no record of the transfer, and then nothing happens.
        val stats: TransferStats? = store.b(transfer)
        if (stats != null) {
            val holder = monitor.listenerHolder as ListenerHolder?
            if (holder != null) {
                synchronized(stats.counters.get(index) as ByteCounter) {
                    SystemClock.uptimeMillis()
                }
                if (holder.listener as AbstractExoPlayer? != null) {
                    val segment = stats.info.segments.get(index) as Segment
                    val counter = stats.counters.get(index) as ByteCounter
                    return
                }
            } else if (monitor.callback as AbstractExoPlayer? != null) {
                val segment = stats.info.segments.get(index) as Segment
            }
        }
    }

    /**
     * Under the monitor lock, this takes the transfer's stats out of the store so that later
     * lookups for the same id miss. It then reports the error to the listener.
     */
    override fun onTransferError(transfer: TransferTask, index: Int, error: Exception) {
        val monitor = state as TransferMonitor
        synchronized(monitor) {
            val store = monitor.statsStore as X_2
            val info = transfer.info()
            val id = transfer.id
            // The store has its own lock as well. The current slot `b` is cleared when its id
            // matches; otherwise the entry is removed from the sparse array `c`, which is keyed by
            // id.
            var stats: TransferStats? = synchronized(store) {
                if (store.b as TransferStats? != null && (store.b as TransferStats).id == id) {
                    val current = store.b as TransferStats
                    store.b = null
                    current
                } else {
                    val pending = (store.c as SparseArray<*>).get(id) as TransferStats?
                    (store.c as SparseArray<*>).remove(id)
                    pending
                }
            }
            // With no stored record, a fresh one is built so that the listener path still has
            // stats, filled with the transfer's info when it has some.
            if (stats == null) {
                stats = TransferStats(id)
                if (info != null) {
                    stats.setInfo(info)
                }
            }
            val holder = monitor.listenerHolder as ListenerHolder?
            if (holder != null) {
                val counter = stats.totalCounter
                if (counter != null) {
                    synchronized(counter) {
                        SystemClock.uptimeMillis()
                    }
                }
                val listener = holder.listener as AbstractExoPlayer?
                if (listener != null) {
                    // The error goes on to the abstract `onErrorOccurred` hook, after the stats
                    // have left the store.
                    listener.onErrorOccurred(transfer, index, error)
                }
            }
        }
    }

    /**
     * Completion and cancellation both go through `finishTransfer`, which tells them apart only by
     * the flag; the cancel reason is not passed on.
     */
    override fun onTransferCompleted(transfer: TransferTask, info: TransferInfo) {
        (state as TransferMonitor).finishTransfer(transfer, info, true)
    }

    override fun onTransferCancelled(transfer: TransferTask, info: TransferInfo, reason: Int) {
        (state as TransferMonitor).finishTransfer(transfer, info, false)
    }

    /**
     * Adds the byte count to the per-index total and the overall total, and updates the counters
     * only when a listener holder is attached. For example, index 1 at 400 plus 100 bytes becomes
     * 500, and `totalBytes` grows by 100.
     */
    override fun onBytesTransferred(transfer: TransferTask, index: Int, bytes: Long) {
        val monitor = state as TransferMonitor
        transfer.info()
        val stats: TransferStats? = (monitor.statsStore as X_2).b(transfer)
        if (stats != null) {
            val total = (stats.bytesByIndex.get(index) as Long) + bytes
            stats.bytesByIndex.put(index, total)
            stats.totalBytes += bytes
            val holder = monitor.listenerHolder as ListenerHolder?
            if (holder != null) {
                (stats.counters.get(index) as ByteCounter).add(bytes)
                stats.totalCounter.add(bytes)
                if (holder.listener as AbstractExoPlayer? != null) {
                    val counter = stats.counters.get(index) as ByteCounter
                    (holder.listener as AbstractExoPlayer).onBufferedDuration(stats.totalBytes)
                }
            }
        }
    }

    /**
     * Returns the sentinel for an empty timeline; otherwise it converts the current window's
     * duration from microseconds to milliseconds.
     */
    override fun getContentDuration(): Long {
        val player = this as PlayerImpl
        val timeline = player.getCurrentTimeline()
        if (timeline.isEmpty()) {
            return -9223372036854775807L
        }
        return BuildVersion.usToMs(timeline.getWindow(player.getCurrentWindowIndex(), state as TimelineWindow, 0L).durationUs)
    }

    /**
     * The seek methods call this on every path that does not move, so the thread check still runs
     * when nothing is done.
     */
    open fun checkThreadAccess() {
        (this as PlayerImpl).verifyApplicationThread()
    }

    override fun isRendererEnabled(index: Int): Boolean {
        val player = this as PlayerImpl
        player.verifyApplicationThread()
        // Reads bit `index` from the available-command flags.
        return player.availableCommands.flagSet.flags.get(index)
    }

    /**
     * Each of these three queries returns false for an empty timeline. They share the `state`
     * window, which `getWindow` overwrites, so read one result before the next call.
     */
    override fun isCurrentWindowDynamic(): Boolean {
        val player = this as PlayerImpl
        val timeline = player.getCurrentTimeline()
        return !timeline.isEmpty() && timeline.getWindow(player.getCurrentWindowIndex(), state as TimelineWindow, 0L).isDynamic
    }

    override fun isCurrentWindowLive(): Boolean {
        val player = this as PlayerImpl
        val timeline = player.getCurrentTimeline()
        return !timeline.isEmpty() && timeline.getWindow(player.getCurrentWindowIndex(), state as TimelineWindow, 0L).isLive()
    }

    override fun isCurrentWindowSeekable(): Boolean {
        val player = this as PlayerImpl
        val timeline = player.getCurrentTimeline()
        return !timeline.isEmpty() && timeline.getWindow(player.getCurrentWindowIndex(), state as TimelineWindow, 0L).isSeekable
    }

    /**
     * Compares the root view's current state with the operation's final state. A visible view with
     * alpha 0 counts as state 4, and any visibility other than 0, 4 or 8 throws.
     */
    open fun isViewStateSettled(): Boolean {
        val operation = state as Operation
        val view = operation.fragment.rootView
        // View states: 0 no view, 2 visible, 3 gone, 4 invisible.
        var viewState: Int
        if (view != null) {
            val alpha = view.alpha
            viewState = 4
            if (alpha != 0.0f || view.visibility != 0) {
                val visibility = view.visibility
                if (visibility != 0) {
                    if (visibility != 4) {
                        if (visibility != 8) {
                            throw IllegalArgumentException(StringUtil.appendInt(visibility, "Unknown visibility "))
                        }
                        viewState = 3
                    }
                } else {
                    viewState = 2
                }
            }
        } else {
            viewState = 0
        }
        val finalState = operation.finalState
        // Neither side being 2 also counts as settled. For example, state 4 against final state 3
        // gives true, while 2 against 3 gives false.
        return viewState == finalState || viewState != 2 && finalState != 2
    }

    open fun getAdditionalHeaders(): Map<Any?, Any?> {
        return Collections.EMPTY_MAP
    }

    /**
     * Requires the deque built by the default constructor branch; once 20 entries are held,
     * further entries are dropped.
     */
    @Suppress("UNCHECKED_CAST")
    open fun recycle(entry: PoolEntry) {
        val queue = state as ArrayDeque<Any?>
        if (queue.size < 20) {
            queue.offer(entry)
        }
    }

    /**
     * When a next window exists, this seeks to it, flagged as repeating when it is the current
     * one. With no next window, a live dynamic window is seeked to the sentinel position inside
     * itself, and otherwise only the thread check runs.
     */
    override fun seekToNext() {
        val player = this as PlayerImpl
        if (!player.getCurrentTimeline().isEmpty() && !player.isPlayingAd()) {
            val timeline = player.getCurrentTimeline()
            val nextIndex: Int
            if (timeline.isEmpty()) {
                nextIndex = -1
            } else {
                val currentIndex = player.getCurrentWindowIndex()
                player.verifyApplicationThread()
                val repeatMode = player.repeatMode
                // Repeat-one counts as repeat-off when stepping to another item.
                val effectiveRepeatMode = if (repeatMode == 1) 0 else repeatMode
                player.verifyApplicationThread()
                nextIndex = timeline.getNextWindowIndex(currentIndex, effectiveRepeatMode, player.shuffleModeEnabled)
            }
            if (nextIndex != -1) {
                val nextTimeline = player.getCurrentTimeline()
                val nextWindowIndex: Int
                if (nextTimeline.isEmpty()) {
                    nextWindowIndex = -1
                } else {
                    val currentIndex = player.getCurrentWindowIndex()
                    player.verifyApplicationThread()
                    val repeatMode = player.repeatMode
                    val effectiveRepeatMode = if (repeatMode == 1) 0 else repeatMode
                    player.verifyApplicationThread()
                    nextWindowIndex = nextTimeline.getNextWindowIndex(currentIndex, effectiveRepeatMode, player.shuffleModeEnabled)
                }
                if (nextWindowIndex == -1) {
                    checkThreadAccess()
                    return
                }
                if (nextWindowIndex == player.getCurrentWindowIndex()) {
                    seekToPosition(-9223372036854775807L, player.getCurrentWindowIndex(), true)
                    return
                }
                seekToPosition(-9223372036854775807L, nextWindowIndex, false)
                return
            }
            if (isCurrentWindowLive() && isCurrentWindowDynamic()) {
                seekToPosition(-9223372036854775807L, player.getCurrentWindowIndex(), false)
                return
            }
            checkThreadAccess()
            return
        }
        checkThreadAccess()
    }

    @Throws(GeneralSecurityException::class)
    abstract fun handleParsedMessage(message: a_2)

    abstract fun attachLifecycle(owner: v_2)

    abstract fun transformMessage(message: a_2): a_2

    /**
     * Called from `onBytesTransferred` with the stats' running byte total.
     */
    abstract fun onBufferedDuration(durationMs: Long)

    abstract fun onResponseReceived(info: TransferInfo)

    /**
     * Called from `onTransferError` under the monitor lock, after the stats were taken out of the
     * store.
     */
    abstract fun onErrorOccurred(transfer: TransferTask, index: Int, error: Exception)

    abstract fun getLifecycle(): o

    @Throws(B_2::class)
    abstract fun parseMessage(bytes: h_2): a_2

    abstract fun detachLifecycle(owner: v_2)

    /**
     * `positionMs` may be the sentinel, and `isRepeatingCurrentItem` is true only when the target
     * index equals the current one.
     */
    abstract fun seekToPosition(positionMs: Long, windowIndex: Int, isRepeatingCurrentItem: Boolean)
}
