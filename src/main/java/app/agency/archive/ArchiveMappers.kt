/*
 * Maps one input to one output, picking the transform by the kind given at construction. The
 * transforms fall into groups: copies of screen or page state with a loading or loading-more flag
 * set, parsing of a JSONArray into a list of records, rewriting of a regex MatchResult into
 * replacement text, reading rows from a SQLiteStatement, and showing a bottom sheet. Callers build
 * an instance and pass it where a lambda is expected; loadMoreArchive, for example, passes
 * ArchiveMappers(0) to updateContent to clear loading-more after a failed page. Each branch casts
 * p to the type it expects, so a mismatched input throws ClassCastException.
 */
package app.agency.archive

import androidx.fragment.app.FragmentManager
import androidx.sqlite.SQLiteStatement
import app.agency.ScreenState
import app.broker.agency.DordeMexBrokerPeriodUi
import app.broker.agency.DordeMexBrokerEarningsUi
import app.dordemex.brokers.BrokerPage
import ui.sheet.DialogShowHelper
import app.obvotor.PurchaseRecord
import app.obvotor.ObvoTorPackage
import app.obvotor.ObvoTorSubmission
import app.lantaren.effects.SheetFragmentB
import app.text.NicknameFormatter
import dordemex.invite.DordeMexInvitesPage
import org.json.JSONArray
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

