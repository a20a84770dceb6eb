package app.family

import com.solvifen.app.core.network.model.FamilyDetailResponseDto

/**
 * In-memory family page caches: [state] is the whole detail page (detail, members, join status,
 * rooms) the detail screen shows again within five minutes; [record] is the family detail alone,
 * which the edit screen reads and writes.
 */
object FamilyDetailStateCache {
    @JvmStatic
    var state: FamilyDetailState? = null

    @JvmStatic
    var record: FamilyDetailRecord? = null

    /** The cached detail of this user's view of this family, or null. */
    @JvmStatic
    fun get(userId: Int, familyId: Int): FamilyDetailResponseDto? =
        record?.takeIf { it.userId == userId && it.familyId == familyId }?.detail

    @JvmStatic
    fun put(userId: Int, familyId: Int, detail: FamilyDetailResponseDto) {
        record = FamilyDetailRecord(userId, familyId, detail, System.currentTimeMillis())
    }
}
