/*
 * Compares Comparables in natural order when order is 0 and in reversed order otherwise, with two
 * shared instances that reversed() swaps between.
 */
package sorting

import java.util.Comparator

/**
 * 对 [Comparable] 的比较器：order 为 0 时按自然序，否则按反转序。
 */

class NaturalReverseComparator(
    @JvmField val order: Int
) : Comparator<Comparable<Any>> {

    companion object {
        @JvmField
        val naturalInstance: NaturalReverseComparator = NaturalReverseComparator(0)
        @JvmField
        val reverseInstance: NaturalReverseComparator = NaturalReverseComparator(1)
    }

    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        // 0：自然序 a <=> b
        // 其余：反转序 b <=> a
        return when (order) {
            // With order 0, compare(1, 2) is negative; any other order swaps the operands, so it
            // is positive.
            0 -> a.compareTo(b)
            else -> b.compareTo(a)
        }
    }

    /** 返回相反顺序的单例。 */
    override fun reversed(): Comparator<Comparable<Any>> = when (order) {
        // Any nonzero order counts as reverse, so NaturalReverseComparator(5).reversed() returns
        // naturalInstance.
        0 -> reverseInstance
        else -> naturalInstance
    }

}
