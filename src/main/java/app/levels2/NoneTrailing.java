package app.levels2;

/**
 * Stateless Trailing variant printed as None: every NoneTrailing equals every other, so hashCode
 * returns one fixed constant.
 */
public final class NoneTrailing extends Trailing {
    public static final NoneTrailing INSTANCE = new NoneTrailing();

    public NoneTrailing() {
        super();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Accepts any NoneTrailing, not only INSTANCE, so a newly constructed one still equals the
        // shared instance.
        return !(obj instanceof NoneTrailing) ? false : true;
    }

    @Override
    public final int hashCode() {
        return 806209133;
    }

    @Override
    public final String toString() {
        return "None";
    }
}
