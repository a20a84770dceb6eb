/*
 * Holds direct references to the views of one screen, so code can reach them without repeated
 * lookups. A caller finds each view and passes all sixty to the constructor in a fixed order. Code
 * then reads the public final fields, and getView() returns the outer LinearLayout to whoever
 * attaches the screen. Several fields are nested binding objects rather than views, so the views
 * inside them are reached through those objects. No lookup or validation happens in this class.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.solvifen.app.feature.dordemex.ui.common.DordeMexSkeletonLayout;
import com.google.android.material.slider.Slider;

import app.dispatch4.ComponentHolder;
import app.dispatch4.ToolbarBinding;
import app.ui.core.ViewProvider;

public final class DordeMexBinding implements ViewProvider {
    /**
     * getView() returns this field and reads no other, so the caller must pass the outermost view
     * of the screen here, not an inner layout.
     */
    public final LinearLayout rootLayout;
    public final LinearLayout linearLayout1;
    public final ImageView imageView1;
    /**
     * This is a nested binding object, not a View, so read its own fields to reach the row's
     * views. The same holds for header1, header2, header3, tripleText1, tripleText2, avatar1,
     * avatar2, toolbar and imageTextRow.
     */
    public final AvatarRowBinding avatarRow;
    public final TextView textView1;
    public final ImageView imageView2;
    public final ImageView imageView3;
    public final HeaderBinding header1;
    public final TextView textView2;
    public final TextView textView3;
    public final LinearLayout linearLayout2;
    public final LinearLayout linearLayout3;
    public final TextView textView4;
    public final TextView textView5;
    public final LinearLayout linearLayout4;
    public final TextView textView6;
    public final TextView textView7;
    public final TripleTextBinding tripleText1;
    public final LinearLayout linearLayout5;
    public final TextView textView8;
    public final TripleTextBinding tripleText2;
    public final AvatarBinding avatar1;
    public final LinearLayout linearLayout6;
    public final HeaderBinding header2;
    public final ImageView imageView4;
    public final TextView textView9;
    public final TextView textView10;
    public final TextView textView11;
    public final AvatarBinding avatar2;
    public final ToolbarBinding toolbar;
    public final TextView textView12;
    public final TextView textView13;
    public final TextView textView14;
    public final LinearLayout linearLayout7;
    public final LinearLayout linearLayout8;
    public final LinearLayout linearLayout9;
    public final TextView textView15;
    public final HeaderBinding header3;
    public final TextView textView16;
    public final TextView textView17;
    public final LinearLayout linearLayout10;
    public final TextView textView18;
    public final LinearLayout linearLayout11;
    public final TextView textView19;
    public final LinearLayout linearLayout12;
    /**
     * Typed as the feature's own layout class rather than a plain ViewGroup, so its methods can be
     * called without a cast.
     */
    public final DordeMexSkeletonLayout skeletonLayout;
    public final TextView textView20;
    public final TextView textView21;
    public final TextView textView22;
    public final LinearLayout linearLayout13;
    public final NestedScrollView scrollView;
    public final ComponentHolder componentHolder;
    public final TextView textView23;
    /**
     * A Material Components slider. Nothing here adds listeners to it, so whoever holds the
     * binding must attach any value-change handling.
     */
    public final Slider slider;
    public final TextView textView24;
    public final TextView textView25;
    public final TextView textView26;
    public final LinearLayout linearLayout14;
    public final LinearLayout linearLayout15;
    public final ImageTextRowBinding imageTextRow;

    /**
     * Arguments are matched by position only. Twenty-six TextView and sixteen LinearLayout
     * parameters share a type, so swapping two of them still compiles but leaves fields pointing
     * at the wrong views. Keep each call in step with this parameter list. No argument is
     * null-checked, so a null argument becomes a null final field that cannot be replaced later.
     */
    public DordeMexBinding(LinearLayout rootLayout, LinearLayout linearLayout1, ImageView imageView1,
            AvatarRowBinding avatarRow, TextView textView1, ImageView imageView2, ImageView imageView3,
            HeaderBinding header1, TextView textView2, TextView textView3, LinearLayout linearLayout2,
            LinearLayout linearLayout3, TextView textView4, TextView textView5, LinearLayout linearLayout4,
            TextView textView6, TextView textView7, TripleTextBinding tripleText1, LinearLayout linearLayout5,
            TextView textView8, TripleTextBinding tripleText2, AvatarBinding avatar1, LinearLayout linearLayout6,
            HeaderBinding header2, ImageView imageView4, TextView textView9, TextView textView10, TextView textView11,
            AvatarBinding avatar2, ToolbarBinding toolbar, TextView textView12, TextView textView13,
            TextView textView14, LinearLayout linearLayout7, LinearLayout linearLayout8, LinearLayout linearLayout9,
            TextView textView15, HeaderBinding header3, TextView textView16, TextView textView17,
            LinearLayout linearLayout10, TextView textView18, LinearLayout linearLayout11, TextView textView19,
            LinearLayout linearLayout12, DordeMexSkeletonLayout skeletonLayout, TextView textView20,
            TextView textView21, TextView textView22, LinearLayout linearLayout13, NestedScrollView scrollView,
            ComponentHolder componentHolder, TextView textView23, Slider slider, TextView textView24,
            TextView textView25, TextView textView26, LinearLayout linearLayout14, LinearLayout linearLayout15,
            ImageTextRowBinding imageTextRow) {
        this.rootLayout = rootLayout;
        this.linearLayout1 = linearLayout1;
        this.imageView1 = imageView1;
        this.avatarRow = avatarRow;
        this.textView1 = textView1;
        this.imageView2 = imageView2;
        this.imageView3 = imageView3;
        this.header1 = header1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.linearLayout2 = linearLayout2;
        this.linearLayout3 = linearLayout3;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.linearLayout4 = linearLayout4;
        this.textView6 = textView6;
        this.textView7 = textView7;
        this.tripleText1 = tripleText1;
        this.linearLayout5 = linearLayout5;
        this.textView8 = textView8;
        this.tripleText2 = tripleText2;
        this.avatar1 = avatar1;
        this.linearLayout6 = linearLayout6;
        this.header2 = header2;
        this.imageView4 = imageView4;
        this.textView9 = textView9;
        this.textView10 = textView10;
        this.textView11 = textView11;
        this.avatar2 = avatar2;
        this.toolbar = toolbar;
        this.textView12 = textView12;
        this.textView13 = textView13;
        this.textView14 = textView14;
        this.linearLayout7 = linearLayout7;
        this.linearLayout8 = linearLayout8;
        this.linearLayout9 = linearLayout9;
        this.textView15 = textView15;
        this.header3 = header3;
        this.textView16 = textView16;
        this.textView17 = textView17;
        this.linearLayout10 = linearLayout10;
        this.textView18 = textView18;
        this.linearLayout11 = linearLayout11;
        this.textView19 = textView19;
        this.linearLayout12 = linearLayout12;
        this.skeletonLayout = skeletonLayout;
        this.textView20 = textView20;
        this.textView21 = textView21;
        this.textView22 = textView22;
        this.linearLayout13 = linearLayout13;
        this.scrollView = scrollView;
        this.componentHolder = componentHolder;
        this.textView23 = textView23;
        this.slider = slider;
        this.textView24 = textView24;
        this.textView25 = textView25;
        this.textView26 = textView26;
        this.linearLayout14 = linearLayout14;
        this.linearLayout15 = linearLayout15;
        this.imageTextRow = imageTextRow;
    }

    /**
     * Returns the same object on every call, because the final root field is fixed when the
     * binding is built.
     */
    @Override
    public final View getView() {
        return this.rootLayout;
    }
}
