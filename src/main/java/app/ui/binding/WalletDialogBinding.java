/*
 * Wraps the views of one of two layouts behind a single ViewBinding type. Each constructor sets
 * variant (1 for the one taking binding objects and a PullRefreshLayout, 0 for the one taking
 * plain widgets) and assigns every final field. Fields typed Object or View keep whatever widget
 * or binding that layout put there. inflate builds a variant 1 instance from
 * activity_host_transfer by looking views up by id. getRoot and the getters then read the stored
 * fields, so the getters that cast suit only variant 1. No field changes after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.solvifen.app.R;
import com.solvifen.app.core.ui.PullRefreshLayout;
import com.google.android.material.imageview.ShapeableImageView;

import layouts.IncludedLayoutBinding;
import overlay.ErrorOverlayBinding;

/** Two layouts share this class; {@code variant} tells which constructor filled it. */
public final class WalletDialogBinding implements ViewBinding {
    /**
     * getRoot branches on this value. 0 returns firstSlot as a ConstraintLayout, and any other
     * value, which with these constructors is 1, returns mainLayout.
     */
    public final int variant;
    public final LinearLayout mainLayout;
    public final TextView firstText;
    public final TextView secondText;
    /**
     * Object because variant 1 stores an IncludedLayoutBinding here and variant 0 the
     * ConstraintLayout that getRoot returns, so callers must cast by variant.
     */
    public final Object firstSlot;
    public final LinearLayout firstRow;
    public final LinearLayout secondRow;
    public final LinearLayout thirdRow;
    /**
     * secondSlot, thirdSlot and fourthSlot hold binding objects in variant 1 (ErrorOverlayBinding,
     * HeaderBinding, ViewBindingContainer). In variant 0 they hold a ConstraintLayout and two
     * ImageViews, hence Object.
     */
    public final Object secondSlot;
    public final Object thirdSlot;
    public final Object fourthSlot;
    public final LinearLayout fourthRow;
    public final Object fifthSlot;
    public final Object sixthSlot;
    public final ProgressBar progressBar;
    public final Object seventhSlot;
    public final TextView thirdText;
    public final LinearLayout fifthRow;
    public final LinearLayout sixthRow;
    /**
     * Variant 1 passes a NestedScrollView here, which the field accepts because NestedScrollView
     * extends FrameLayout. Variant 0 passes a plain FrameLayout.
     */
    public final FrameLayout frameLayout;
    public final Object eighthSlot;
    public final LinearLayout seventhRow;
    public final LinearLayout eighthRow;
    /**
     * Holds variant 1's PullRefreshLayout or variant 0's TextView, so it is typed View, and
     * getPullRefresh casts it back.
     */
    public final View ninthSlot;
    public final View tenthSlot;
    public final Object eleventhSlot;

    public WalletDialogBinding(LinearLayout mainLayout, TextView firstText, TextView secondText,
            IncludedLayoutBinding firstSlot, LinearLayout firstRow, LinearLayout secondRow, LinearLayout thirdRow,
            ErrorOverlayBinding secondSlot, HeaderBinding thirdSlot, ViewBindingContainer fourthSlot,
            LinearLayout fourthRow, ErrorOverlayBinding fifthSlot, ErrorOverlayBinding sixthSlot,
            ProgressBar progressBar, ToolGridBinding seventhSlot, TextView thirdText, LinearLayout fifthRow,
            LinearLayout sixthRow, NestedScrollView frameLayout, LoadingState eighthSlot, LinearLayout seventhRow,
            LinearLayout eighthRow, PullRefreshLayout ninthSlot, LinearLayout tenthSlot,
            DetailRowBinding eleventhSlot) {
        // Selects getRoot's default branch, which returns mainLayout.
        variant = 1;
        this.mainLayout = mainLayout;
        this.firstText = firstText;
        this.secondText = secondText;
        this.firstSlot = firstSlot;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.thirdRow = thirdRow;
        this.secondSlot = secondSlot;
        this.thirdSlot = thirdSlot;
        this.fourthSlot = fourthSlot;
        this.fourthRow = fourthRow;
        this.fifthSlot = fifthSlot;
        this.sixthSlot = sixthSlot;
        this.progressBar = progressBar;
        this.seventhSlot = seventhSlot;
        this.thirdText = thirdText;
        this.fifthRow = fifthRow;
        this.sixthRow = sixthRow;
        this.frameLayout = frameLayout;
        this.eighthSlot = eighthSlot;
        this.seventhRow = seventhRow;
        this.eighthRow = eighthRow;
        this.ninthSlot = ninthSlot;
        this.tenthSlot = tenthSlot;
        this.eleventhSlot = eleventhSlot;
    }

    @Override
    public final View getRoot() {
        // Variant 0 keeps its root ConstraintLayout in firstSlot rather than mainLayout, so that
        // case casts it back. Every other value returns mainLayout, which inflate fills with the
        // inflated root.
        switch (variant) {
            case 0:
                return (ConstraintLayout) firstSlot;
            default:
                return mainLayout;
        }
    }

