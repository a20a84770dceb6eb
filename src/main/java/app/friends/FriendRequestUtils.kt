/*
 * Turns server friend-request data into display rows. toRows builds PENDING rows with parsed
 * request times. mergeRequests lays the earlier rows' non-PENDING states over a fresh server list,
 * and formatRequestTime picks a clock time or a date for each row.
 */
package app.friends

import android.content.Context
import android.text.format.DateFormat
import com.solvifen.app.core.network.model.ProfileRelationUserDto
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

object FriendRequestUtils {
    /**
     * A fixed US-locale pattern, so dates show the same way on every device: a four-digit year,
     * then month and day zero-padded.
     */
    val dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US)

    /** A request's time: the clock time (in the device's 12- or 24-hour form) when it is today, else its date. */
    fun formatRequestTime(context: Context, time: Long): String {
        val zone = ZoneId.systemDefault()
        val date = Instant.ofEpochMilli(time).atZone(zone).toLocalDate()
        // The day is judged in the device zone, so a request made before local midnight shows as a
        // date once that day has passed.
        return if (date == LocalDate.now(zone)) {
            DateFormat.getTimeFormat(context).format(Date(time))
        } else {
            date.format(dateFormatter)
        }
    }

    fun mergeRequests(
        serverRows: ArrayList<FriendRequestRow>,
        previous: List<FriendRequestRow>,
    ): List<FriendRequestRow> {
        // Keeps only earlier rows whose state is not PENDING, such as ACCEPTED, keyed by user id;
        // if a user id repeats, the last row wins.
        val pendingLocalRows =
            previous
                .filter { it.state != RelationStatus.PENDING }
                .associateBy { it.user.user_id }
        if (pendingLocalRows.isEmpty()) return serverRows

        val serverIds = serverRows.map { it.user.user_id }.toHashSet()
        // Server rows take the earlier state of a matching user. Earlier non-PENDING rows missing
        // from the server list are appended after them, so an accepted row stays visible.
        return serverRows.map { row ->
            pendingLocalRows[row.user.user_id]?.let { row.withState(it.state) } ?: row
        } + pendingLocalRows.values.filterNot { it.user.user_id in serverIds }
    }

    /**
     * Every row starts PENDING; isNew stays true for a user flagged new earlier in this visit,
     * even after the server clears the flag.
     */
    fun toRows(
        items: List<ProfileRelationUserDto>,
        newThisVisit: HashSet<Int>,
    ): ArrayList<FriendRequestRow> =
        ArrayList(
            items.map { item ->
                FriendRequestRow(
                    user = item,
                    requestedAtMillis = parseInstantMillis(item.requested_at),
                    isNew = item.is_new_request || item.user_id in newThisVisit,
                    state = RelationStatus.PENDING,
                )
            },
        )

    // Parses an ISO-8601 instant; blank or unparsable values give 0.
    private fun parseInstantMillis(value: String?): Long {
        val raw = value?.trim().orEmpty()
        if (raw.isEmpty()) return 0L
        return runCatching { Instant.parse(raw).toEpochMilli() }.getOrDefault(0L)
    }
}
