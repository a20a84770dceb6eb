/*
 * Keeps the found users in one list that setItems replaces whole and addItems extends at the end,
 * and tells RecyclerView which kind of change happened, so it either rebinds every row or inserts
 * only the new ones.
 */
package com.solvifen.app.feature.search.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.search.SearchUserModel
import app.search2.UserViewHolder
import app.vip.center.ActionDispatcher2
import com.solvifen.app.R

/** The users found by a search (SearchUsersFragment): one UserViewHolder row each. */
class SearchUsersAdapter(private val onItemClick: ActionDispatcher2) : RecyclerView.Adapter<UserViewHolder>() {

    val items = ArrayList<SearchUserModel>()

    /**
     * Every row is rebound, and an empty list clears the results.
     */
    fun setItems(users: List<SearchUserModel>) {
        items.clear()
        items.addAll(users)
        notifyDataSetChanged()
    }

    fun addItems(users: List<SearchUserModel>) {
        // Taken before adding: with 20 rows shown and 20 more arriving, positions 20 to 39 are
        // announced as inserted.
        val start = items.size
        items.addAll(users)
        notifyItemRangeInserted(start, users.size)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder =
        UserViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_user, parent, false), onItemClick)

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) = holder.bind(items[position])
}
