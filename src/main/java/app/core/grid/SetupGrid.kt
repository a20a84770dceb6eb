package app.core.grid

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.databinding.ActivityAgencyRulesBinding

/** The look screen's bubble tabs: their grid, three cards a row, showing [adapter]. */
fun ActivityAgencyRulesBinding.setupGrid(context: Context, adapter: RecyclerView.Adapter<*>) {
    val grid = recyclerView as RecyclerView
    grid.layoutManager = GridLayoutManager(context, 3)
    grid.adapter = adapter
}
