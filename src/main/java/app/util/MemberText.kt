package app.util

import android.content.Context
import com.solvifen.app.R
import java.text.NumberFormat

/** A grouped whole number in the screen's locale ("251,140"). */
fun formatNumber(context: Context, value: Long): String =
    NumberFormat.getIntegerInstance(context.resources.configuration.locales[0]).format(value)

/** A member's shown code line ("ID: 1234"), the code kept left to right. */
fun getMemberCodeText(context: Context, displayId: String?): String =
    context.getString(R.string.my_agency_members_label_id_format, "\u2066${displayId.orEmpty()}\u2069")
