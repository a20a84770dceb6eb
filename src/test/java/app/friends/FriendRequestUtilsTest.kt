/*
 * Builds request rows from a served list, then merges a reload with the rows on screen, checking
 * order, new flags, times and states.
 */
package app.friends

import com.solvifen.app.core.network.model.ProfileRelationUserDto
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Test

class FriendRequestUtilsTest {
    private val adapter = Moshi.Builder().build().adapter<List<ProfileRelationUserDto>>(
        Types.newParameterizedType(List::class.java, ProfileRelationUserDto::class.java)
    )

    /**
     * extra is placed after is_admin, inside the object, so it must begin with a comma.
     */
    private fun user(id: Int, extra: String = "") =
        """{"user_id":$id,"nick_name":"u$id","head_image":null,"user_level":1,"receiver_level":1,"is_vip":false,"is_admin":false$extra}"""

    @Test
    fun aReloadKeepsTheAnswersGivenMeanwhileAndTheRowsTheyAnswered() {
        // As the backend serves the request list: user 2 with a time, user 3 flagged new.
        val served = adapter.fromJson(
            "[" + user(2, ""","requested_at":"2026-01-02T03:04:05Z"""") + "," +
                user(3, ""","requested_at":" ","is_new_request":true""") + "]"
        )!!
        val rows = FriendRequestUtils.toRows(served, hashSetOf(2))
        // User 2 carries no new flag, so its true comes from the id set; user 3's comes from
        // is_new_request.
        assertEquals(listOf(true, true), rows.map { it.isNew })
        // A blank requested_at gives 0 instead of a parse failure.
        assertEquals(listOf(Instant.parse("2026-01-02T03:04:05Z").toEpochMilli(), 0L), rows.map { it.requestedAtMillis })

        val one = adapter.fromJson("[" + user(1) + "]")!!.single()
        val previous = listOf(
            FriendRequestRow(one, 0L, false, RelationStatus.ACCEPTED),
            rows[0].withState(RelationStatus.ACCEPTING),
            rows[1],
        )

        val merged = FriendRequestUtils.mergeRequests(FriendRequestUtils.toRows(served, HashSet()), previous)

        // Served rows keep their served order, 2 then 3, and user 1, found only in the previous
        // rows, follows them; 2 keeps ACCEPTING and 1 keeps ACCEPTED.
        assertEquals(listOf(2, 3, 1), merged.map { it.user.user_id })
        assertEquals(
            listOf(RelationStatus.ACCEPTING, RelationStatus.PENDING, RelationStatus.ACCEPTED),
            merged.map { it.state }
        )
    }
}
