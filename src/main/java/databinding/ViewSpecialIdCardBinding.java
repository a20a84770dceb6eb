/*
 * Binds a view already inflated from the special id card layout and keeps its card root and the id
 * row's views in final fields that are set once.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.solvifen.app.R;

/**
 * Views of R.layout.view_special_id_card, bound from an inflated root.
 */
public final class ViewSpecialIdCardBinding {
    /**
     * Private and read only through getRoot.
     */
    private final CardView rootView;
    public final LinearLayout idContainer;
    public final TextView prefixText;
    public final TextView idText;
    public final ImageView copyIcon;
    public final View shimmer;

    private ViewSpecialIdCardBinding(CardView root, LinearLayout idContainer, TextView prefixText, TextView idText, ImageView copyIcon, View shimmer) {
        this.rootView = root;
        this.idContainer = idContainer;
        this.prefixText = prefixText;
        this.idText = idText;
        this.copyIcon = copyIcon;
        this.shimmer = shimmer;
    }

    public CardView getRoot() {
        return rootView;
    }

    /**
     * The only way to build an instance, since the constructor is private; the cast needs a
     * CardView, and a missing id leaves its field null because nothing checks it.
     */
    public static ViewSpecialIdCardBinding bind(View view) {
        return new ViewSpecialIdCardBinding((CardView) view,
                view.findViewById(R.id.idContainer),
                view.findViewById(R.id.prefixText),
                view.findViewById(R.id.idText),
                view.findViewById(R.id.copyIcon),
                view.findViewById(R.id.shimmer));
    }
}
