/*
 * Asks the games API whether the games row may be shown, stamps the check time on success and
 * passes the answer to RelationsController, which loads the catalog when access is granted.
 */
package app.entertainment.room

import kotlinx.coroutines.CancellationException

class AccessCheckJob(
    private val owner: RelationsController,
    private val forceRefresh: Boolean,
) {

    suspend fun check() {
        val granted = try {
            val response = owner.apiLazy.value.getAccess(forceRefresh = forceRefresh)
            owner.lastAccessCheckTime = System.currentTimeMillis()
            response.enabled
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            val authFail =
                (e as? retrofit2.HttpException)?.code() == 401 || (e as? retrofit2.HttpException)?.code() == 403

            // A 401 or 403 denies access. Any other error keeps the last known visibility, or
            // false when none is known yet.
            when {
                authFail -> false

                else -> owner.visible ?: false
            }
        }
        owner.setVisible(granted)
        if (granted) {
            owner.loadItems()
        }
    }
}
