/*
 * Shows a searchable country picker in a bottom sheet. onCreateView builds the adapter from
 * whatever list is already loaded, which is empty the first time; onViewCreated then loads every
 * country off the main thread and applies the current search text through filterCountries.
 * filterCountries must only run after onCreateView, because it reads the lateinit adapter and
 * throws otherwise. Each filtering pass diffs the old and new lists so the RecyclerView updates
 * only changed rows. onCountryPicked holds an optional callback for a chosen country.
 */
package login

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.broker.agency.EditorActionHandler
import app.entertainment.room.ViewActionHandler
import app.ui.sheet.AppBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.voice.room.DialogShowListener
import app.voice.room.DispatchingTextWatcher
import app.voice.room.ItemDiffCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FilterController : AppBottomSheetFragment() {
    var onCountryPicked: ((CountryInfo) -> Unit)? = null
    private var countries: List<CountryInfo> = emptyList()
    private lateinit var adapter: CountryListAdapter

    override fun getTheme(): Int = com.solvifen.app.R.style.AppDialog_BottomSheet

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme).apply {
            setOnShowListener(DialogShowListener(this, 8))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = com.solvifen.app.R.layout.component_content_filter

        val view = inflater.inflate(binding, container, false)
        val recyclerView = view.findViewById<RecyclerView>(com.solvifen.app.R.id.searchedItemsListView)
        val searchEditText = view.findViewById<EditText>(com.solvifen.app.R.id.idMoreBtn)

        // On the first view countries is still empty; if the view is recreated after loading, the
        // adapter starts from the loaded list.
        adapter = CountryListAdapter(countries, ViewActionHandler(this, 6))
        
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        recyclerView.adapter = adapter

        // Search Listener
        searchEditText.setOnEditorActionListener(EditorActionHandler(requireDialog().window!!, 15))
        searchEditText.addTextChangedListener(DispatchingTextWatcher(this, 9))

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Load the country list off the main thread, then show it filtered by the current query
        val appContext = requireContext().applicationContext
        val searchEditText = view.findViewById<EditText>(com.solvifen.app.R.id.idMoreBtn)
        // The viewLifecycleOwner scope is cancelled when the view is destroyed, so a late result
        // never reaches a dead adapter; only the application context is used by the background
        // work.
        viewLifecycleOwner.lifecycleScope.launch {
            countries = withContext(Dispatchers.Default) {
                CountryResolver.getCountries(appContext)
            }
            filterCountries(searchEditText.text?.toString() ?: "")
        }
    }

    fun filterCountries(query: String) {
        // Matching ignores case and surrounding spaces: " us " becomes "us", which matches iso
        // code "US" and any name containing "us". Dial codes are matched as typed, so "44" finds
        // "+44". A blank query shows the full list.
        val lowerQuery = query.trim().lowercase()
        val filtered = if (lowerQuery.isEmpty()) {
            countries
        } else {
            countries.filter { country ->
                country.name.lowercase().contains(lowerQuery) ||
                country.dialCode.contains(lowerQuery) ||
                country.isoCode.lowercase().contains(lowerQuery)
            }
        }
        // The diff is computed against the old items before they are replaced, and items are
        // swapped before dispatchUpdatesTo so the adapter binds the new rows.
        val oldItems = adapter.items
        val diffCallback = ItemDiffCallback(oldItems, filtered, 9)
        val diffResult = androidx.recyclerview.widget.DiffUtil.calculateDiff(diffCallback)
        adapter.items = filtered
        diffResult.dispatchUpdatesTo(adapter)
    }
}
