/*
 * State holding the loaded users that PageFragment shows as its list.
 */
package app.profile.relations

data class Success(
    val users: List<ProfileRelationUserModel>,
    val refreshTick: Long,
) : ViewState()
