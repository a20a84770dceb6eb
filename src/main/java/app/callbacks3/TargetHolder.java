package app.callbacks3;

/**
 * Holds the object a mode-switched callback works on (IntSupplier reads its target as the room's
 * LantaRenDeps).
 */
public final class TargetHolder {
    public final Object target;

    public TargetHolder(Object target) {
        this.target = target;
    }
}
