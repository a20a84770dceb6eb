/*
 * Provides one Comparator whose ordering is picked by kind. Each branch casts both arguments to a
 * type specific to that kind, so the wrong type throws ClassCastException. Kinds 0 through 23 each
 * have their own rule, and any other value, negatives included, falls to the TimedSample time
 * ordering. Kind 7 builds nested instances of kinds 9 and 10 to pick a representative element from
 * each list before comparing. Several kinds reverse their arguments to put newest, highest or
 * largest first.
 */
package app.sort

import agency.AgencyDetailItem
import agency.AgencyDetailState
import archive.ArchiveEntry
import audio.AudioTrackWrapper
import chain.ActiveChain
import chain.DisplayMode
import events.TimedEvent
import files.FileCache
import queue.TimedSample
import queue.TrackEntry
import ranking.PriorityItem
import records.TimedRecord
import sampling.Packet
import segments.TimeSegment
import shield.Util
import sorting.RecordSorting
import tracks.ChipRowCompare
import tracks.RankedTrack
import tracks.TrackSelector
import lantaren.LantaRenFragment
import java.io.File
import java.util.Collections

class MultiComparator(val kind:Int) : Comparator<Any?> {

        override fun compare(o1: Any?, o2: Any?): Int = when (kind) {
            0 -> {
                val a = o1 as ArchiveEntry
                val b = o2 as ArchiveEntry
                // The difference is mapped to -1, 0 or 1 rather than narrowed to Int; timestamps
                // 5000 and 2000 give 1, so older entries come first.
                val diff = a.timestamp - b.timestamp
                if (0L == diff) {
                    0
                } else if (diff > 0) 1 else -1
            }
            1 -> {
                val a = o1 as LantaRenFragment
                val b = o2 as LantaRenFragment
                // Higher rank first, then ascending primaryKey and secondaryKey to break ties.
                var cmp = Integer.compare(b.rank, a.rank)
                if (cmp == 0) {
                    cmp = a.primaryKey.compareTo(b.primaryKey)
                    if (cmp == 0) {
                        cmp = a.secondaryKey.compareTo(b.secondaryKey)
                    }
                }
                cmp
            }
            2 -> {
                val a = o1 as LantaRenFragment
                val b = o2 as LantaRenFragment
                // Fully descending: higher score first, then larger primaryKey, then larger
                // secondaryKey.
                var cmp = Integer.compare(b.score, a.score)
                if (cmp == 0) {
                    cmp = b.primaryKey.compareTo(a.primaryKey)
                    if (cmp == 0) {
                        cmp = b.secondaryKey.compareTo(a.secondaryKey)
                    }
                }
                cmp
            }
            3 -> {
                val a = o1 as AudioTrackWrapper
                val b = o2 as AudioTrackWrapper
                // Subtraction puts higher priority first; priorities 7 and 3 give -4.
                b.priority - a.priority
            }
            4 -> {
                val a = o1 as Int
                val b = o2 as Int
                when {
                    // -1 sorts ahead of every other value and two -1s are equal; the rest go
                    // ascending, so 3, -1, 1 sorts to -1, 1, 3.
                    a == -1 -> if (b == -1) 0 else -1
                    b == -1 -> 1
                    else -> a - b
                }
            }
            5 -> {
                // Only each list's first element counts, and an empty list throws
                // IndexOutOfBoundsException.
                val a = (o1 as List<*>)[0] as RankedTrack
                val b = (o2 as List<*>)[0] as RankedTrack
                Integer.compare(a.score, b.score)
            }
            6 -> {
                // Lists are ordered by their largest element; Collections.max throws
                // NoSuchElementException on an empty list.
                val a = Collections.max(o1 as List<Comparable<Any?>>)
                val b = Collections.max(o2 as List<Comparable<Any?>>)
                a.compareTo(b)
            }
            7 -> {
                val a = o1 as List<*>
                val b = o2 as List<*>

                // Kind 9 picks the preferred row of each list and kind 10 the best-ranked one, so
                // both lists must be non-empty lists of ChipRowCompare.
                val firstPreferred = Collections.max(a, MultiComparator(9)) as ChipRowCompare
                val secondPreferred = Collections.max(b, MultiComparator(9)) as ChipRowCompare

                val firstBest = Collections.max(a, MultiComparator(10)) as ChipRowCompare
                val secondBest = Collections.max(b, MultiComparator(10)) as ChipRowCompare

                // The preference comparison of the two preferred rows chooses the chain, which is
                // then fed the list sizes and then the best rows under kind 10.
                val chain = ActiveChain.classify(ChipRowCompare.comparePreferences(firstPreferred, secondPreferred))

                chain.compare(a.size, b.size)
                              .compare(firstBest, secondBest, MultiComparator(10))
                              .result()
            }
            8 -> {
                val a = (o1 as List<Comparable<Any?>>)[0]
                val b = (o2 as List<Comparable<Any?>>)[0]
                a.compareTo(b)
            }
            9 -> {
                ChipRowCompare.comparePreferences(o1 as ChipRowCompare, o2 as ChipRowCompare)
            }
            10 -> {
                val a = o1 as ChipRowCompare
                val b = o2 as ChipRowCompare
                // Only a's flags pick the order: if a meets both limits, FORMAT_VALUE_ORDER
                // applies to pixel count and bitrate, otherwise its reverse does.
                val chT = if (a.withinMaxConstraints && a.withinRendererCapabilities) {
                    TrackSelector.FORMAT_VALUE_ORDER
                } else {
                    TrackSelector.FORMAT_VALUE_ORDER.reverse()
                }
                val builder = DisplayMode.START
                builder.compare(a.pixelCount, b.pixelCount, chT)
                       .compare(a.bitrate, b.bitrate, chT)
                       .result()
            }
            11 -> {
                val a = o1 as File
                val b = o2 as File
                // Most recently modified file first.
                java.lang.Long.compare(b.lastModified(), a.lastModified())
            }
            12 -> {
                // Both states are further cast to AgencyDetailItem and ordered by ascending key.
                val a = o1 as AgencyDetailState
                val b = o2 as AgencyDetailState
                (a as AgencyDetailItem).key.compareTo((b as AgencyDetailItem).key)
            }
            13 -> {
                val a = o1 as Packet
                val b = o2 as Packet
                // Ascending index via subtraction.
                a.index - b.index
            }
            14 -> {
                val a = o1 as Packet
                val b = o2 as Packet
                // Float.compare treats NaN as greater than any value and -0.0 as less than 0.0.
                java.lang.Float.compare(a.value, b.value)
            }
            15 -> {
                val a = o1 as TimedRecord
                val b = o2 as TimedRecord
                // While Util.isCrashing reports RecordSorting, every pair compares equal; a throw
                // during comparison is passed to Util.handleThrowable and also gives 0.
                if (!Util.isCrashing(RecordSorting::class.java)) {
                    try {
                        val f1 = a.timestamp
                        // Newest timestamp first; a null in o1 returns -1 regardless of o2, and a
                        // null only in o2 returns 1.
                        if (f1 != null) {
                            val f2 = b.timestamp
                            if (f2 != null) f2.compareTo(f1) else 1
                        } else {
                            -1
                        }
                    } catch (e: Throwable) {
                        Util.handleThrowable(e, RecordSorting::class.java)
                        0
                    }
                } else {
                    0
                }
            }
            16 -> {
                val a = o1 as ByteArray
                val b = o2 as ByteArray
                // Shorter arrays come first; equal lengths compare byte by byte as signed values,
                // so a byte 0x80 (-128) sorts before 0x01.
                if (a.size == b.size) {
                    var index = 0
                    var a1: Int
                    var b1: Int
                    do {
                        if (index >= a.size) {
                            // Reached when every byte matched, and returns 0 from compare itself.
                            return 0
                        }
                        a1 = a[index].toInt()
                        b1 = b[index].toInt()
                        index++
                    } while (a1 == b1)
                    // For example, [1, -1] against [1, 2] stops at index 1 and gives -3.
                    a1 - b1
                } else {
                    a.size - b.size
                }
            }

            17 -> {
                val a = o1 as TimedRecord
                val b = o2 as TimedRecord
                val aV = a.timestamp
                val rV = b.timestamp
                // Same null rules and newest-first order as kind 15, but without the crash guard
                // or exception handling.
                if (aV != null) {
                    if (rV != null) rV.compareTo(aV) else 1
                } else {
                    -1
                }
            }

            18 -> {
                val a = o1 as TimedEvent
                val b = o2 as TimedEvent
                val aV = a.time
                val rV = b.time
                // Latest time first, with the same null rules as kind 17.
                if (aV != null) {
                    if (rV != null) rV.compareTo(aV) else 1
                } else {
                    -1
                }
            }

            19 -> {
                val a = o1 as File
                val b = o2 as File
                // Reverse name order.
                b.name.compareTo(a.name)
            }
            20 -> {
                val a = o1 as File
                val b = o2 as File
                // Only the first FileCache.PREFIX_LENGTH characters are compared, so files sharing
                // that prefix are equal, and a shorter name throws
                // StringIndexOutOfBoundsException.
                val first = a.name.substring(0, FileCache.PREFIX_LENGTH)
                val second = b.name.substring(0, FileCache.PREFIX_LENGTH)

                first.compareTo(second)
            }

            21 -> {
                val a = o1 as TimeSegment
                val b = o2 as TimeSegment
                val builder = DisplayMode.START
                // Ascending by start, then end, then divisor.
                builder.compare(a.startMs, b.startMs)
                       .compare(a.endMs, b.endMs)
                       .compare(a.divisor, b.divisor)
                       .result()
            }

            22 -> {
                val a = o1 as PriorityItem
                val b = o2 as PriorityItem
                // Higher priority first.
                Integer.compare(b.priority, a.priority)
            }

            23 -> {
                val a = o1 as TrackEntry
                val b = o2 as TrackEntry
                // Ascending by the wrapped track's order.
                Integer.compare(a.track.order, b.track.order)
            }

            else -> {
                // Default for any unlisted kind: ascending time.
                val a = o1 as TimedSample
                val b = o2 as TimedSample
                java.lang.Long.compare(a.time, b.time)
            }
        }
}
