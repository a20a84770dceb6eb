package gift.banner

/** Reads the room owner's user id now (null while unknown); the seat wiring calls it on each use. */
typealias OwnerIdProvider = () -> Int?
