package app.profile.relations

class UserListMapper(
    private val repository: RelationsViewModel,
    private val users: List<ProfileRelationUserModel>
) {
    /**
     * Passes the whole list straight to the repository and returns whatever loadPresence returns.
     */
    suspend fun map() = repository.loadPresence(users)
}
