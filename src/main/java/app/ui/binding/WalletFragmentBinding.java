/*
 * Gives two wallet layouts one ViewBinding type. Each constructor sets variant and assigns every
 * final field, storing a view, or a child binding such as BalanceCardBinding, in a field broad
 * enough for both layouts. Fields typed Object or View keep each layout's own widget type. The
 * getters cast them back to variant 1's types, so they suit only instances from the second
 * constructor. Nothing is looked up here: callers pass views they have already found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.solvifen.app.core.ui.FullHeightRecyclerView;
import com.solvifen.app.core.ui.PullRefreshLayout;
import com.solvifen.app.core.ui.legal.LegalAgreementView;
import com.solvifen.app.feature.rewardscenter.ui.LoopingVideoView;
import com.solvifen.app.feature.wallet.WalletExternalPayBannerView;
import com.solvifen.app.feature.wallet.WalletPagesLayout;
import com.solvifen.app.feature.wallet.WalletRechargeBannerView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.tabs.TabLayout;

import databinding.BalanceCardBinding;
import support.SqlCipherLoader;

/** Two layouts share this class; {@code variant} tells which constructor filled it. */
public final class WalletFragmentBinding implements ViewBinding {
    /**
     * Set once per constructor: 0 for the constructor taking EditText and LoopingVideoView fields,
     * 1 for the one taking BalanceCardBinding and WalletPagesLayout. Nothing else writes it, so it stays
     * fixed for the binding's lifetime.
     */
    public final int variant;
    /**
     * Passed first to both constructors, and getRoot returns it whichever variant this instance
     * holds.
     */
    public final ConstraintLayout root;
    /**
     * Declared as Object because variant 0 stores a LinearLayout here and variant 1 a
     * BalanceCardBinding. Callers must cast by variant; a cast picked for the other layout throws
     * ClassCastException.
     */
    public final Object firstSlot;
    /**
     * Object for the same reason as firstSlot. Variant 0 puts a LinearLayout here, and variant 1
     * puts the second BalanceCardBinding, which getBalance reads.
     */
    public final Object secondSlot;
    /**
     * thirdSlot and fourthSlot are LinearLayouts in variant 0 and AppCompatButtons in variant 1.
     * View is the narrowest type the two share.
     */
    public final View thirdSlot;
    public final View fourthSlot;
    public final FrameLayout frameLayout;
    public final LinearLayout firstRow;
    /**
     * fifthSlot and sixthSlot are LinearLayouts in variant 0 and plain Views in variant 1, so the
     * field takes View.
     */
    public final View fifthSlot;
    public final View sixthSlot;
    /**
     * A FrameLayout in variant 0 and a SqlCipherLoader in variant 1, so it is Object, and
     * getFinancial casts it.
     */
    public final Object seventhSlot;
    /**
     * firstImage through sixthImage are ImageViews in both constructors, so they need no cast in
     * either variant.
     */
    public final ImageView firstImage;
    public final ImageView secondImage;
    public final ImageView thirdImage;
    public final ImageView fourthImage;
    public final ImageView fifthImage;
    public final ImageView sixthImage;
    public final ProgressBar progressBar;
    public final ConstraintLayout innerLayout;
    public final LinearLayout secondRow;
    public final LinearLayout thirdRow;
    /**
     * From eighthSlot to twentiethSlot the two layouts disagree on widget type. Examples: EditText
     * against FullHeightRecyclerView here, TextView against TabLayout in thirteenthSlot,
     * LoopingVideoView against ConstraintLayout in twentiethSlot. So each is typed View, and the
     * variant 1 getters cast them back.
     */
    public final View eighthSlot;
    public final View ninthSlot;
    public final View tenthSlot;
    public final View eleventhSlot;
    public final LinearLayout fourthRow;
    public final View twelfthSlot;
    public final View thirteenthSlot;
    public final View fourteenthSlot;
    public final TextView firstText;
    public final TextView secondText;
    public final TextView thirdText;
    public final View fifteenthSlot;
    public final View sixteenthSlot;
    public final View seventeenthSlot;
    public final View eighteenthSlot;
    public final View nineteenthSlot;
    public final View twentiethSlot;

