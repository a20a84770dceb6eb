/*
 * Waits 300 ms, then asks the search activity's results fragment to search for the query. It runs
 * as a suspending function of a coroutine scope, which it ignores.
 */
package app.search.tasks

import com.solvifen.app.R
import com.solvifen.app.feature.search.SearchActivity
import com.solvifen.app.feature.search.ui.SearchUsersFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class SearchUsersUpdate(
    private val activity: SearchActivity,
    private val query: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = invokeSuspend()

    suspend fun invokeSuspend() {
        delay(300)
        // This is null if the slot holds no SearchUsersFragment, and then nothing happens.
        val searchFragment = activity.supportFragmentManager.findFragmentById(R.id.searchResults) as? SearchUsersFragment
        searchFragment?.search(query)
    }
}
