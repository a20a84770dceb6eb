package com.solvifen.app.feature.search.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.search.cache.SearchUsersRepository
import app.search2.searchUsersInitialLoad
import app.search2.searchUsersPageLoad
import app.vip.center.ActionDispatcher2
import com.solvifen.app.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The search screen's users page (SearchActivity puts it in `R.id.searchResults`): [search] shows the
 * cached first page of a query, then the fresh one (app.search2.searchUsersInitialLoad); scrolling near
 * the end loads the next page (searchUsersPageLoad). A row tap goes to ActionDispatcher2 selector 10.
 */
class SearchUsersFragment : Fragment() {

    lateinit var repo: SearchUsersRepository
    lateinit var adapter: SearchUsersAdapter
    lateinit var emptyView: TextView
    lateinit var loading: View

    /** Page size of each search request. */
    val limit: Int = 20
    var currentQuery: String = ""
    var currentPage: Int = 1
    var hasMore: Boolean = false
    var isLoading: Boolean = false
    var searchJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search_users, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        repo = SearchUsersRepository(requireContext())
        adapter = SearchUsersAdapter(ActionDispatcher2(this, 10))
        emptyView = view.findViewById(R.id.emptyView)
        loading = view.findViewById(R.id.loading)
        val list = view.findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy <= 0 || isLoading || !hasMore || currentQuery.isBlank()) return
                val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                if (last < adapter.items.size - 3) return
                val nextPage = currentPage + 1
                searchJob?.cancel()
                searchJob = viewLifecycleOwner.lifecycleScope.launch { searchUsersPageLoad(nextPage) }
            }
        })
    }

    /** Searches [query] from its first page; a blank query clears the results. */
    fun search(query: String) {
        if (view == null) return
        currentQuery = query
        searchJob?.cancel()
        if (query.isBlank()) {
            adapter.setItems(emptyList())
            hasMore = false
            hideLoading(false)
            return
        }
        searchJob = viewLifecycleOwner.lifecycleScope.launch { searchUsersInitialLoad() }
    }

    /** Hides the loading indicator; the empty message shows when [empty]. */
    fun hideLoading(empty: Boolean) {
        loading.visibility = View.GONE
        emptyView.setText(R.string.common_empty)
        emptyView.visibility = if (empty) View.VISIBLE else View.GONE
    }

    fun showEmptyState(@StringRes message: Int) {
        emptyView.setText(message)
        emptyView.visibility = View.VISIBLE
    }
}