    public WalletFragmentBinding(ConstraintLayout root, LinearLayout firstRow, ImageView firstImage,
            LinearLayout secondRow, LinearLayout thirdRow, LinearLayout fourthRow, LinearLayout firstSlot,
            ImageView secondImage, FrameLayout frameLayout, EditText eighthSlot, EditText ninthSlot,
            LinearLayout secondSlot, LinearLayout thirdSlot, ConstraintLayout innerLayout, ImageView thirdImage,
            ShapeableImageView tenthSlot, ImageView fourthImage, ImageView fifthImage, ImageView sixthImage,
            ProgressBar progressBar, LinearLayout fourthSlot, LinearLayout fifthSlot, TextView firstText,
            TextView secondText, TextView thirdText, TextView eleventhSlot, TextView twelfthSlot,
            TextView thirteenthSlot, TextView fourteenthSlot, TextView fifteenthSlot, TextView sixteenthSlot,
            TextView seventeenthSlot, TextView eighteenthSlot, LinearLayout sixthSlot, TextView nineteenthSlot,
            FrameLayout seventhSlot, LoopingVideoView twentiethSlot) {
        // Variant 0 stores widgets that the variant 1 getters do not expect. For example,
        // thirdSlot holds a LinearLayout, so getRechargeButton's cast to AppCompatButton throws
        // ClassCastException when that slot is non-null.
        variant = 0;
        this.root = root;
        this.firstRow = firstRow;
        this.firstImage = firstImage;
        this.secondRow = secondRow;
        this.thirdRow = thirdRow;
        this.fourthRow = fourthRow;
        this.firstSlot = firstSlot;
        this.secondImage = secondImage;
        this.frameLayout = frameLayout;
        this.eighthSlot = eighthSlot;
        this.ninthSlot = ninthSlot;
        this.secondSlot = secondSlot;
        this.thirdSlot = thirdSlot;
        this.innerLayout = innerLayout;
        this.thirdImage = thirdImage;
        this.tenthSlot = tenthSlot;
        this.fourthImage = fourthImage;
        this.fifthImage = fifthImage;
        this.sixthImage = sixthImage;
        this.progressBar = progressBar;
        this.fourthSlot = fourthSlot;
        this.fifthSlot = fifthSlot;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.eleventhSlot = eleventhSlot;
        this.twelfthSlot = twelfthSlot;
        this.thirteenthSlot = thirteenthSlot;
        this.fourteenthSlot = fourteenthSlot;
        this.fifteenthSlot = fifteenthSlot;
        this.sixteenthSlot = sixteenthSlot;
        this.seventeenthSlot = seventeenthSlot;
        this.eighteenthSlot = eighteenthSlot;
        this.sixthSlot = sixthSlot;
        this.nineteenthSlot = nineteenthSlot;
        this.seventhSlot = seventhSlot;
        this.twentiethSlot = twentiethSlot;
    }

    @Override
    public final View getRoot() {
        // Both branches return root, so variant does not change the result.
        switch (variant) {
            case 0:
                return root;
            default:
                return root;
        }
    }

    public WalletFragmentBinding(ConstraintLayout root, BalanceCardBinding firstSlot, BalanceCardBinding secondSlot,
            AppCompatButton thirdSlot, AppCompatButton fourthSlot, FrameLayout frameLayout, LinearLayout firstRow,
            View fifthSlot, View sixthSlot, SqlCipherLoader seventhSlot, ImageView firstImage, ImageView secondImage,
            ImageView thirdImage, ImageView fourthImage, ImageView fifthImage, ImageView sixthImage,
            ProgressBar progressBar, ConstraintLayout innerLayout, LinearLayout secondRow, LinearLayout thirdRow,
            FullHeightRecyclerView eighthSlot, FullHeightRecyclerView ninthSlot, NestedScrollView tenthSlot,
            NestedScrollView eleventhSlot, LinearLayout fourthRow, PullRefreshLayout twelfthSlot,
            TabLayout thirteenthSlot, Toolbar fourteenthSlot, TextView firstText, TextView secondText,
            TextView thirdText, WalletExternalPayBannerView fifteenthSlot, WalletRechargeBannerView sixteenthSlot,
            LegalAgreementView seventeenthSlot, View eighteenthSlot, WalletPagesLayout nineteenthSlot,
            ConstraintLayout twentiethSlot) {
        // Arguments are taken by position, and several neighbouring parameters share a type (six
        // ImageViews in a row, three TextViews). An argument swapped among those still compiles
        // and only shows up as the wrong view behind a getter.
        variant = 1;
        this.root = root;
        this.firstSlot = firstSlot;
        this.secondSlot = secondSlot;
        this.thirdSlot = thirdSlot;
        this.fourthSlot = fourthSlot;
        this.frameLayout = frameLayout;
        this.firstRow = firstRow;
        this.fifthSlot = fifthSlot;
        this.sixthSlot = sixthSlot;
        this.seventhSlot = seventhSlot;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
        this.fourthImage = fourthImage;
        this.fifthImage = fifthImage;
        this.sixthImage = sixthImage;
        this.progressBar = progressBar;
        this.innerLayout = innerLayout;
        this.secondRow = secondRow;
        this.thirdRow = thirdRow;
        this.eighthSlot = eighthSlot;
        this.ninthSlot = ninthSlot;
        this.tenthSlot = tenthSlot;
        this.eleventhSlot = eleventhSlot;
        this.fourthRow = fourthRow;
        this.twelfthSlot = twelfthSlot;
        this.thirteenthSlot = thirteenthSlot;
        this.fourteenthSlot = fourteenthSlot;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fifteenthSlot = fifteenthSlot;
        this.sixteenthSlot = sixteenthSlot;
        this.seventeenthSlot = seventeenthSlot;
        this.eighteenthSlot = eighteenthSlot;
        this.nineteenthSlot = nineteenthSlot;
        this.twentiethSlot = twentiethSlot;
    }