class ArchiveMappers(
    val kind: Int,
) : Function1<Any?, Any?> {
    /**
     * Any kind above 28, or a negative kind, falls to the else branch, which treats p as
     * DordeMexInvitesPage.
     */
    override fun invoke(p: Any?): Any? = when (kind) {
        0 -> SeatUpdate.withLoadingMore(p as SeatUpdate, false)
        1 -> (p as DordeMexBrokerEarningsUi).copy(loadingMore = true)
        2 -> (p as DordeMexBrokerEarningsUi).copy(loadingMore = false)
        3 -> (p as ScreenState<*>).copy(loading = false)
        4 -> (p as ScreenState<*>).copy(loading = true)
        5 -> (p as ScreenState<*>).copy(loading = false)
        6 -> (p as DordeMexBrokerPeriodUi).copy(loadingMore = true)
        7 -> (p as DordeMexBrokerPeriodUi).copy(loadingMore = false)
        8 -> {
            val arr = p as JSONArray
            // optJSONObject gives null for elements that are not objects, and mapNotNull drops
            // them; optInt gives 0 for a missing or non-numeric field. For example,
            // [{"purchaseId":5}, 3] yields one record with purchaseId 5 and every other field 0.
            // If anything throws, runCatching makes the whole result null rather than a partial
            // list.
            runCatching {
                (0 until arr.length()).mapNotNull { idx ->
                    arr.optJSONObject(idx)?.let { obj ->
                        PurchaseRecord(
                            purchaseId = obj.optInt("purchaseId"),
                            roomId = obj.optInt("roomId"),
                            hostUserId = obj.optInt("hostUserId"),
                            kind = obj.optInt("kind"),
                            days = obj.optInt("days"),
                            priceDiamonds = obj.optInt("priceDiamonds"),
                            createdAt = obj.optInt("createdAt"),
                        )
                    }
                }
            }.getOrNull()
        }
        9 -> {
            val arr = p as JSONArray
            // isNull is true for a missing key as well as for JSON null, so the nullable fields
            // become null instead of 0 or the empty string.
            runCatching {
                (0 until arr.length()).mapNotNull { idx ->
                    arr.optJSONObject(idx)?.let { obj ->
                        ObvoTorSubmission(
                            id = obj.optInt("id"),
                            purchaseId = if (obj.isNull("purchaseId")) null else obj.optInt("purchaseId"),
                            kind = obj.optInt("kind"),
                            fileUrl = obj.optString("fileUrl"),
                            status = obj.optInt("status"),
                            reviewReason = if (obj.isNull("reviewReason")) null else obj.optString("reviewReason"),
                            approvedUntil = if (obj.isNull("approvedUntil")) null else obj.optInt("approvedUntil"),
                            remainingSeconds = if (obj.isNull("remainingSeconds")) null else obj.optInt("remainingSeconds"),
                            active = obj.optBoolean("active"),
                            previewUrl = if (obj.isNull("previewUrl")) null else obj.optString("previewUrl"),
                        )
                    }
                }
            }.getOrNull()
        }
        10 -> {
            val arr = p as JSONArray
            runCatching {
                (0 until arr.length()).mapNotNull { idx ->
                    arr.optJSONObject(idx)?.let { obj ->
                        ObvoTorPackage(
                            id = obj.optInt("id"),
                            kind = obj.optInt("kind"),
                            days = obj.optInt("days"),
                            priceDiamonds = obj.optInt("priceDiamonds"),
                            title = obj.optString("title").takeIf { it.isNotBlank() },
                        )
                    }
                }
            }.getOrNull()
        }
        11 -> {
            // The cast is the only thing done with the input; the returned value does not depend
            // on it.
            p as Int
            Unit
        }
        12 -> {
            p as String
            0.0
        }
        13 -> {
            p as Int
            "" to null
        }
        14 -> {
            p as String
            0.0
        }
        15 -> BrokerPage.withLoadingMore(p as BrokerPage, true)
        16 -> BrokerPage.withLoadingMore(p as BrokerPage, false)
        17 -> (p as MatchResult).let { match ->
            match.groupValues.getOrNull(1)?.let { key ->
                NicknameFormatter.htmlEntities[key] ?: match.value
            } ?: match.value
        }
        18 -> (p as MatchResult).let { match ->
            (match.groupValues.getOrNull(1) ?: match.value).trim()
        }
        19 -> (p as MatchResult).let { match ->
            match.groupValues.getOrNull(1)?.let { decoded ->
                try {
                    // A malformed percent escape makes URLDecoder throw; the catch then returns
                    // the whole match, not just the group. URLDecoder also turns '+' into a space.
                    URLDecoder.decode(decoded, StandardCharsets.UTF_8.name())
                } catch (e: Exception) {
                    match.value
                }
            } ?: match.value
        }
        20 -> (p as MatchResult).let { match ->
            try {
                URLDecoder.decode(match.value, StandardCharsets.UTF_8.name())
            } catch (e: Exception) {
                match.value
            }
        }
        // Needs a capture group 1; without one, groupValues[1] throws IndexOutOfBoundsException.
        21 -> "\\u" + (p as MatchResult).groupValues[1]
        22 -> (p as MatchResult).let { match ->
            try {
                val code = match.groupValues[1].toInt(16)
                // Character.toChars accepts supplementary code points and returns a surrogate pair
                // for them. For example, "41" gives 65, which is "A". Non-hex text, or a value
                // above 0x10FFFF, throws, and the match is kept.
                String(Character.toChars(code))
            } catch (e: Exception) {
                match.value
            }
        }
        23 -> (p as MatchResult).let { match ->
            try {
                val code = match.groupValues[1].toInt(16)
                String(Character.toChars(code))
            } catch (e: Exception) {
                match.value
            }
        }
        24 -> (p as MatchResult).let { match ->
            try {
                // Unlike the toChars branches, toChar keeps only the low 16 bits, so "1F600"
                // becomes a single char 0xF600. Only a failed hex parse falls back to the match.
                match.groupValues[1].toInt(16).toChar().toString()
            } catch (e: Exception) {
                match.value
            }
        }
        25 -> (p as MatchResult).let { match ->
            try {
                match.groupValues[1].toInt(16).toChar().toString()
            } catch (e: Exception) {
                match.value
            }
        }
        // step returns true when a row is available and false when the statement is done.
        26 -> (p as SQLiteStatement).step()
        27 -> {
            val statement = p as SQLiteStatement
            buildList {
                while (statement.step()) {
                    // Column 0 of each row is read as a Long and narrowed with toInt, so values
                    // outside the Int range wrap.
                    add(statement.getLong(0).toInt())
                }
            }
        }
        28 -> {
            // Each call shows a new SheetFragmentB on the given FragmentManager under a fixed tag.
            DialogShowHelper.show(SheetFragmentB(), p as FragmentManager, "voice_room_more_effects")
            Unit
        }
        else -> (p as DordeMexInvitesPage).copy(loadingMore = true)
    }
}
