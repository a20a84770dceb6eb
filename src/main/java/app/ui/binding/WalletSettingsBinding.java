package app.ui.binding;

import android.view.View;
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
import androidx.viewbinding.ViewBinding;

import com.solvifen.app.core.ui.PullRefreshLayout;
import com.google.android.material.button.MaterialButton;

/** Two layouts share this class; {@code variant} tells which constructor filled it. */
public final class WalletSettingsBinding implements ViewBinding {
    /**
     * 0 for the constructor with GridLayout and DetailRowBinding arguments, 1 for the one with
     * MaterialButton and ViewFlipper arguments. getRoot returns the same field either way.
     */
    public final int variant;
    public final LinearLayout rootLayout;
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
    public final FrameLayout frameLayout;
    /**
     * Object because variant 0 stores a DualViewBinding or DetailRowBinding in these slots while
     * variant 1 stores a TextView.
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

    /**
     * Both branches return rootLayout, so the result does not depend on variant.
     */
    @Override
    public final View getRoot() {
        switch (variant) {
            case 0:
                return rootLayout;
            default:
                return rootLayout;
        }
    }

    /**
     * Variant 1 constructor. frameLayout receives a ViewFlipper, which works because ViewFlipper
     * descends from FrameLayout; firstSlot and secondSlot are ImageButtons here, not
     * LinearLayouts.
     */
    public WalletSettingsBinding(LinearLayout rootLayout, LinearLayout bodyRow, ImageButton firstSlot,
            ImageButton secondSlot, MaterialButton thirdSlot, MaterialButton fourthSlot, MaterialButton fifthSlot,
            TextView firstText, TextView secondText, TextView thirdText, EditText sixthSlot, ViewFlipper frameLayout,
            TextView fourthText, TextView fifthText, TextView seventhSlot, TextView eighthSlot, TextView ninthSlot,
            TextView tenthSlot, TextView eleventhSlot, TextView twelfthSlot, TextView thirteenthSlot,
            TextView fourteenthSlot, TextView fifteenthSlot, TextView sixteenthSlot) {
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
}
