/*
 * Refreshes the gift picker sheet by loading its data on the IO dispatcher. On success it stores
 * the catalog, category list and quantity options, shows the balance, selects a category and then
 * filters the grid. On failure it shows the empty view instead.
 */
package app.chat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

internal suspend fun app.chat.GiftPickerSheet.updateGiftPicker(count: Int) {
    val result = runCatching { withContext(Dispatchers.IO) { loadGiftPicker(count) } }
    // The sheet may have been detached while loading, and touching its views then would fail.
    if (!isAdded) return
    progress.visibility = android.view.View.GONE

    result.getOrNull()?.let { (catalog, typesAndPresets, diamonds) ->
        val (types, presets) = typesAndPresets
        allGifts = catalog

        val msgStyle = "c2c" == contextType
        // Only active, named types become categories, and the "c2c" context also drops type id 8.
        val snapshot = types
            .filter { it.status == 1 && !it.name.isNullOrBlank() }
            .filterNot { msgStyle && it.id == 8 }
        giftsSnapshot = snapshot

        val presetNums = presets.map { it.num }.filter { it > 0 }.toList()
        // Non-positive presets are dropped, and an empty result keeps the existing quantity
        // options.
        if (presetNums.isNotEmpty()) quantityOptions = presetNums

        if (diamonds != null) {
            // Groups digits with dots, so 1234567 becomes "1.234.567".
            val f = DecimalFormat("#,###", DecimalFormatSymbols(Locale.US).apply { groupingSeparator = '.' })
            tvBalance.text = app.helpers.AppHelpers.normalizeArabicDigits(f.format(diamonds))
        }

        // Replace the category strip's items.
        categoriesAdapter.setData(giftsSnapshot)
        rvCategories.visibility = if (!snapshot.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE

        // Select the first category that has gifts in the catalog.
        selectedType = snapshot
            .firstOrNull { t -> allGifts.any { it.type == t.id } }
            ?.id
        val prevSel = categoriesAdapter.getSelectedId()
        // The old and new rows are redrawn only when the selection actually changes.
        if (prevSel != selectedType) {
            categoriesAdapter.setSelectedId(selectedType)
            categoriesAdapter.notifyChanged(prevSel)
            categoriesAdapter.notifyChanged(selectedType)
        }
        filterGifts()
    }

    result.exceptionOrNull()?.let { empty.visibility = android.view.View.VISIBLE }
}
