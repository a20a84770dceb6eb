package app.dynamic.edit

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.editpost.DynamicEditAction

/** The add tile of the edit form's grid; the adapter wires the click in onBindViewHolder. */
class EditAddViewHolder(
    itemView: View,
    val addClickListener: DynamicEditAction,
) : RecyclerView.ViewHolder(itemView)
