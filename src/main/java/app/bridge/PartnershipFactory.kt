/*
 * Builds the partnership choices offered to the user and creates the PartnershipSheet view when
 * asked. Construction pairs each entry of partnershipLabels with its threshold text and then
 * appends a "partnership" entry that carries the otherPartnership string.
 */
package app.bridge

import com.solvifen.app.R
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import app.cardgame2.BaseCardGameView
import app.cardgame2.ShareCardFactory

class PartnershipFactory(private val context: Context) : ShareCardFactory {

    val partnerships: List<Pair<String, String>>

    init {
        // The threshold rows are built first, followed by the single "partnership" entry.
        val rows = ArrayList<Pair<String, String>>(partnershipLabels.size + 1)
        for (label in partnershipLabels) {
            val threshold = formatLabel(label)
            rows.add(Pair(label, threshold))
        }
        val other = context.getString(R.string.otherPartnership)
        rows.add(Pair("partnership", other))
        partnerships = rows
    }

    fun formatLabel(label: String?): String {
        var label = label
        if (label != null) {
            // Only the text after the last hyphen is kept: "61-41" gives "41" and "400" stays
            // "400"; a null label or one ending in a hyphen falls back to "61".
            label = label.substringAfterLast('-')
            if (label.isEmpty()) label = "61"
        } else {
            label = "61"
        }
        return context.getString(R.string.biddingThreshold, label)
    }

    override fun create(activity: Activity, sender: Bitmap?, reply: Boolean): BaseCardGameView {
        return PartnershipSheet(activity, sender, reply)
    }

    companion object {
        val partnershipLabels: List<String> = listOf("41", "61", "61-41", "61-31", "400")
    }
}
