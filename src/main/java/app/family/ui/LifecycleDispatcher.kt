/*
 * Stores two untyped slots, host and callbacks, whose contents depend on the constructor used.
 * Built from a FragmentManager, it forwards fragment lifecycle events to the parent fragment's
 * manager and then to its own FragmentCallbackEntry list. Built from a StreamExtractor, consume
 * parses a table section and registers one section reader per id. Built directly from two
 * InstanceProvider values, get makes a ContextBoundComponent. Each method casts the slots to the
 * types its role needs, so calling it on an instance built for another role throws
 * ClassCastException.
 */
package app.family.ui

import android.content.Context
import app.collection.CompactMap
import app.di.InstanceProvider
import app.di.ProviderFactory
import app.dispatch.BitReader
import app.dispatch.ClockAdjuster
import app.dispatch.PacketReader
import app.extract.ExtractorSink
import app.fragment.Fragment
import app.fragment.FragmentCallbackEntry
import androidx.fragment.app.FragmentManager
import app.service.ComponentDependency
import app.service.ContextBoundComponent
import app.stream.SectionAssembler
import app.stream.SectionHandler
import app.stream.StreamExtractor
import app.stream.TrackIdSource
import app.tables.ProgramTableReader
import app.task.GuardedAction
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

// Two shared slots whose meaning depends on the constructor used: fragment lifecycle
// dispatch, table section parsing, or a component factory.
class LifecycleDispatcher(
    val host: Any,
    val callbacks: Any
) : ProviderFactory, SectionHandler {
    /**
     * The section is rejected unless its first byte is 0 and the top bit of the second byte is
     * set. A rejected section changes nothing, not even the reader under id 0.
     */
    override fun consume(data: PacketReader) {
        if (data.readUnsignedByte() != 0 || (data.readUnsignedByte() and 0x80) == 0) {
            return
        }
        data.skipBytes(6)
        // What is left after the six skipped bytes is read as 4-byte entries, and the division
        // drops any trailing 1 to 3 bytes, so 14 bytes give 3 entries.
        val count = data.bytesLeft() / 4
        val extractor = callbacks as StreamExtractor
        for (i in 0 until count) {
            // Each 4-byte entry: 16-bit number, 3 skipped bits, 13-bit id.
            val bits = host as BitReader
            // Each entry overwrites the 4-byte buffer of host, the BitReader made by the
            // StreamExtractor constructor, and rewinds it, so one reader serves every entry.
            data.readBytes(0, 4, bits.data)
            bits.setPosition(0)
            val number = bits.readBits(16)
            bits.skipBits(3)
            // For example, bytes 00 01 E1 00 give number 1, skip the bits 111, and read id 0x100
            // (256). A number of 0 still consumes its 13 bits but registers nothing.
            if (number == 0) {
                bits.skipBits(13)
            } else {
                val pid = bits.readBits(13)
                // An id that already has a reader is neither replaced nor counted again in
                // pendingTables, so an id repeated across entries or sections adds at most one
                // pending table.
                if (extractor.readers.get(pid) == null) {
                    extractor.readers.put(pid, SectionAssembler(ProgramTableReader(extractor, pid)))
                    extractor.pendingTables++
                }
            }
        }
        // Runs after every accepted section, whether or not anything was registered. An entry
        // whose id is 0 is registered above and then removed here.
        extractor.readers.remove(0)
    }

    /**
     * Forwarded calls pass onlyRecursive as true, so the receiving dispatcher notifies only
     * entries marked recursive. When there is no parent fragment, nothing is forwarded.
     */
    fun dispatchOnActivityCreated(f: Fragment, onlyRecursive: Boolean) {
        val parent = (host as FragmentManager).parentFragment
        if (parent != null) {
            parent.childFragmentManager.lifecycleDispatcher.dispatchOnActivityCreated(f, true)
        }
        val list = callbacks as CopyOnWriteArrayList<FragmentCallbackEntry>
        for (entry in list) {
            if (onlyRecursive && !entry.recursive) continue
        }
    }

    override fun initialize(adjuster: ClockAdjuster, output: ExtractorSink, idSource: TrackIdSource) {}

    fun dispatchOnAttached(f: Fragment, onlyRecursive: Boolean) {
        val context = (host as FragmentManager).host.context
        val parent = (host as FragmentManager).parentFragment
        if (parent != null) {
            parent.childFragmentManager.lifecycleDispatcher.dispatchOnAttached(f, true)
        }
        val list = callbacks as CopyOnWriteArrayList<FragmentCallbackEntry>
        for (entry in list) {
            if (onlyRecursive && !entry.recursive) continue
        }
    }
    fun dispatchOnCreated(f: Fragment, onlyRecursive: Boolean) {
        val parent = (host as FragmentManager).parentFragment
        if (parent != null) {
            parent.childFragmentManager.lifecycleDispatcher.dispatchOnCreated(f, true)
        }
        val list = callbacks as CopyOnWriteArrayList<FragmentCallbackEntry>
        for (entry in list) {
            if (onlyRecursive && !entry.recursive) continue
        }
    }
    fun dispatchOnDestroyed(f: Fragment, onlyRecursive: Boolean) {
        val parent = (host as FragmentManager).parentFragment
        if (parent != null) {
            parent.childFragmentManager.lifecycleDispatcher.dispatchOnDestroyed(f, true)
        }
        // Iteration runs over a snapshot of the CopyOnWriteArrayList, so an entry added or removed
        // by a callback during this loop only affects the next dispatch.
        val list = callbacks as CopyOnWriteArrayList<FragmentCallbackEntry>
        for (entry in list) {
            if (onlyRecursive && !entry.recursive) continue
            entry.callback.onDestroyed(host as FragmentManager, f)
        }
    }
    fun dispatchOnDetached(f: Fragment, onlyRecursive: Boolean) {
        val parent = (host as FragmentManager).parentFragment
        if (parent != null) {
            parent.childFragmentManager.lifecycleDispatcher.dispatchOnDetached(f, true)
        }
        val list = callbacks as CopyOnWriteArrayList<FragmentCallbackEntry>
        for (entry in list) {
            if (onlyRecursive && !entry.recursive) continue
        }
    }

    /**
     * Both providers are asked again on each call and the results are wrapped in a new
     * ContextBoundComponent, so nothing is cached here.
     */
    override fun get(): Any {
        val context = (host as InstanceProvider).get() as Context
        val dependency = (callbacks as InstanceProvider).get() as ComponentDependency
        return ContextBoundComponent(context, dependency)
    }

    fun dispatchOnPaused(f: Fragment, onlyRecursive: Boolean) {
        val parent = (host as FragmentManager).parentFragment
        if (parent != null) {
            parent.childFragmentManager.lifecycleDispatcher.dispatchOnPaused(f, true)
        }
        val list = callbacks as CopyOnWriteArrayList<FragmentCallbackEntry>
        for (entry in list) {
            if (onlyRecursive && !entry.recursive) continue
            entry.callback.onPaused(host as FragmentManager, f)
        }
    }
    fun dispatchOnPreAttached(f: Fragment, onlyRecursive: Boolean) {
        val context = (host as FragmentManager).host.context
        val parent = (host as FragmentManager).parentFragment
        if (parent != null) {
            parent.childFragmentManager.lifecycleDispatcher.dispatchOnPreAttached(f, true)
        }
        val list = callbacks as CopyOnWriteArrayList<FragmentCallbackEntry>
        for (entry in list) {
            if (onlyRecursive && !entry.recursive) continue
        }
    }
    fun dispatchOnPreCreated(f: Fragment, onlyRecursive: Boolean) {
        val parent = (host as FragmentManager).parentFragment
        if (parent != null) {
            parent.childFragmentManager.lifecycleDispatcher.dispatchOnPreCreated(f, true)
        }
        val list = callbacks as CopyOnWriteArrayList<FragmentCallbackEntry>
        for (entry in list) {
            if (onlyRecursive && !entry.recursive) continue
        }
    }
    fun dispatchOnResumed(f: Fragment, onlyRecursive: Boolean) {
        val parent = (host as FragmentManager).parentFragment
        if (parent != null) {
            parent.childFragmentManager.lifecycleDispatcher.dispatchOnResumed(f, true)
        }
        val list = callbacks as CopyOnWriteArrayList<FragmentCallbackEntry>
        for (entry in list) {
            if (onlyRecursive && !entry.recursive) continue
            entry.callback.onResumed(host as FragmentManager, f)
        }
    }
    fun dispatchOnSaveInstanceState(f: Fragment, bundle: android.os.Bundle?, onlyRecursive: Boolean) {
        val parent = (host as FragmentManager).parentFragment
        if (parent != null) {
            parent.childFragmentManager.lifecycleDispatcher.dispatchOnSaveInstanceState(f, bundle, true)
        }
        val list = callbacks as CopyOnWriteArrayList<FragmentCallbackEntry>
        for (entry in list) {
            if (onlyRecursive && !entry.recursive) continue
        }
    }
    fun dispatchOnStarted(f: Fragment, onlyRecursive: Boolean) {
        val parent = (host as FragmentManager).parentFragment
        if (parent != null) {
            parent.childFragmentManager.lifecycleDispatcher.dispatchOnStarted(f, true)
        }
        val list = callbacks as CopyOnWriteArrayList<FragmentCallbackEntry>
        for (entry in list) {
            if (onlyRecursive && !entry.recursive) continue
            entry.callback.onStarted(host as FragmentManager, f)
        }
    }
    fun dispatchOnStopped(f: Fragment, onlyRecursive: Boolean) {
        val parent = (host as FragmentManager).parentFragment
        if (parent != null) {
            parent.childFragmentManager.lifecycleDispatcher.dispatchOnStopped(f, true)
        }
        val list = callbacks as CopyOnWriteArrayList<FragmentCallbackEntry>
        for (entry in list) {
            if (onlyRecursive && !entry.recursive) continue
        }
    }
    /**
     * The callbacks receive only the view; bundle is passed on just to the forwarded call.
     */
    fun dispatchOnViewCreated(f: Fragment, v: android.view.View, bundle: android.os.Bundle?, onlyRecursive: Boolean) {
        val parent = (host as FragmentManager).parentFragment
        if (parent != null) {
            parent.childFragmentManager.lifecycleDispatcher.dispatchOnViewCreated(f, v, bundle, true)
        }
        val list = callbacks as CopyOnWriteArrayList<FragmentCallbackEntry>
        for (entry in list) {
            if (onlyRecursive && !entry.recursive) continue
            entry.callback.onViewCreated(host as FragmentManager, f, v)
        }
    }
    fun dispatchOnViewDestroyed(f: Fragment, onlyRecursive: Boolean) {
        val parent = (host as FragmentManager).parentFragment
        if (parent != null) {
            parent.childFragmentManager.lifecycleDispatcher.dispatchOnViewDestroyed(f, true)
        }
        val list = callbacks as CopyOnWriteArrayList<FragmentCallbackEntry>
        for (entry in list) {
            if (onlyRecursive && !entry.recursive) continue
        }
    }

    /**
     * Fills the slots with an empty AtomicReference and a CompactMap(0).
     */
    constructor() : this(AtomicReference<Any?>(), CompactMap(0))

    /**
     * Pairs the action with an AtomicBoolean that starts as false.
     */
    constructor(action: GuardedAction) : this(action, AtomicBoolean(false))

    /**
     * Fragment role: starts with an empty callback list, so until entries are added a dispatch
     * notifies no local entry.
     */
    constructor(fragmentManager: FragmentManager) : this(fragmentManager, CopyOnWriteArrayList<FragmentCallbackEntry>())

    /**
     * Table role: host is a 4-byte BitReader that holds one entry at a time, and callbacks is the
     * extractor whose readers map consume fills.
     */
    constructor(extractor: StreamExtractor) : this(BitReader(ByteArray(4), 4), extractor)
}
