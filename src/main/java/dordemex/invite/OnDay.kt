/*
 * Value wrapping a single LocalDate, whose toString prints it as On(day=...).
 */
package dordemex.invite

import java.time.LocalDate

data class OnDay(
    val day: LocalDate
) {
    override fun toString(): String = "On(day=$day)"
}
