package app.family.ui

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import support.SqlCipherLoader

/**
 * Row holder for FamilyListAdapter's rank mode: the kind-6 binding and the adapter whose click
 * callback the row reports to.
 */
class BooleanProvider(
    @JvmField val parent: FamilyListAdapter,
    @JvmField val binding: SqlCipherLoader,
) : RecyclerView.ViewHolder(binding.root as ConstraintLayout)
