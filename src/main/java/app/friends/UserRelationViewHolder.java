/*
 * Holder for a relation row that keeps its binding and the subtitle's original text color.
 */
package app.friends;


import androidx.recyclerview.widget.RecyclerView;
import android.widget.FrameLayout;

import app.ui.binding.MultiStateBinding;

public final class UserRelationViewHolder extends RecyclerView.ViewHolder {
	public final MultiStateBinding binding;
	public final int defaultTextColor;

	public UserRelationViewHolder(MultiStateBinding binding) {
		super((FrameLayout) binding.rootView);
		this.binding = binding;
		// Read once at construction, before any bind restyles the text.
		this.defaultTextColor = binding.subtitleText.getCurrentTextColor();
	}
}
