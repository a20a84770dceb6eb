package state

import app.family.FamilyMembersSnapshot

/** Last member list of a family page; cleared with the other family caches. */
object FamilyMembersCache {
    @JvmStatic
    var entry: FamilyMembersSnapshot? = null
}
