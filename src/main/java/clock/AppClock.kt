package clock

import java.util.Date

/** The date this process started the signed-out path, taken when the class is first read. */
object AppClock {
    @JvmField
    val startDate: Date = Date()
}
