/*
 * RecyclerView adapter with at most one row: getItemCount reports 1 while visible is true and 0
 * otherwise, every row has the same view type, and binding does nothing, so the card shows only
 * its inflated layout.
 */
package app.chat2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.audience.RecyclerItemHolder;

/**
 * Adapter that displays either a placeholder card or nothing.
 */
public final class PlaceholderAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter {

    /**
     * After this flag changes, the RecyclerView has to be notified for the row to appear or
     * vanish; setting the field alone triggers no notification.
     */
    public boolean visible = false;

    @Override
    public int getItemCount() {
        return visible ? 1 : 0;
    }

    private static final int TYPE_PLACEHOLDER = 2201;

    @Override
    public int getItemViewType(int position) {
        return TYPE_PLACEHOLDER;
    }

    @Override
    public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                                                                           .inflate(
                                                                                                   com.solvifen.app.R.layout.item_conversciconconversclassation_card,
                                                                                                   parent,
                                                                                                   false);
        // The card's content is clipped to its outline, and the soft card shadow spec is stored on
        // the view under the shadow_spec_tag key.
        view.setClipToOutline(true);
        view.setTag(com.solvifen.app.R.id.shadow_spec_tag,
                    ShadowDrawable.CARD_SHADOW_SOFT);
        return new RecyclerItemHolder(view);
    }

    @Override
    public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
        // Nothing to bind.
    }
}
