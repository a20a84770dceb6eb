/*
 * Sets up the frames tab's grid of three columns with even spacing, converting the dp gap to
 * pixels first.
 */
package app.caldelia

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.refresh.GridSpacingItemDecoration

/** The frames tab's list set-up. */
object MathUtils {
    /** Three cards a row showing [adapter], [spacingDp] apart. */
    fun setupList(binding: AgencyPicker, context: Context, adapter: RecyclerView.Adapter<*>, spacingDp: Int) {
        // Truncates toward zero: 5 dp at density 2.75 gives 13.75, so 13 px.
        val spacing = (spacingDp * context.resources.displayMetrics.density).toInt()
        binding.recyclerView.layoutManager = GridLayoutManager(context, 3)
        binding.recyclerView.addItemDecoration(GridSpacingItemDecoration(3, spacing))
        binding.recyclerView.adapter = adapter
    }
}
