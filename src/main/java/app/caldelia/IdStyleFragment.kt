package app.caldelia

import app.badge.ProfileRepository

/** The look screen's cars tab (its fifth page): the worn car is the profile's noble car. */
class IdStyleFragment : LookListFragment() {
    override suspend fun fetchRows(repository: ProfileRepository, userId: Int): List<LookRow> {
        val worn = repository.fetchMyProfile().nobleCarId
        return repository.fetchCars(userId).map { LookRow(it.id, it.name, it.img, it.isActive, it.id == worn) }
    }

    override suspend fun applyWorn(repository: ProfileRepository, id: Int) {
        repository.updateNobleCar(id)
    }
}
