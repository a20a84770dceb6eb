package app.caldelia

import app.badge.ProfileRepository

/** The look screen's id styles tab (its last page); an id style has no cover. */
class ArchiveMember : LookListFragment() {
    override suspend fun fetchRows(repository: ProfileRepository, userId: Int) =
        repository.api.getIdStyles(userId).map { LookRow(it.id, it.name, null, it.is_active, it.is_worn) }

    override suspend fun applyWorn(repository: ProfileRepository, id: Int) {
        repository.updateIdStyle(id)
    }
}
