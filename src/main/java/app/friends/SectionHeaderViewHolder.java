/*
 * Holder for a section header row; the binding's root becomes itemView, and the binding is kept
 * for onBindViewHolder.
 */
package app.friends;


import androidx.recyclerview.widget.RecyclerView;
import app.ui.binding.DetailRowBinding;

public final class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
	public final DetailRowBinding binding;

	public SectionHeaderViewHolder(DetailRowBinding binding) {
		super(binding.root);
		this.binding = binding;
	}
}
