/*
 * RecyclerView holder whose item view is the root of the given ViewBinding, which it keeps in the
 * binding field.
 */
package app.mirolix;

public final class BindingViewHolder2 extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final androidx.viewbinding.ViewBinding binding;

    public BindingViewHolder2(androidx.viewbinding.ViewBinding viewBinding) {
        super(viewBinding.getRoot());
        this.binding = viewBinding;
    }
}
