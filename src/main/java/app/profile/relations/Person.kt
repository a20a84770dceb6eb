/*
 * A RelEvent entry holding one relation user and an optional visit time string.
 */
package app.profile.relations

data class Person(
    val user: ProfileRelationUserModel,
    val visitTime: String?
) : RelEvent()
