package store

import app.family.FamilyRequestsSnapshot

/** Last join-request list of a family; the requests page reuses it for the same user and family. */
object FamilyRequestsStore {
    @JvmStatic
    var snapshot: FamilyRequestsSnapshot? = null
}
