/*
 * Carries one LantaRenDeps2 reference in a final field and nothing else.
 */
package app.cybeza;

public final class LantaRenDepsHolder {
    public final LantaRenDeps2 deps;

    public LantaRenDepsHolder(LantaRenDeps2 deps) {
        this.deps = deps;
    }

}
