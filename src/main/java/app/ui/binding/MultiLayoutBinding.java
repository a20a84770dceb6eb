/*
 * Gathers the views of inflated layouts into one holder, and variant records which of the three
 * constructors filled the slots, since each slot holds a different view per variant.
 * inflate(LayoutInflater, ViewGroup, boolean) inflates the transfer sheet, finds each child by id
 * and passes them in a fixed order to the variant 1 constructor. inflate(LayoutInflater) inflates
 * the claim screen, and the private constructor finds its own children and wraps the refresh dots
 * and the three timeline steps in StateRow and ClaimStep. The variant 2 constructor takes views
 * its caller has already found. The typed getters cast slots back to the types only variant 1
 * stores, and getView reads variant to choose the slot holding the layout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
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

import app.ui.core.ViewProvider;
import com.solvifen.app.R;

/**
 * Holds four layouts, picked by variant; slot names do not match what each layout stores, so read
 * every field by the constructor that set it. Variant 0, which nothing builds, stands in the kept-out
 * MultiLayoutBinding2.
 */
public final class MultiLayoutBinding implements ViewProvider {
    /**
     * Fixed by the constructor: 1 for the transfer sheet, 2 for the FrameLayout-rooted 32-argument
     * constructor, 3 for the claim screen. getView and every cast of a slot depend on it.
     */
    public final int variant;
    /**
     * This is the layout root only in variants 2 and 3. In variant 1 it holds the
     * fud_transfer_targets RecyclerView, and the root LinearLayout sits in rowA.
     */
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
    public final View viewA;
    /**
     * Object-typed because the view differs per variant: the fud_transfer_step3 View in variant 1,
     * a TextView in variant 2, null in variant 3.
     */
    public final Object textA;
    public final View titleB;
    public final View iconE;
    public final ImageView iconD;
    public final View viewB;
    public final View viewC;
    public final View layoutB;
    public final Object layoutC;
    /**
     * Despite the name, variant 1 keeps the result message TextView here; variant 2 keeps an
     * EditText and variant 3 null.
     */
    public final Object editText;
    public final View rowE;
    public final LinearLayout rowD;
    public final LinearLayout rowA;
    public final LinearLayout rowB;
    public final LinearLayout rowC;
    public final ViewGroup rowG;
    public final View iconView;
    public final Object rowF;
    /**
     * Variant 1 stores the confirm MaterialButton here, variant 2 a UserIdBadgeView, variant 3
     * null.
     */
    public final View userBadge;
    public final TextView textC;
    /**
     * A ProgressBar in variant 1, a RecyclerView in variant 2, null in variant 3.
     */
    public final View listView;

    /**
     * Builds variant 2 from views the caller has already found; nothing is looked up or checked
     * for null here. Slots take arguments by position, not by matching name, e.g. textView8 goes
     * to iconView, textView11 to textA and frameLayout3 to layoutC.
     */
    public MultiLayoutBinding(FrameLayout root, ImageView imageView, ImageView imageView2, ImageView imageView3, FrameLayout frameLayout, ImageView imageView4, TextView textView, UserIdBadgeView userIdBadgeView, TextView textView2, TextView textView3, LinearLayout linearLayout, TextView textView4, TextView textView5, LinearLayout linearLayout2, TextView textView6, LinearLayout linearLayout3, TextView textView7, FrameLayout frameLayout2, TextView textView8, LinearLayout linearLayout4, TextView textView9, TextView textView10, RecyclerView recyclerView, LinearLayout linearLayout5, ImageView imageView5, TextView textView11, LinearLayout linearLayout6, LinearLayout linearLayout7, FrameLayout frameLayout3, EditText editText, LinearLayout linearLayout8, TextView textView12) {
        this.variant = 2;
        this.root = root;
        this.iconA = imageView;
        this.iconB = imageView2;
        this.iconC = imageView3;
        this.layoutA = frameLayout;
        this.iconD = imageView4;
        this.titleA = textView;
        this.userBadge = userIdBadgeView;
        this.textB = textView2;
        this.textC = textView3;
        this.rowA = linearLayout;
        this.textD = textView4;
        this.textE = textView5;
        this.rowB = linearLayout2;
        this.textF = textView6;
        this.rowC = linearLayout3;
        this.textG = textView7;
        this.viewA = frameLayout2;
        this.iconView = textView8;
        this.rowD = linearLayout4;
        this.viewB = textView9;
        this.viewC = textView10;
        this.listView = recyclerView;
        this.rowE = linearLayout5;
        this.iconE = imageView5;
        this.textA = textView11;
        this.rowG = linearLayout6;
        this.layoutB = linearLayout7;
        this.layoutC = frameLayout3;
        this.editText = editText;
        this.rowF = linearLayout8;
        this.titleB = textView12;
    }

