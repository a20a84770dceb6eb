package app.country

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.entertainment.room.ViewActionHandler
import app.network.ApiClient
import app.network.ProfileApi
import app.onboarding.ProfileLambda
import app.ui.sheet.AppBottomSheetFragment
import app.util3.AppUtils.Companion.toCountryInfo
import app.voice.room.DispatchingTextWatcher
import app.voice.room.GiftAdapter
import app.voice.room.KeyboardDoneListener
import com.solvifen.app.R
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * The gateway's country picker sheet (VoiceChatUtils.showCountryPicker): the countries of the
 * arguments' mode for the user, the chosen and the suggested one first and marked (GiftAdapter's
 * country rows), searched by name, ISO code or area code (DispatchingTextWatcher 8). A tap hands the
 * country to [listener] and closes the sheet (ViewActionHandler 4). [profileCallback], when given,
 * keeps only the countries it accepts. The list is kept for the process for six hours, also as the
 * onboarding's country step loads it.
 */
class CountryPickerFragment : AppBottomSheetFragment() {
    var listener: CountryPickerListener? = null
    var profileCallback: ProfileLambda? = null

    internal val profileApi: ProfileApi
        get() = ApiClient.profileApi()

    val mode: String
        get() = arguments?.getString("arg_mode").orEmpty()

    /** The user the list is for; null (left out of the request) before anyone is signed in. */
    val userId: Int?
        get() = arguments?.getInt("arg_user_id", 0)?.takeIf { it > 0 }

    private val selectedCountryId: Int?
        get() = arguments?.getInt("arg_selected_country_id", 0)?.takeIf { it > 0 }

    private val suggestedCountryId: Int?
        get() = arguments?.getInt("arg_suggested_country_id", 0)?.takeIf { it > 0 }

    lateinit var adapter: GiftAdapter

    /** The countries the sheet offers, before a search narrows them. */
    var displayedCountries: List<GatewayCountryModel> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_gateway_country_picker, container, false)
        adapter = GiftAdapter(selectedCountryId, suggestedCountryId, ViewActionHandler(this, 4))
        val list = view.findViewById<RecyclerView>(R.id.rv_countries)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        val search = view.findViewById<EditText>(R.id.et_search)
        search.setOnEditorActionListener(KeyboardDoneListener(this))
        search.addTextChangedListener(DispatchingTextWatcher(this, 8))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val key = "$mode:$userId"
        val cached = cachedCountries
        val owner = cachedFor
        if (cached != null && owner != null && owner.first === cached && owner.second == key &&
            System.currentTimeMillis() - cacheTimestamp < CACHE_TTL_MS) {
            showCountries(cached)
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            val loaded = runCatching { ProfileLoader(this@CountryPickerFragment) }.getOrNull()
                ?.countries?.map { it.toCountryInfo() }.orEmpty()
            // An empty answer never overwrites the cache.
            if (loaded.isNotEmpty()) {
                cachedCountries = loaded
                cachedFor = loaded to key
                cacheTimestamp = System.currentTimeMillis()
            }
            showCountries(loaded)
        }
    }

    private fun showCountries(countries: List<GatewayCountryModel>) {
        val filter = profileCallback
        displayedCountries = if (filter == null) countries else countries.filter { filter(it) == true }
        adapter.submitList(prioritizeMatches(displayedCountries))
    }

    /** The chosen country first, then the suggested one, then the rest in their order. */
    fun prioritizeMatches(countries: List<GatewayCountryModel>): List<GatewayCountryModel> {
        val selected = selectedCountryId
        val suggested = suggestedCountryId
        return countries.sortedBy {
            when (it.id) {
                selected -> 0
                suggested -> 1
                else -> 2
            }
        }
    }

    /** The context whose language the country names are shown and searched in. */
    fun language() = requireContext()

    companion object {
        private const val CACHE_TTL_MS = 6 * 60 * 60 * 1000L

        @JvmField
        @Volatile
        var cachedCountries: List<GatewayCountryModel>? = null

        @JvmField
        @Volatile
        var cacheTimestamp: Long = 0L

        /** The cached list and the mode and user ("mode:userId") it was loaded for. */
        @JvmField
        @Volatile
        var cachedFor: Pair<List<GatewayCountryModel>, String>? = null

        /** The form names and the search are compared in: trimmed, lower case, without a leading plus. */
        @JvmStatic
        fun normalizeQuery(text: String): String = text.trim().lowercase(Locale.ROOT).removePrefix("+")

        @JvmStatic
        fun hideKeyboard(view: View) {
            view.clearFocus()
            view.context.getSystemService(InputMethodManager::class.java)
                ?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
