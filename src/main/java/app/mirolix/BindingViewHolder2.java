package app.mirolix;

/**
 * View holder that keeps the binding and uses its root view.
 */
public final class BindingViewHolder2 extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final b2.a_2 binding;

    public BindingViewHolder2(b2.a_2 viewBinding) {
        super(viewBinding.f());
        this.binding = viewBinding;
    }
}