    /**
     * Builds variant 1. The argument order follows the findViewById calls in inflate, so parameter
     * names do not describe the views they receive. For example, the ninth argument
     * (masterAudioLayout) gets fud_transfer_type_agency and lands in rowC. The twenty-second
     * (recyclerView) gets fud_transfer_targets and lands in root, and the fifteenth (editText)
     * gets fud_transfer_amount and lands in iconE.
     */
    public MultiLayoutBinding(LinearLayout linearLayout, LinearLayout linearLayout2, TextView textView, MaterialButton materialButton, MaterialButton materialButton2, MaterialButton materialButton3, ImageButton imageButton, ImageButton imageButton2, LinearLayout masterAudioLayout, LinearLayout selectionLayout, TextView textView2, TextView textView3, TextView textView4, TextView videoPlayButtonView, EditText editText, EditText editText2, ViewFlipper imageButton3, UserIdBadgeView userIdBadgeView, ImageView imageView, View selectRectangle, ProgressBar cursorProgressBar, RecyclerView recyclerView, View anchor, View selectButtonContainer, View speedIndicatorContainer, View qualitySwitcherContainer, TextView textView12, TextView textView13, TextView textView14, TextView textView15, TextView textView16, TextView textView17) {
        this.variant = 1;
        this.rowA = linearLayout;
        this.rowB = linearLayout2;
        this.titleA = textView;
        this.userBadge = materialButton;
        this.viewA = materialButton2;
        this.iconB = materialButton3;
        this.iconC = imageButton;
        this.iconD = imageButton2;
        this.rowC = masterAudioLayout;
        this.rowD = selectionLayout;
        this.textB = textView2;
        this.textC = textView3;
        this.textD = textView4;
        this.textE = videoPlayButtonView;
        this.iconE = editText;
        this.rowE = editText2;
        this.rowG = imageButton3;
        this.iconView = userIdBadgeView;
        this.iconA = imageView;
        this.viewB = selectRectangle;
        this.listView = cursorProgressBar;
        this.root = recyclerView;
        this.viewC = anchor;
        this.layoutA = selectButtonContainer;
        this.textA = speedIndicatorContainer;
        this.layoutB = qualitySwitcherContainer;
        this.textF = textView12;
        this.textG = textView13;
        this.layoutC = textView14;
        this.editText = textView15;
        this.rowF = textView16;
        this.titleB = textView17;
    }

