/*
 * Drives the selected-image grid in one of two modes fixed at construction. Create mode holds
 * plain Uris. Edit mode holds ImageSource values, each a URL or a Uri. setItems copies the raw
 * list and rebuilds a display list that ends with an add tile while under maxCount. It then diffs
 * the new list against the previous one with ImageDiffCallback and dispatches the changes. View
 * types, holders and bindings all branch on the same mode. Both callbacks are stored untyped and
 * cast back to the mode's concrete types when holders are created.
 */
package app.dynamic

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.dynamic.edit.EditAddItem
import app.dynamic.edit.EditAddViewHolder
import app.dynamic.edit.EditImageItem
import app.dynamic.edit.EditImageViewHolder
import app.dynamic.edit.EditListItem
import app.dynamic.edit.ImageSource
import app.dynamic.edit.UriImageSource
import app.dynamic.edit.UrlImageSource
import app.editpost.DynamicEditAction
import app.editpost.EditUriSelectionCallback
import app.profile.ui.ClickDispatcher
import app.recharge.agency.LedgerActionListener
import com.bumptech.glide.Glide
import com.solvifen.app.R

/**
 * The primary constructor is private, so mode is only ever 0 or 1 and always agrees with the
 * callback types given by the public constructors.
 */
class SelectedImageAdapter private constructor(
    val mode: Int,
    val maxCount: Int,
    val addClickCallback: () -> Any?,
    val removeClickCallback: (Any?) -> Any?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Used by the create screen: items passed to setItems must be Uris, and clicks go to the
     * create-screen action types.
     */
    constructor(
        maxCount: Int,
        addClickCallback: DynamicCreatePostAction,
        removeClickCallback: UriSelectionCallback,
    ) : this(MODE_CREATE, maxCount, addClickCallback, removeClickCallback)

    /**
     * Used by the edit screen: items passed to setItems must be ImageSource values. The literal 1
     * is the edit mode, and every branch treats any non-zero mode that way.
     */
    constructor(
        maxCount: Int,
        addClickCallback: DynamicEditAction,
        removeClickCallback: EditUriSelectionCallback,
    ) : this(1, maxCount, addClickCallback, removeClickCallback)

    /**
     * Holds the adapter's own copy of the caller's items. Later changes to the list the caller
     * passed in do not reach the grid until setItems is called again.
     */
    val rawItems = ArrayList<Any>()
    /**
     * This is built from the still-empty rawItems, so a fresh adapter shows only the add tile,
     * provided maxCount is above 0.
     */
    var displayItems: ArrayList<Any> =
        if (mode == MODE_CREATE) buildImageItems(rawItems) else buildMixedItems(rawItems)

    fun setItems(newItems: List<Any>) {
        // The old list is kept by reference. setItems replaces displayItems rather than mutating
        // it, so the diff sees both versions intact.
        val oldDisplayItems = displayItems
        rawItems.clear()
        rawItems.addAll(newItems)

        val newDisplayItems = if (mode == MODE_CREATE) {
            buildImageItems(rawItems)
        } else {
            buildMixedItems(rawItems)
        }
        val diffResult = DiffUtil.calculateDiff(
            ImageDiffCallback(oldDisplayItems, newDisplayItems, mode)
        )
        // The new list must be in place before dispatching, because the notifications make
        // RecyclerView call getItemCount and bind against it.
        displayItems = newDisplayItems
        diffResult.dispatchUpdatesTo(this)
    }

    fun buildImageItems(items: ArrayList<Any>): ArrayList<Any> {
        val result = ArrayList<Any>(items.size + 1)
        // This unchecked cast only fails when an element is read. A non-Uri item in create mode
        // throws ClassCastException here.
        for (uri in items as ArrayList<Uri>) {
            result.add(ImageItem(uri))
        }
        // For example, maxCount 9 with 3 uris gives 3 image cells plus the add tile, 4 in all.
        // With 9 uris there is no add tile.
        if (items.size < maxCount) {
            result.add(AddItem)
        }
        return result
    }

    fun buildMixedItems(items: ArrayList<Any>): ArrayList<Any> {
        val result = ArrayList<Any>(items.size + 1)
        for (src in items as ArrayList<ImageSource>) {
            // The prefix keeps a URL source and a Uri source with the same text from sharing a
            // key, which ImageDiffCallback uses as image identity.
            val key = when (src) {
                is UrlImageSource -> "url:${src.url}"
                is UriImageSource -> "uri:${src.uri}"
            }
            result.add(EditImageItem(src, key))
        }
        // The same rule as in create mode: the add tile appears only while fewer than maxCount
        // sources are held.
        if (items.size < maxCount) {
            result.add(EditAddItem)
        }
        return result
    }

    override fun getItemCount() = displayItems.size

    // View type 1 is the add tile, 0 is a selected image.
    override fun getItemViewType(position: Int): Int =
        if (mode == MODE_CREATE) {
            // Both branches cover every subtype of the cast type, and a display item of any other
            // type throws at the cast.
            when (displayItems[position] as UiItem) {
                is AddItem -> 1
                is ImageItem -> 0
            }
        } else {
            when (displayItems[position] as EditListItem) {
                is EditAddItem -> 1
                is EditImageItem -> 0
            }
        }

    /**
     * Both modes inflate the same two layouts. Only the holder class and the callback cast differ.
     * Any view type other than 1 becomes an image tile.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (mode == MODE_CREATE) {
            when (viewType) {
                1 -> {
                    val view =
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_add_image, parent, false)
                    AddImageViewHolder(
                        view,
                        addClickCallback as DynamicCreatePostAction
                    )
                }
                else -> {
                    val view =
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.item_selected_image,
                            parent,
                            false
                        )
                    ImageViewHolder(
                        view,
                        removeClickCallback as UriSelectionCallback
                    )
                }
            }
        } else {
            when (viewType) {
                1 -> {
                    val view =
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_add_image, parent, false)
                    EditAddViewHolder(
                        view,
                        addClickCallback as DynamicEditAction
                    )
                }
                else -> {
                    val view =
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.item_selected_image,
                            parent,
                            false
                        )
                    EditImageViewHolder(
                        view,
                        removeClickCallback as EditUriSelectionCallback
                    )
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (mode == MODE_CREATE) {
            when (holder) {
                is ImageViewHolder -> {
                    val item = displayItems[position] as ImageItem
                    val uri = item.uri

                    // Each bind starts a new Glide request for this ImageView, which replaces any
                    // earlier one when the holder is recycled.
                    Glide.with(holder.imageView)
                        .load(uri)
                        .into(holder.imageView)
                    // The listener is rebuilt on every bind and captures this item's uri, so a
                    // recycled holder removes the image it now shows.
                    holder.removeButton.setOnClickListener(
                        LedgerActionListener(holder, 16, uri)
                    )
                }

                is AddImageViewHolder -> {
                    // The add tile's whole cell is the click target, not a child view.
                    holder.itemView.setOnClickListener(ClickDispatcher(holder, 15))
                }
            }
        } else {
            when (holder) {
                is EditImageViewHolder -> {
                    val item = displayItems[position] as EditImageItem
                    val source = item.source
                    // The value is typed Any, so Glide receives a String for URL sources and a Uri
                    // for local ones.
                    val url: Any = when (source) {
                        is UrlImageSource -> source.url
                        is UriImageSource -> source.uri
                    }

                    Glide.with(holder.imageView)
                        .load(url)
                        .into(holder.imageView)
                    // The listener captures the ImageSource itself rather than its key, so the
                    // remove callback gets the same object that was in rawItems.
                    holder.removeButton.setOnClickListener(LedgerActionListener(holder, 17, source))
                }

                is EditAddViewHolder -> {
                    holder.itemView.setOnClickListener(ClickDispatcher(holder, 19))
                }
            }
        }
    }
}

private const val MODE_CREATE = 0
