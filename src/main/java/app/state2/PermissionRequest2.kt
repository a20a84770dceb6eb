package app.state2

import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import listener.ClickListenerAction
import app.voice.RunnableTask
import app.ui.follow.CurrentTimeMillis
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The role of another version that shared PermissionRequest's slots: an expiry date label (first the view, second the
 * TextView, third the clock, fourth the refresh task) that shows today's date and refreshes itself just after midnight.
 * Its insets listener and refresh task stand nowhere and nothing builds this role. Kept out of the build, under its own
 * name so the two never meet.
 */
class PermissionRequest2 {
    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    @JvmField
    var fourth: Any? = null

    fun applyWindowInsets() {
        val listener = ClickListenerAction(1)
        val view = first as View

        ViewCompat.setOnApplyWindowInsetsListener(view, listener)
        ViewCompat.requestApplyInsets(view)

        updateDate()
    }

    fun updateDate() {
        val currentTimeMillis = (third as () -> Number).invoke().toLong()

        val instance = TimeZone.getDefault()
        val dateFormat: DateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.US)
        dateFormat.timeZone = instance
        val format = dateFormat.format(Date(currentTimeMillis))

        val tv_ex = second as TextView
        tv_ex.setText(format)
        val timeInMillis2 = fourth as RunnableTask

        // Any earlier refresh is removed, so at most one is pending on the view.
        tv_ex.removeCallbacks(timeInMillis2)

        // Refresh again just after the next midnight
        val instance2 = TimeZone.getDefault()
        val calendar = Calendar.getInstance(instance2)
        calendar.setTimeInMillis(currentTimeMillis)
        // Calendar fields 6, 11, 12, 13 and 14 are DAY_OF_YEAR, HOUR_OF_DAY, MINUTE, SECOND and
        // MILLISECOND. This gives 00:00:00.000 of the following day in the default zone.
        calendar.add(6, 1)
        calendar.set(11, 0)
        calendar.set(12, 0)
        calendar.set(13, 0)
        calendar.set(14, 0)

        // The extra second makes the refresh run after the date has changed. At 23:30:00 the delay
        // is 1,800,000 + 1,000 = 1,801,000 ms.
        tv_ex.postDelayed(timeInMillis2, calendar.timeInMillis - currentTimeMillis + 1000L)
    }

    constructor(view: View, textView: TextView) {
        val clock = CurrentTimeMillis
        first = view
        second = textView
        third = clock
        // The task posted by updateDate is created once here, so removeCallbacks can find it again
        // by identity.
        fourth = RunnableTask(this, 14)
    }
}