    public WalletDialogBinding(ConstraintLayout firstSlot, LinearLayout mainLayout, ImageView thirdSlot,
            LinearLayout firstRow, LinearLayout secondRow, LinearLayout thirdRow, EditText sixthSlot,
            ConstraintLayout secondSlot, ImageView fourthSlot, ShapeableImageView seventhSlot, ImageView fifthSlot,
            LinearLayout fourthRow, FrameLayout frameLayout, LinearLayout fifthRow, LinearLayout sixthRow,
            ProgressBar progressBar, LinearLayout seventhRow, LinearLayout eighthRow, TextView firstText,
            TextView secondText, TextView thirdText, TextView eighthSlot, TextView ninthSlot, TextView tenthSlot,
            TextView eleventhSlot) {
        variant = 0;
        this.firstSlot = firstSlot;
        this.mainLayout = mainLayout;
        this.thirdSlot = thirdSlot;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.thirdRow = thirdRow;
        this.sixthSlot = sixthSlot;
        this.secondSlot = secondSlot;
        this.fourthSlot = fourthSlot;
        this.seventhSlot = seventhSlot;
        this.fifthSlot = fifthSlot;
        this.fourthRow = fourthRow;
        this.frameLayout = frameLayout;
        this.fifthRow = fifthRow;
        this.sixthRow = sixthRow;
        this.progressBar = progressBar;
        this.seventhRow = seventhRow;
        this.eighthRow = eighthRow;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.eighthSlot = eighthSlot;
        this.ninthSlot = ninthSlot;
        this.tenthSlot = tenthSlot;
        this.eleventhSlot = eleventhSlot;
    }

    /**
     * Variant 1: the host centre's transfer page ({@code activity_host_transfer}), with the getters under the
     * screen's names. Slots the page has no view for stay null.
     */
    public static WalletDialogBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent, so the layout root's layout_ attributes get no LayoutParams
        // from one. The cast below needs the layout's root to be a LinearLayout.
        View root = inflater.inflate(R.layout.activity_host_transfer, null, false);
        // Looked up once because the same view goes to two places: wrapped in a
        // ViewBindingContainer as fourthSlot and stored bare as fourthRow.
        LinearLayout search = root.findViewById(R.id.transfer_search);
        // Any of the three ids that is not found gives null for its argument, because findViewById
        // returns null for a missing id.
        HeaderBinding header = new HeaderBinding(root.findViewById(R.id.transfer_header),
                root.findViewById(R.id.transfer_back), root.findViewById(R.id.transfer_title));
        // Each findViewById result is cast to the parameter type its position needs, so a view of
        // another type under that id throws ClassCastException here. A missing id passes null.
        // Positions given a literal null (secondSlot, fifthSlot, sixthSlot, seventhSlot,
        // thirdText, sixthRow, eighthSlot, seventhRow, eighthRow, eleventhSlot) keep null, since
        // the fields are final.
        return new WalletDialogBinding((LinearLayout) root, root.findViewById(R.id.transfer_confirm),
                root.findViewById(R.id.transfer_cancel), new IncludedLayoutBinding(root.findViewById(R.id.transfer_close)),
                root.findViewById(R.id.transfer_ranges), root.findViewById(R.id.transfer_timeline),
                root.findViewById(R.id.transfer_refresh_content), null, header, new ViewBindingContainer(search), search,
                null, null, root.findViewById(R.id.transfer_progress), null, null,
                root.findViewById(R.id.transfer_refresh_dots), null, root.findViewById(R.id.transfer_scroll), null, null,
                null, root.findViewById(R.id.transfer_refresh), root.findViewById(R.id.transfer_picker), null);
    }

    /**
     * These getters read the fields as variant 1 fills them. getHeaderRow, getToolbar and
     * getPullRefresh cast to types that only the variant 1 constructor stores. The others return
     * whatever view the field holds in either variant.
     */
    public HeaderBinding getHeaderRow() { return (HeaderBinding) thirdSlot; }
    public IncludedLayoutBinding getToolbar() { return (IncludedLayoutBinding) firstSlot; }
    public LinearLayout getErrorRow() { return fourthRow; }
    /**
     * Returns transfer_picker for an instance built by inflate. No cast is needed because the
     * field is already typed View.
     */
    public View getToolGrid() { return tenthSlot; }
    public TextView getFooterAction() { return firstText; }
    public TextView getCancelAction() { return secondText; }
    public LinearLayout getRangeContainer() { return firstRow; }
    public LinearLayout getTimelineContainer() { return secondRow; }
    /**
     * Returns transfer_refresh for an instance from inflate. A null slot passes the cast and comes
     * back as null.
     */
    public PullRefreshLayout getPullRefresh() { return (PullRefreshLayout) ninthSlot; }
    public LinearLayout getStatusLayout() { return thirdRow; }
    public LinearLayout getBottomLayout() { return fifthRow; }
    public FrameLayout getFrameSlot() { return frameLayout; }
}
