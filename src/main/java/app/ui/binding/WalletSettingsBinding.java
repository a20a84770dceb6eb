/*
 * Gives two layouts one ViewBinding type, with variant recording which constructor filled the
 * fields. Each constructor assigns every final field. Where the layouts put different widgets
 * under one field, the field is typed View or Object. inflate inflates
 * sheet_recharge_agency_convert, finds its views by id and passes them to the variant 1
 * constructor. The getters cast the stored fields back to that constructor's widget types, and
 * getRoot returns rootLayout for either variant.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.widget.NestedScrollView;
import com.solvifen.app.R;
import androidx.viewbinding.ViewBinding;

import com.solvifen.app.core.ui.PullRefreshLayout;
import com.google.android.material.button.MaterialButton;

/** Two layouts share this class; {@code variant} tells which constructor filled it. */
public final class WalletSettingsBinding implements ViewBinding {
    /**
     * 0 comes from the constructor taking a PullRefreshLayout, 1 from the one taking ImageButtons.
     * The field is final, so it never changes after construction.
     */
    public final int variant;
    public final LinearLayout rootLayout;
    /**
     * Slots typed View hold a different widget in each variant. For example, thirdSlot is a
     * FrameLayout in variant 0 and a MaterialButton in variant 1.
     */
    public final View thirdSlot;
    public final View seventhSlot;
    public final View eighthSlot;
    public final TextView firstText;
    public final View fourthSlot;
    public final TextView secondText;
    public final View tenthSlot;
    public final LinearLayout bodyRow;
    public final View fifthSlot;
    public final View sixthSlot;
    public final View ninthSlot;
    public final TextView thirdText;
    public final TextView fourthText;
    public final View eleventhSlot;
    /**
     * Variant 1 stores a ViewFlipper here, which the field accepts because ViewFlipper is a
     * FrameLayout subclass.
     */
    public final FrameLayout frameLayout;
    /**
     * twelfthSlot, thirteenthSlot and fourteenthSlot are Object because variant 0 stores binding
     * objects there (DualViewBinding, DetailRowBinding) while variant 1 stores TextViews.
     */
    public final Object twelfthSlot;
    public final TextView fifthText;
    public final Object thirteenthSlot;
    public final View fifteenthSlot;
    public final View firstSlot;
    public final View sixteenthSlot;
    public final View secondSlot;
    public final Object fourteenthSlot;

    // spareRow is accepted but not kept.
    public WalletSettingsBinding(LinearLayout rootLayout, FrameLayout thirdSlot, ImageView seventhSlot,
            ImageView eighthSlot, TextView firstText, FrameLayout fourthSlot, TextView secondText,
            GridLayout tenthSlot, LinearLayout bodyRow, FrameLayout fifthSlot, FrameLayout sixthSlot,
            ImageView ninthSlot, TextView thirdText, TextView fourthText, ProgressBar eleventhSlot,
            FrameLayout frameLayout, DualViewBinding twelfthSlot, TextView fifthText,
            DetailRowBinding thirteenthSlot, LinearLayout spareRow, NestedScrollView fifteenthSlot,
            LinearLayout firstSlot, PullRefreshLayout sixteenthSlot, LinearLayout secondSlot,
            DetailRowBinding fourteenthSlot) {
        // Variant 0 fills most slots with FrameLayouts, ImageViews and bindings. The variant 1
        // getters therefore do not match it: getButtonOne's cast of thirdSlot's FrameLayout to
        // MaterialButton throws ClassCastException when the slot is non-null.
        variant = 0;
        this.rootLayout = rootLayout;
        this.thirdSlot = thirdSlot;
        this.seventhSlot = seventhSlot;
        this.eighthSlot = eighthSlot;
        this.firstText = firstText;
        this.fourthSlot = fourthSlot;
        this.secondText = secondText;
        this.tenthSlot = tenthSlot;
        this.bodyRow = bodyRow;
        this.fifthSlot = fifthSlot;
        this.sixthSlot = sixthSlot;
        this.ninthSlot = ninthSlot;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.eleventhSlot = eleventhSlot;
        this.frameLayout = frameLayout;
        this.twelfthSlot = twelfthSlot;
        this.fifthText = fifthText;
        this.thirteenthSlot = thirteenthSlot;
        this.fifteenthSlot = fifteenthSlot;
        this.firstSlot = firstSlot;
        this.sixteenthSlot = sixteenthSlot;
        this.secondSlot = secondSlot;
        this.fourteenthSlot = fourteenthSlot;
    }

    @Override
    public final View getRoot() {
        // Both branches return rootLayout, so variant does not affect the root.
        switch (variant) {
            case 0:
                return rootLayout;
            default:
                return rootLayout;
        }
    }

