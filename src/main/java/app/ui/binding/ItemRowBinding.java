package app.ui.binding;

/**
 * A row's views held together: its root, its icon and its label, with the kind of row they make.
 * Callers cast each view to the type their layout gives it.
 */
public final class ItemRowBinding {
    public final Object root;
    public final Object icon;
    public final Object label;
    public final int kind;

    public ItemRowBinding(Object root, Object icon, Object label, int kind) {
        this.root = root;
        this.icon = icon;
        this.label = label;
        this.kind = kind;
    }
}
