/*
 * Shows a bottom sheet holding a search field and a three-column grid of countries, which opens
 * fully expanded and is capped at 85% of the screen height. onCreateView builds the adapter and
 * grid, attaches a text watcher that receives this fragment, the app locale and the no-results
 * view, and then fills the grid once with an empty query. filterCountries rebuilds the whole item
 * list from countries on each call and hands it to the adapter, so the adapter must exist before
 * the first call.
 */
package app.chat2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.MultiAdapter
import app.voice.room.GiftAdapter
import app.callbacks2.LambdaDispatcher
import app.country.GatewayCountryModel
import app.ui.sheet.AppBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.vip.center.VipSearchWatcher
import app.lantaren.chat.GridSpacingDecoration
import com.solvifen.app.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.locale.LocaleUtil
import java.util.Locale

class CountryPickerDialogFragment : AppBottomSheetFragment() {
    internal lateinit var adapter: GiftAdapter
    internal var binding: MultiAdapter? = null
    /**
     * This is the full unfiltered list, and filterCountries only reads it. While it is empty, the
     * grid shows just the default item and the no-results text is visible.
     */
    internal var countries: List<GatewayCountryModel> = emptyList()
    /**
     * This is read once, when the adapter is built, so assigning it later does not change the
     * adapter.
     */
    internal var selectedCode: Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_country_picker, container, false)
        val rv = view.findViewById<RecyclerView>(R.id.rv_countries)
        val tvNoResults = view.findViewById<TextView>(R.id.tv_no_results)
        val etSearch = view.findViewById<EditText>(R.id.et_search)
        view.findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
        adapter = GiftAdapter(selectedCode, LambdaDispatcher(this, 17))
        val layoutManager = GridLayoutManager(requireContext(), 3)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Position 0 spans all three columns. It holds the default item when the query is
            // blank, or the section header otherwise.
            override fun getSpanSize(position: Int): Int = if (position == 0) 3 else 1
        }
        rv.layoutManager = layoutManager
        rv.itemAnimator = null
        // Converts 6dp to pixels, rounding to the nearest pixel. For example, at density 2.75 the
        // result is 16.5 + 0.5, which truncates to 17.
        val spacing = (6f * resources.displayMetrics.density + 0.5f).toInt()
        rv.addItemDecoration(GridSpacingDecoration(spacing, 4))
        rv.adapter = adapter
        val currentLang = LocaleUtil.getAppLocale(requireContext())
        etSearch.addTextChangedListener(VipSearchWatcher(this, currentLang, tvNoResults, 2))
        filterCountries(currentLang, tvNoResults, "")
        return view
    }

    override fun onStart() {
        super.onStart()
        // If the dialog is not a BottomSheetDialog, the sheet is left at its defaults.
        val dialog = dialog as? BottomSheetDialog ?: return
        val sheet = dialog.behavior
        val screenHeight = resources.displayMetrics.heightPixels
        sheet.maxHeight = (screenHeight * 0.85f).toInt()
        sheet.skipCollapsed = true
        sheet.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun getTheme(): Int = R.style.AppLiveRoomBottomSheet

    internal fun filterCountries(locale: Locale, tvNoResults: TextView, query: String) {
        var result: List<GatewayCountryModel> = countries
        // The query and every candidate name go through the same normalizeArabic call, so both are
        // compared in the same form. The match is case-sensitive. A query that is empty after
        // normalization keeps the full list.
        val normalizedQuery = HomeRoomCache2.normalizeArabic(query)
        if (normalizedQuery.isNotEmpty()) {
            val filtered = ArrayList<GatewayCountryModel>()
            for (country in countries) {
                val iso2 = country.iso2.trim()
                // For a two-character code, this is the display name in the given locale. Any
                // other code contributes an empty string.
                val englishDisplayName = if (iso2.length == 2) Locale("", iso2).getDisplayCountry(locale) else ""
                val sequence = listOf(country.nameAr, country.nameEn, englishDisplayName)

                // The loop stops at the first name that matches, so a country that matches several
                // names is added only once.
                val its = sequence.iterator()
                while (true) {
                    if (!its.hasNext()) break
                    val candidate = its.next()
                    if (!HomeRoomCache2.normalizeArabic(candidate).contains(normalizedQuery, false)) continue
                    filtered.add(country)
                    break
                }
            }
            result = filtered
        }
        val adapter = adapter
        // The default item depends on the raw query being blank, not on the normalized one.
        val isBlank = query.isBlank()
        // The extra two slots cover the default item and the section header.
        val items = ArrayList<Any>(result.size + 2)
        if (isBlank) {
            items.add(adapter.defaultItem)
        }
        if (result.isNotEmpty()) {
            items.add(adapter.sectionHeader)
        }
        items.addAll(result)
        adapter.items = items
        adapter.refreshItems()
        tvNoResults.visibility = if (result.isNotEmpty()) View.GONE else View.VISIBLE
    }

    companion object {
        private val SEMI_BOLD_TYPEFACE = HomeRoomCache2.typefaceOfWeight(700)
        private val EXTRA_BOLD_TYPEFACE = HomeRoomCache2.typefaceOfWeight(800)
        private val BLACK_TYPEFACE = HomeRoomCache2.typefaceOfWeight(900)
    }
}
