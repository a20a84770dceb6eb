/*
 * ListState for the list footer, carrying a failed flag. equals and hashCode tell failed from not
 * failed.
 */
package app.mirolix;

public final class FooterState implements ListState {
    public final boolean failed;

    public FooterState(boolean z) {
        this.failed = z;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof FooterState) {
            return this.failed == ((FooterState) obj).failed;
        }
        return false;
    }

    @Override // app.mirolix.ListState
    public final String getKey() {
        // The key stays "footer" in both cases, so a footer that switches between failed and not
        // keeps the same key, and only equals tells the two apart.
        return "footer";
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.failed);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Footer(failed=");
        return sb.append(this.failed).append(")").toString();
    }
}
