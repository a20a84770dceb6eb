package app.search.tasks

import com.solvifen.app.R
import com.solvifen.app.feature.search.SearchActivity
import com.solvifen.app.feature.search.ui.SearchUsersFragment
import kotlinx.coroutines.delay

class SearchUsersUpdate(
    private val activity: SearchActivity,
    private val query: String
) {
    suspend fun invokeSuspend() {
        // Waiting 300 ms before looking up the fragment; if it is not shown, nothing is searched.
        delay(300)
        val searchFragment = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? SearchUsersFragment
        searchFragment?.search(query)
    }
}
