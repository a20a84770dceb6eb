package app.profile.relations

class UserListMapper(
    private val viewModel: RelationsViewModel,
    private val users: List<ProfileRelationUserModel>
) {
    /**
     * Passes the whole list straight to the view model and returns whatever loadPresence returns.
     */
    suspend fun map() = viewModel.loadPresence(users)
}