    /** Variant 1: the FUD transfer sheet (layout/fragment_fud_transfer.xml), as ChatFragment inflates it. */
    public static MultiLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the inflated root itself, which the
        // LinearLayout cast below needs; with true, LayoutInflater would return parent instead.
        // Passing parent still lets the root's layout_ attributes become LayoutParams.
        View v = inflater.inflate(R.layout.fragment_fud_transfer, parent, false);
        if (attachToParent) {
            // Attaching happens only after inflation; a null parent with attachToParent true
            // throws NullPointerException here.
            parent.addView(v);
        }
        // findViewById yields null for an id absent from this layout, and casts of null pass, so a
        // missing view leaves a null slot that fails only when used. v itself must be a
        // LinearLayout or the cast throws ClassCastException.
        return new MultiLayoutBinding((LinearLayout) v, (LinearLayout) v.findViewById(R.id.fud_transfer_target_row),
                (TextView) v.findViewById(R.id.fud_transfer_title), (MaterialButton) v.findViewById(R.id.fud_transfer_confirm),
                (MaterialButton) v.findViewById(R.id.fud_transfer_result_primary), (MaterialButton) v.findViewById(R.id.fud_transfer_result_secondary),
                (ImageButton) v.findViewById(R.id.fud_transfer_back), (ImageButton) v.findViewById(R.id.fud_transfer_close),
                (LinearLayout) v.findViewById(R.id.fud_transfer_type_agency), (LinearLayout) v.findViewById(R.id.fud_transfer_type_user),
                (TextView) v.findViewById(R.id.fud_transfer_quick1), (TextView) v.findViewById(R.id.fud_transfer_quick2),
                (TextView) v.findViewById(R.id.fud_transfer_quick3), (TextView) v.findViewById(R.id.fud_transfer_quick4),
                (EditText) v.findViewById(R.id.fud_transfer_amount), (EditText) v.findViewById(R.id.fud_transfer_search),
                (ViewFlipper) v.findViewById(R.id.fud_transfer_flipper), (UserIdBadgeView) v.findViewById(R.id.fud_transfer_target_badge),
                (ImageView) v.findViewById(R.id.fud_transfer_target_avatar), v.findViewById(R.id.fud_transfer_amount_box),
                (ProgressBar) v.findViewById(R.id.fud_transfer_progress), (RecyclerView) v.findViewById(R.id.fud_transfer_targets),
                v.findViewById(R.id.fud_transfer_step1), v.findViewById(R.id.fud_transfer_step2),
                v.findViewById(R.id.fud_transfer_step3), v.findViewById(R.id.fud_transfer_step4),
                (TextView) v.findViewById(R.id.fud_transfer_target_id), (TextView) v.findViewById(R.id.fud_transfer_target_name),
                (TextView) v.findViewById(R.id.fud_transfer_available), (TextView) v.findViewById(R.id.fud_transfer_result_message),
                (TextView) v.findViewById(R.id.fud_transfer_search_status), (TextView) v.findViewById(R.id.fud_transfer_result_title));
    }

    // Variant 3's own views (the custom background claim screen); null in the other variants.
    public PullRefreshLayout refreshLayout;
    public StateRow stateLayout;
    public ClaimStep stepOne;
    public ClaimStep stepTwo;
    public ClaimStep stepThree;
    public ProgressBar progressBar;

    /** Variant 3's pull-to-refresh dots row. */
    public static final class StateRow {
        /**
         * The view found for custom_bg_refresh_dots, or null if the layout lacks that id.
         */
        public final View frame;

        StateRow(View frame) {
            this.frame = frame;
        }
    }

    /** One step of variant 3's claim timeline: its circle, glyph and label. */
    public static final class ClaimStep {
        /**
         * The step's container; frame, icon and label are looked up only beneath it.
         */
        public final View root;
        public final FrameLayout frame;
        public final ImageView icon;
        public final TextView label;

        /**
         * Takes the step container plus three child ids and resolves each id within root, so one
         * step's ids cannot pick up another step's views; a null root throws NullPointerException.
         * The generic return of findViewById is cast on assignment, so a child of the wrong type
         * throws ClassCastException.
         */
        ClaimStep(View root, int frame, int icon, int label) {
            this.root = root;
            this.frame = root.findViewById(frame);
            this.icon = root.findViewById(icon);
            this.label = root.findViewById(label);
        }
    }

    /**
     * Variant 3: the custom background claim screen (layout/activity_custom_bg_claim.xml, CustomBgClaimActivity).
     * root is the FrameLayout root; iconB, iconE and iconView hold ImageViews, rowE the feature rows' LinearLayout.
     */
    private MultiLayoutBinding(View v) {
        // Makes getView take its default branch, which returns root as a FrameLayout.
        this.variant = 3;
        // The claim layout's root must be a FrameLayout; any other root throws ClassCastException
        // before a child is looked up.
        this.root = (FrameLayout) v;
        this.iconA = v.findViewById(R.id.custom_bg_back);
        this.rowA = v.findViewById(R.id.custom_bg_primary);
        this.layoutB = v.findViewById(R.id.custom_bg_scroll);
        this.viewA = v.findViewById(R.id.custom_bg_close);
        this.layoutA = v.findViewById(R.id.custom_bg_refresh_content);
        this.titleA = v.findViewById(R.id.custom_bg_title);
        this.iconB = v.findViewById(R.id.custom_bg_badge);
        this.iconC = v.findViewById(R.id.custom_bg_offer_icon);
        this.textB = v.findViewById(R.id.custom_bg_offer);
        this.textG = v.findViewById(R.id.custom_bg_validity);
        this.rowE = v.findViewById(R.id.custom_bg_features);
        this.viewC = v.findViewById(R.id.custom_bg_connector1);
        this.viewB = v.findViewById(R.id.custom_bg_connector2);
        this.rowB = v.findViewById(R.id.custom_bg_pill);
        this.iconE = v.findViewById(R.id.custom_bg_pill_icon);
        this.textF = v.findViewById(R.id.custom_bg_pill_text);
        this.textE = v.findViewById(R.id.custom_bg_message);
        this.rowD = v.findViewById(R.id.custom_bg_reason_row);
        this.textD = v.findViewById(R.id.custom_bg_reason);
        this.rowC = v.findViewById(R.id.custom_bg_preview_row);
        this.iconView = v.findViewById(R.id.custom_bg_preview);
        this.textC = v.findViewById(R.id.custom_bg_primary_label);
        this.iconD = v.findViewById(R.id.custom_bg_primary_icon);
        // Slots with no view on this screen are set to null, and the variant 1 getters on them
        // then return null. getTargetList, getSearchInput and getAmountInput still throw
        // ClassCastException, because root, rowE and iconE hold views of other types here.
        this.textA = null;
        this.titleB = null;
        this.layoutC = null;
        this.editText = null;
        this.rowG = null;
        this.rowF = null;
        this.userBadge = null;
        this.listView = null;
        // These fields are non-final, so the other constructors may leave them at null; only this
        // constructor sets them.
        this.refreshLayout = v.findViewById(R.id.custom_bg_refresh);
        this.stateLayout = new StateRow(v.findViewById(R.id.custom_bg_refresh_dots));
        // Each step passes its own frame, icon and label ids, which ClaimStep resolves inside that
        // step's container.
        this.stepOne = new ClaimStep(v.findViewById(R.id.custom_bg_step1), R.id.custom_bg_step1_frame, R.id.custom_bg_step1_icon, R.id.custom_bg_step1_label);
        this.stepTwo = new ClaimStep(v.findViewById(R.id.custom_bg_step2), R.id.custom_bg_step2_frame, R.id.custom_bg_step2_icon, R.id.custom_bg_step2_label);
        this.stepThree = new ClaimStep(v.findViewById(R.id.custom_bg_step3), R.id.custom_bg_step3_frame, R.id.custom_bg_step3_icon, R.id.custom_bg_step3_label);
        this.progressBar = v.findViewById(R.id.custom_bg_progress);
    }

    /** Variant 3: the custom background claim screen, as CustomBgClaimActivity inflates it. */
    public static MultiLayoutBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout_ attributes produce no LayoutParams and
        // nothing is attached; whoever shows the view must add it.
        return new MultiLayoutBinding(inflater.inflate(R.layout.activity_custom_bg_claim, null, false));
    }

    // Variant 1's slots under the names the transfer sheet reads them by.
    public RecyclerView getTargetList() { return (RecyclerView) root; }
    /**
     * These casts hold only in variant 1. In variant 3, for instance, getTargetList casts the
     * FrameLayout root and throws ClassCastException, whereas getFlipper just returns null.
     */
    public ViewFlipper getFlipper() { return (ViewFlipper) rowG; }
    public ProgressBar getProgress() { return (ProgressBar) listView; }
    public View getAmountBox() { return viewB; }
    /**
     * Returns the fud_transfer_step3 view kept in textA.
     */
    public View getStepView() { return (View) textA; }
    /**
     * Returns the fud_transfer_available TextView kept in layoutC.
     */
    public TextView getTextH() { return (TextView) layoutC; }
    public EditText getSearchInput() { return (EditText) rowE; }
    public EditText getAmountInput() { return (EditText) iconE; }
    public UserIdBadgeView getTargetIdBadge() { return (UserIdBadgeView) iconView; }
    public MaterialButton getConfirmButton() { return (MaterialButton) userBadge; }
    /**
     * Returns the fud_transfer_search_status text kept in rowF.
     */
    public TextView getStatusText() { return (TextView) rowF; }
    public TextView getResultTitle() { return (TextView) titleB; }
    public TextView getResultMessage() { return (TextView) editText; }
    public MaterialButton getResultButton() { return (MaterialButton) viewA; }
    public MaterialButton getResultSecondButton() { return (MaterialButton) iconB; }

    @Override
    public View getView() {
        // Variant 1 returns rowA because its root slot holds the target list. Variants 2 and 3
        // both keep a FrameLayout in root and reach the default branch.
        switch (this.variant) {
            case 0:
                View view = this.userBadge;
                return (ConstraintLayout) view;
            case 1:
                return this.rowA;
            default:
                return (FrameLayout) this.root;
        }
    }
}
