package cache

import app.family.MembershipCheckResult

/**
 * In-memory copy of the signed-in user's family membership, written by
 * [app.family.FamilyApi.cacheMyState] and by the family entry screen from its stored copy. Readers
 * match the user id and the check time themselves.
 */
object FamilyStateCache {
    @JvmStatic
    var cachedFamilyState: MembershipCheckResult? = null
}
