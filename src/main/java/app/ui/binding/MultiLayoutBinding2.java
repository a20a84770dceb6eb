/*
 * Holds one layout shape's widgets as public final fields, filled once by the sole constructor,
 * which stamps variant 0. Most fields are widened to View, ViewGroup or Object, so a field can
 * carry a concrete type that differs from what its name suggests. Parameters map to fields by
 * position, not by name, so a reader must trace which argument landed where before casting any
 * field.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.solvifen.app.core.ui.PullRefreshLayout;
import com.solvifen.app.core.ui.userid.UserIdBadgeView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * MultiLayoutBinding's variant 0: no file builds it, and it reads AppBarState and AllPeriodsFilter
 * of another version, which stand nowhere in this package. Kept out of the build, under its own name so the two never meet.
 */
public final class MultiLayoutBinding2 {
    /**
     * Always 0, because the only constructor sets it and the field is final.
     */
    public final int variant;
    public final ViewGroup root;
    public final View layoutA;
    public final ImageView iconA;
    public final View iconB;
    public final ImageView iconC;

    public final TextView titleA;
    public final TextView textB;
    public final TextView textD;
    public final TextView textE;
    public final TextView textF;
    public final TextView textG;
    /**
     * Holds the inner ConstraintLayout argument, which is a different object from the root
     * ConstraintLayout stored in userBadge.
     */
    public final View viewA;
    public final Object textA;
    /**
     * Holds the PullRefreshLayout argument, not a text view, and the View type hides this from the
     * compiler.
     */
    public final View titleB;
    public final View iconE;
    public final ImageView iconD;
    public final View viewB;
    public final View viewC;
    public final View layoutB;
    public final Object layoutC;
    public final Object editText;
    public final View rowE;
    public final LinearLayout rowD;
    public final LinearLayout rowA;
    public final LinearLayout rowB;
    public final LinearLayout rowC;
    public final ViewGroup rowG;
    /**
     * Holds the ShapeableImageView argument, widened to View, so image calls need a cast to
     * ShapeableImageView.
     */
    public final View iconView;
    public final Object rowF;
    public final View userBadge;
    public final TextView textC;
    /**
     * Holds the ProgressBar argument, widened to View, so casting it to RecyclerView would throw
     * ClassCastException; cast it to ProgressBar instead.
     */
    public final View listView;

    /**
     * Variant 0: the real root ConstraintLayout is kept in userBadge, while root holds the content
     * FrameLayout; getView relies on this swap.
     */
    public MultiLayoutBinding2(ConstraintLayout root, ImageView imageView, LinearLayout linearLayout, LinearLayout linearLayout2, ConstraintLayout constraintLayout, ImageView imageView2, TextView textView, ShapeableImageView shapeableImageView, ImageView imageView3, ImageView imageView4, ImageView imageView5, View view, View view2, LinearLayout landscapeContainer, FrameLayout contentView, ProgressBar progressBar, LinearLayout linearLayout7, FrameLayout bannerSpace, AppBarState appBarState, LinearLayout actionView, ScrollView scrollView, LinearLayout container, AllPeriodsFilter allPeriodsFilter, AllPeriodsFilter allPeriodsFilter2, AllPeriodsFilter allPeriodsFilter3, PullRefreshLayout pullRefreshLayout, TextView view3, TextView view4, TextView view5, TextView view6, TextView view7, TextView timerView) {
        this.variant = 0;
        this.userBadge = root;
        this.iconA = imageView;
        this.rowA = linearLayout;
        this.rowB = linearLayout2;
        this.viewA = constraintLayout;
        this.iconB = imageView2;
        this.titleA = textView;
        this.iconView = shapeableImageView;
        this.iconC = imageView3;
        this.iconD = imageView4;
        this.iconE = imageView5;
        this.viewB = view;
        this.viewC = view2;
        this.rowC = landscapeContainer;
        this.root = contentView;
        this.listView = progressBar;
        this.rowD = linearLayout7;
        this.layoutA = bannerSpace;
        // textA, layoutC, editText and rowF are Object-typed because here they hold AppBarState
        // and AllPeriodsFilter values, not views.
        this.textA = appBarState;
        this.rowE = actionView;
        this.layoutB = scrollView;
        this.rowG = container;
        this.layoutC = allPeriodsFilter;
        this.editText = allPeriodsFilter2;
        this.rowF = allPeriodsFilter3;
        this.titleB = pullRefreshLayout;
        // The six trailing TextViews fill textB to textG in parameter order: view3 goes to textB,
        // view4 to textC and so on, with timerView going to textG, even though textC is declared
        // far from the others.
        this.textB = view3;
        this.textC = view4;
        this.textD = view5;
        this.textE = view6;
        this.textF = view7;
        this.textG = timerView;
    }
}