    // Variant 1's views under the names WalletActivity reads them by (it builds this variant from
    // activity_wallet, in the layout's id order).
    public BalanceCardBinding getBalanceFud() { return (BalanceCardBinding) firstSlot; }
    /**
     * getBalanceFud and getBalance read the two BalanceCardBinding slots that only variant 1 fills
     * with bindings.
     */
    public BalanceCardBinding getBalance() { return (BalanceCardBinding) secondSlot; }
    /**
     * On a variant 0 instance this slot holds a LinearLayout, and the cast throws
     * ClassCastException. A null slot passes the cast and returns null.
     */
    public AppCompatButton getRechargeButton() { return (AppCompatButton) thirdSlot; }
    public AppCompatButton getExchangeButton() { return (AppCompatButton) fourthSlot; }
    public FrameLayout getContainer() { return frameLayout; }
    /**
     * No cast here, so getSecurityBadge and getSecurityDot work on either variant, but on variant
     * 0 they return its LinearLayouts.
     */
    public View getSecurityBadge() { return fifthSlot; }
    public View getSecurityDot() { return sixthSlot; }
    /**
     * Only the variant 1 constructor stores a SqlCipherLoader. On variant 0 this slot holds a
     * FrameLayout.
     */
    public SqlCipherLoader getFinancial() { return (SqlCipherLoader) seventhSlot; }
    /**
     * These image getters need no cast because both variants store ImageViews in firstImage to
     * fourthImage. Which views they return depends on the layout that filled them.
     */
    public ImageView getBackButton() { return firstImage; }
    public ImageView getFinancialEntry() { return secondImage; }
    public ImageView getRecordsEntry() { return thirdImage; }
    public ImageView getShortcutIcon() { return fourthImage; }
    // The pull-refresh header is the id trio the log tables' header uses too: the header, then the
    // container that setupPullRefresh fills with its wave (a ViewGroup).
    public LinearLayout getRefreshProgress() { return secondRow; }
    public ConstraintLayout getRefreshHeader() { return innerLayout; }
    public LinearLayout getRechargePanel() { return thirdRow; }
    public LinearLayout getExchangePanel() { return fourthRow; }
    /**
     * eighthSlot to fourteenthSlot are cast to the variant 1 widget types. For a null slot the
     * cast succeeds and the getter returns null.
     */
    public FullHeightRecyclerView getRechargeList() { return (FullHeightRecyclerView) eighthSlot; }
    public FullHeightRecyclerView getExchangeList() { return (FullHeightRecyclerView) ninthSlot; }
    public NestedScrollView getWalletScroll() { return (NestedScrollView) tenthSlot; }
    public NestedScrollView getFinancialScroll() { return (NestedScrollView) eleventhSlot; }
    public PullRefreshLayout getRefreshLayout() { return (PullRefreshLayout) twelfthSlot; }
    public TabLayout getTabs() { return (TabLayout) thirteenthSlot; }
    public Toolbar getToolbar() { return (Toolbar) fourteenthSlot; }
    /**
     * firstText is a TextView in both constructors, so this returns a TextView for either variant.
     */
    public TextView getExchangeHint() { return firstText; }
    public WalletExternalPayBannerView getExternalPayBanner() { return (WalletExternalPayBannerView) fifteenthSlot; }
    public WalletRechargeBannerView getRechargeBanner() { return (WalletRechargeBannerView) sixteenthSlot; }
    public LegalAgreementView getRechargeLegal() { return (LegalAgreementView) seventeenthSlot; }
    public WalletPagesLayout getPages() { return (WalletPagesLayout) nineteenthSlot; }
    /**
     * twentiethSlot is the last variant 1 argument, a ConstraintLayout passed apart from root.
     * getRoot returns root, not this.
     */
    public ConstraintLayout getRootLayout() { return (ConstraintLayout) twentiethSlot; }
}
