/*
 * Companion helpers clamp a Comparable against a bound: one against a LocalDate lower bound, one
 * against a Comparable upper bound, and ties keep the original value.
 */
package sorting

import app.buffer.AgeCalculator

import java.time.LocalDate

/**
 * 对 [Comparable] 取较大值/较小值的静态工具。
 */

abstract class DateRangeUtils : AgeCalculator<Any?, Any?>() {

    companion object {

        /** 返回 value 与 date 中较大者；相等时返回 value。 */
        @JvmStatic
        fun coerceAtLeastDate(
            value: Comparable<Any>,
            date: LocalDate
        ): Comparable<*> {
            // value is typed Comparable<Any>, so if its actual type cannot compare with a
            // LocalDate, a ClassCastException is thrown here at runtime.
            if (value.compareTo(date) >= 0) {
                return value
            }
            return date
        }

        /** 返回 value 与 upperBound 中较小者；相等时返回 value。 */
        @JvmStatic
        fun coerceAtMostValue(
            value: Comparable<Any>,
            upperBound: Comparable<Any>
        ): Comparable<Any> {
            if (value.compareTo(upperBound) <= 0) {
                return value
            }
            return upperBound
        }
    }

}
