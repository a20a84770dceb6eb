package app.family.ui

import androidx.viewbinding.ViewBindings
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import app.audience.AudienceDiffCallback
import app.binding.ItemRowBinding
import app.callbacks2.LambdaDispatcher
import app.chat2.DispatchClickListener
import app.text.NicknameFormatter
import app.util4.ImageLoader
import com.solvifen.app.R
import com.solvifen.app.core.network.model.FamilyRankItemDto

/**
 * Lists family rank rows. A tap on a row passes that row's item to the listener.
 */
class FamilyRankAdapter(
    val listener: LambdaDispatcher
) : ListAdapter<FamilyRankItemDto, InitCoroutine>(DIFF_CALLBACK) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InitCoroutine {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_family_rank, parent, false)
        // The id last assigned names the child that could not be found.
        var missingId = R.id.iv_arrow
        // The arrow, logo, meta and name views are looked up in that order. missingId moves on
        // only after a lookup succeeds. The arrow is required but is not kept in the binding.
        if (ViewBindings.findChildViewById<ImageView>(view, R.id.iv_arrow) != null) {
            missingId = R.id.iv_logo
            val logoView = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_logo)
            if (logoView != null) {
                missingId = R.id.tv_meta
                val metaText = ViewBindings.findChildViewById<TextView>(view, R.id.tv_meta)
                if (metaText != null) {
                    missingId = R.id.tv_name
                    val nameText = ViewBindings.findChildViewById<TextView>(view, R.id.tv_name)
                    if (nameText != null) {
                        val binding = ItemRowBinding(view as ConstraintLayout, logoView, metaText, nameText, 7)
                        return InitCoroutine(this, binding)
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        // Fails at once, naming the first absent view, rather than binding a partial row.
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onBindViewHolder(holder: InitCoroutine, position: Int) {
        val item = getItem(position)
        val binding = holder.binding
        val context = binding.root.context

        val parsedName = NicknameFormatter.decodeText(item.name).trim()
        // A name that is empty after decoding and trimming falls back to the id, e.g. "Family
        // #42".
        val safeName = if (parsedName.isEmpty()) "Family #${item.family_id}" else parsedName
        binding.title.text = safeName

        binding.subtitle.text = context.getString(
            R.string.family_rank_meta_pair,
            context.getString(R.string.family_rank_meta_format, item.family_id.toString()),
            context.getString(R.string.family_level_value, item.family_level.coerceIn(1, 5))
        )

        ImageLoader.loadImage(binding.image, item.logo, R.drawable.ic_profile_placeholder)

        // The listener is replaced on every bind, so a recycled row reports its current item.
        binding.root.setOnClickListener(DispatchClickListener(holder.listener, 20, item))
    }

    companion object {
        val DIFF_CALLBACK = AudienceDiffCallback(18)
    }
}
