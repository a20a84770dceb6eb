/*
 * Stateless singleton attribution value: every Direct equals every other Direct, the hash is a
 * fixed constant, and it prints as "Direct".
 */
package app.agency;

public final class Direct implements Attribution {

    public static final Direct instance = new Direct();

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;

        if (!(obj instanceof Direct)) return false;

        return true;
    }
    @Override
    public final int hashCode() {
        return 2048747105;
    }

    @Override
    public final String toString() {
        return "Direct";
    }
}
