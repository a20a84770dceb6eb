package app.friends;

import recycler.BaseViewHolder;

import app.ui.binding.DetailRowBinding;

/**
 * Holder for a section title and subtitle.
 */
public final class SectionHeaderViewHolder extends BaseViewHolder {
	public final DetailRowBinding binding;

	public SectionHeaderViewHolder(DetailRowBinding binding) {
		super(binding.root);
		this.binding = binding;
	}
}