    public WalletSettingsBinding(LinearLayout rootLayout, LinearLayout bodyRow, ImageButton firstSlot,
            ImageButton secondSlot, MaterialButton thirdSlot, MaterialButton fourthSlot, MaterialButton fifthSlot,
            TextView firstText, TextView secondText, TextView thirdText, EditText sixthSlot, ViewFlipper frameLayout,
            TextView fourthText, TextView fifthText, TextView seventhSlot, TextView eighthSlot, TextView ninthSlot,
            TextView tenthSlot, TextView eleventhSlot, TextView twelfthSlot, TextView thirteenthSlot,
            TextView fourteenthSlot, TextView fifteenthSlot, TextView sixteenthSlot) {
        // Parameters come in a different order from the field declarations, and fifteen of them
        // are TextViews. An argument swapped among those compiles and only shows as the wrong view
        // behind a getter.
        variant = 1;
        this.rootLayout = rootLayout;
        this.bodyRow = bodyRow;
        this.firstSlot = firstSlot;
        this.secondSlot = secondSlot;
        this.thirdSlot = thirdSlot;
        this.fourthSlot = fourthSlot;
        this.fifthSlot = fifthSlot;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.sixthSlot = sixthSlot;
        this.frameLayout = frameLayout;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.seventhSlot = seventhSlot;
        this.eighthSlot = eighthSlot;
        this.ninthSlot = ninthSlot;
        this.tenthSlot = tenthSlot;
        this.eleventhSlot = eleventhSlot;
        this.twelfthSlot = twelfthSlot;
        this.thirteenthSlot = thirteenthSlot;
        this.fourteenthSlot = fourteenthSlot;
        this.fifteenthSlot = fifteenthSlot;
        this.sixteenthSlot = sixteenthSlot;
    }

    /**
     * Variant 1: the recharge agency's FUD-to-diamonds convert sheet ({@code sheet_recharge_agency_convert}), with the
     * getters under the sheet's names.
     */
    public static WalletSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets LayoutInflater build LayoutParams from a
        // non-null parent without adding the view. The next line adds it only when asked, so
        // parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.sheet_recharge_agency_convert, parent, false);
        if (attachToParent) parent.addView(root);
        // Arguments follow the variant 1 parameter order. Each findViewById result is cast to its
        // parameter's type, so an id holding another widget type throws ClassCastException here,
        // and a missing id stores null. The root cast needs the sheet's root to be a LinearLayout.
        return new WalletSettingsBinding((LinearLayout) root, root.findViewById(R.id.convert_entry_row),
                root.findViewById(R.id.convert_back), root.findViewById(R.id.convert_close),
                root.findViewById(R.id.convert_continue), root.findViewById(R.id.convert_confirm),
                root.findViewById(R.id.convert_done), root.findViewById(R.id.convert_preset_25),
                root.findViewById(R.id.convert_preset_50), root.findViewById(R.id.convert_preset_100),
                root.findViewById(R.id.convert_amount_input), root.findViewById(R.id.convert_steps),
                root.findViewById(R.id.convert_balance), root.findViewById(R.id.convert_rate),
                root.findViewById(R.id.convert_diamonds_preview), root.findViewById(R.id.convert_remaining),
                root.findViewById(R.id.convert_amount_error), root.findViewById(R.id.convert_confirm_fud),
                root.findViewById(R.id.convert_confirm_diamonds), root.findViewById(R.id.convert_confirm_rate),
                root.findViewById(R.id.convert_confirm_remaining), root.findViewById(R.id.convert_confirm_error),
                root.findViewById(R.id.convert_result_summary), root.findViewById(R.id.convert_result_reference));
    }

    /**
     * The getters read the fields as variant 1 fills them. A null slot passes any cast and returns
     * null, and the getters without a cast return whatever the field holds in either variant.
     */
    public ImageButton getActionOne() { return (ImageButton) firstSlot; }
    public ImageButton getActionTwo() { return (ImageButton) secondSlot; }
    public MaterialButton getButtonOne() { return (MaterialButton) thirdSlot; }
    public MaterialButton getButtonTwo() { return (MaterialButton) fourthSlot; }
    public MaterialButton getFrameOne() { return (MaterialButton) fifthSlot; }
    public TextView getLabelOne() { return firstText; }
    public TextView getLabelTwo() { return secondText; }
    public TextView getLabelThree() { return thirdText; }
    /**
     * sixthSlot is the only EditText parameter of variant 1, which inflate fills from
     * convert_amount_input.
     */
    public EditText getFrameTwo() { return (EditText) sixthSlot; }
    public ViewFlipper getFrameThree() { return (ViewFlipper) frameLayout; }
    public TextView getGridBody() { return fourthText; }
    public TextView getLabelFive() { return fifthText; }
    /**
     * seventhSlot to sixteenthSlot hold TextViews in variant 1 (convert_diamonds_preview through
     * convert_result_reference in inflate), so each getter from here on casts to TextView.
     */
    public TextView getInputSlot() { return (TextView) seventhSlot; }
    public TextView getProgressBar() { return (TextView) eighthSlot; }
    public TextView getIconThree() { return (TextView) ninthSlot; }
    /**
     * Reads tenthSlot, which inflate fills from convert_confirm_fud. In variant 0 that slot is a
     * GridLayout, and the cast throws ClassCastException when it is non-null.
     */
    public TextView getConfirmFudAmount() { return (TextView) tenthSlot; }
    public TextView getLabelFour() { return (TextView) eleventhSlot; }
    public TextView getConfirmRate() { return (TextView) twelfthSlot; }
    public TextView getIconTwo() { return (TextView) thirteenthSlot; }
    /**
     * fourteenthSlot is convert_confirm_error in inflate's instance but a DetailRowBinding in
     * variant 0.
     */
    public TextView getConfirmError() { return (TextView) fourteenthSlot; }
    public TextView getScrollArea() { return (TextView) fifteenthSlot; }
    /**
     * sixteenthSlot is the last variant 1 argument, convert_result_reference. Variant 0 stores a
     * PullRefreshLayout there.
     */
    public TextView getRefreshHolder() { return (TextView) sixteenthSlot; }
}
