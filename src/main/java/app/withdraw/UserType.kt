package app.withdraw

/** Who a FUD transfer goes to: a user or an agency. */
enum class UserType {
    User,
    Agency,
}
