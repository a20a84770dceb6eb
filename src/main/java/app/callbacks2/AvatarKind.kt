package app.callbacks2

/** Whose avatar a notification shows: a user's photo, or a family's or an agency's icon. */
enum class AvatarKind { USER, FAMILY, AGENCY }
