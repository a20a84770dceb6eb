package shared

import app.family.Entry

/** Last room list shown on a family's rooms page; the page reuses it for the same user and family. */
object FamilyRoomsStore {
    @JvmStatic
    internal var snapshot: Entry? = null
}
