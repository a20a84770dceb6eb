package app.util2

import android.content.Context
import android.widget.TextView
import app.agency.DateFormats
import com.solvifen.app.R
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

/**
 * Shared type of several owners (a merged class). Its instances are the outcomes of
 * TextValidator.validate: ValidResult with the accepted text or InvalidResult with the message. The
 * helpers other screens call on it join as those screens come into the build.
 */
abstract class AppUtils {
    companion object {
        /** A count as a grouped number: 12345 -> "12,345". */
        @JvmStatic
        fun formatDateLong(count: Int): String = DateFormats.formatAmount(count.toLong())

        /** The plural of [pluralRes] for [count], given the grouped count as its argument. */
        @JvmStatic
        fun getQuantityText(pluralRes: Int, count: Int, context: Context): String =
            context.resources.getQuantityString(pluralRes, count, formatDateLong(count))

        /** An amount in cents with its currency: 134500 -> "1,345.00 USD". */
        @JvmStatic
        fun formatCents(context: Context, cents: Long): String =
            DateFormats.formatCents(cents) + " " + context.getString(R.string.common_usd)

        /** Day and month of [date]: "05/03". */
        @JvmStatic
        fun formatDayCompact(date: LocalDate): String = date.format(DateFormats.dayMonthFormat)

        /** Day, month and year of [date]: "05/03/2025". */
        @JvmStatic
        fun formatDayFull(date: LocalDate): String = date.format(DateFormats.dateFormat)

        /**
         * The month of [date] by name ("March") in the first locale of the configuration, or "" with
         * no date (callers then pick the text without a month). [mode] is the period type the
         * callers hand along; the name is the same for either.
         */
        @JvmStatic
        fun formatMonthName(context: Context, mode: String?, date: LocalDate?): String {
            if (date == null) return ""
            val locale = context.resources.configuration.locales.get(0) ?: Locale.getDefault()
            return date.month.getDisplayName(TextStyle.FULL_STANDALONE, locale)
        }

        /**
         * A period's month and year ("March 2025", my_agency_period_month), or "" without a start
         * date; the year is wrapped in a bidi isolate.
         */
        @JvmStatic
        fun formatMonthYear(context: Context, mode: String?, start: LocalDate?): String {
            if (start == null) return ""
            return context.getString(
                R.string.my_agency_period_month,
                formatMonthName(context, mode, start),
                DateFormats.wrapInIsolate(start.year.toString()),
            )
        }

        /** Shows a gold balance as a grouped number. */
        @JvmStatic
        fun bindBalance(view: TextView, gold: Long) {
            view.text = DateFormats.formatAmount(gold)
        }
    }
}
