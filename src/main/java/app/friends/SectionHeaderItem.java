/*
 * List entry for a section header that carries only its RelationSection.
 */
package app.friends;

public final class SectionHeaderItem extends RelationListItem {
	public final RelationSection section;

	public SectionHeaderItem(RelationSection relationSection) {
		this.section = relationSection;
	}

	@Override
	public final String describe() {
		return "header:" + this.section;
	}

	@Override
	public final boolean equals(final Object o) {
		// Equality and hashCode use only the section, so two headers for the same section are
		// equal.
		return this == o || (o instanceof SectionHeaderItem && this.section == ((SectionHeaderItem) o).section);
	}

	@Override
	public final int hashCode() {
		return this.section.hashCode();
	}

	@Override
	public final String toString() {
		return "Header(section=" + this.section + ")";
	}
}
