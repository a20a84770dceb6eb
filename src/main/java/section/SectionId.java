package section;

/**
 * Keyed wrapper around an int title. Its key is "s" followed by the number, so title 42 gives key
 * s42, and equality and hashing use only the title.
 */
public final class SectionId implements Keyed {
    public final int title;

    public SectionId(int title) {
        this.title = title;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SectionId)) {
            return false;
        }
        SectionId sectionId = (SectionId) obj;
        return this.title == sectionId.title;
    }

    @Override
    public final String getKey() {
        // Different titles always give different keys, because each int has a single decimal form;
        // negative titles keep their minus sign, as in s-3.
        return "s" + this.title;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.title);
    }

    @Override
    public final String toString() {
        return new StringBuilder("Section(title=").append(this.title).append(")").toString();
    }
}
