/*
 * Binds the four-step withdraw sheet inflated from sheet_withdraw_create. inflate or bind passes
 * the root LinearLayout to the private constructor. The constructor looks up the header views once
 * by id and wraps each flipper page in a nested holder, which runs its own lookups inside that
 * page only. getView returns the same root, so the sheet can be handed around as a ViewProvider.
 * After construction nothing is looked up again, and every field is final.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.core.ViewProvider;
import com.solvifen.app.R;

/**
 * The withdraw sheet (layout sheet_withdraw_create): header, step indicators and a flipper with
 * one page per step (account, amount, review, result).
 */
public final class SheetWithdrawCreateBinding implements ViewProvider {
    /**
     * The sheet's outer view; bind casts the given view to LinearLayout, so any other root type
     * throws ClassCastException there.
     */
    public final LinearLayout root;
    public final ImageView btnBackAccount;
    public final ImageView btnBackAmount;
    public final TextView tvTitle;
    /**
     * The four step views, one per flipper page, are held separately from the pages themselves;
     * which one is marked as current is left to the caller.
     */
    public final View step1;
    public final View step2;
    public final View step3;
    public final View step4;
    public final ViewFlipper viewFlipper;
    /**
     * Each page holder is built from the child found under its own page id, so the ids inside one
     * page are resolved only within that page.
     */
    public final StepAccount stepAccount;
    public final StepAmount stepAmount;
    public final StepReview stepReview;
    public final StepResult stepResult;

    /**
     * findViewById returns null for an id the layout lacks, so a missing header view leaves its
     * field null rather than failing here.
     */
    private SheetWithdrawCreateBinding(LinearLayout root) {
        this.root = root;
        btnBackAccount = root.findViewById(R.id.btnBackAccount);
        btnBackAmount = root.findViewById(R.id.btnBackAmount);
        tvTitle = root.findViewById(R.id.tvTitle);
        step1 = root.findViewById(R.id.step1);
        step2 = root.findViewById(R.id.step2);
        step3 = root.findViewById(R.id.step3);
        step4 = root.findViewById(R.id.step4);
        viewFlipper = root.findViewById(R.id.viewFlipper);
        // A missing page id does fail here: the holder receives null and its first
        // root.findViewById call throws NullPointerException.
        stepAccount = new StepAccount(root.findViewById(R.id.stepAccount));
        stepAmount = new StepAmount(root.findViewById(R.id.stepAmount));
        stepReview = new StepReview(root.findViewById(R.id.stepReview));
        stepResult = new StepResult(root.findViewById(R.id.stepResult));
    }

    /**
     * Performs no inflation; it only casts the view and runs the lookups, so the view must already
     * carry the sheet's hierarchy.
     */
    public static SheetWithdrawCreateBinding bind(View view) {
        return new SheetWithdrawCreateBinding((LinearLayout) view);
    }

    /**
     * With attach false, inflate returns the sheet's own root, which bind then casts and searches.
     */
    public static SheetWithdrawCreateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return bind(inflater.inflate(R.layout.sheet_withdraw_create, parent, attach));
    }

    /**
     * Returns the LinearLayout stored at construction, the same object every time.
     */
    @Override
    public View getView() {
        return root;
    }

    /** Step 1: the saved accounts to pick from. */
    public static final class StepAccount {
        public final View root;
        public final TextView tvAvailableAmount;
        public final LinearLayout layoutSecurity;
        public final TextView tvPinStatus;
        /**
         * Declared as a TextView even though its name says layout, so the view at this id must be
         * a TextView or the assignment throws ClassCastException.
         */
        public final TextView layoutPendingWarning;
        public final LinearLayout layoutNoAccounts;
        public final ImageView btnAddAccount;
        public final TextView tvAddAccount;
        public final RecyclerView rvAccounts;
        public final Button btnConfirmAccount;

        /**
         * Searches only the account page's subtree, so a view with the same id on another page is
         * not picked up.
         */
        StepAccount(View root) {
            this.root = root;
            tvAvailableAmount = root.findViewById(R.id.tvAvailableAmount);
            layoutSecurity = root.findViewById(R.id.layoutSecurity);
            tvPinStatus = root.findViewById(R.id.tvPinStatus);
            layoutPendingWarning = root.findViewById(R.id.layoutPendingWarning);
            layoutNoAccounts = root.findViewById(R.id.layoutNoAccounts);
            btnAddAccount = root.findViewById(R.id.btnAddAccount);
            tvAddAccount = root.findViewById(R.id.tvAddAccount);
            rvAccounts = root.findViewById(R.id.rvAccounts);
            btnConfirmAccount = root.findViewById(R.id.btnConfirmAccount);
        }
    }

    /** Step 2: the amount, its shortcuts and the quote. */
    public static final class StepAmount {
        public final View root;
        public final TextView tvSelectedAccountName;
        public final TextView tvSelectedAccountMeta;
        public final LinearLayout rowAmount;
        public final EditText etAmount;
        public final TextView tvInlineAmounts;
        public final TextView tvInlineLimit;
        public final TextView chipQuarter;
        public final TextView chipHalf;
        public final TextView chip75;
        public final TextView chipMax;
        public final TextView chipCustom;
        public final LinearLayout layoutReviewRow;
        public final TextView tvReviewFixedDelivery;
        public final TextView tvReviewBestRate;
        public final TextView tvReviewPayout;
        public final TextView tvReviewErrorMsg;
        public final Button btnContinue;

        /**
         * The chips for quarter, half, 75, max and custom are plain TextViews; this holder only
         * exposes them, and any amount they set is handled by the caller.
         */
        StepAmount(View root) {
            this.root = root;
            tvSelectedAccountName = root.findViewById(R.id.tvSelectedAccountName);
            tvSelectedAccountMeta = root.findViewById(R.id.tvSelectedAccountMeta);
            rowAmount = root.findViewById(R.id.rowAmount);
            etAmount = root.findViewById(R.id.etAmount);
            tvInlineAmounts = root.findViewById(R.id.tvInlineAmounts);
            tvInlineLimit = root.findViewById(R.id.tvInlineLimit);
            chipQuarter = root.findViewById(R.id.chipQuarter);
            chipHalf = root.findViewById(R.id.chipHalf);
            chip75 = root.findViewById(R.id.chip75);
            chipMax = root.findViewById(R.id.chipMax);
            chipCustom = root.findViewById(R.id.chipCustom);
            layoutReviewRow = root.findViewById(R.id.layoutReviewRow);
            tvReviewFixedDelivery = root.findViewById(R.id.tvReviewFixedDelivery);
            tvReviewBestRate = root.findViewById(R.id.tvReviewBestRate);
            tvReviewPayout = root.findViewById(R.id.tvReviewPayout);
            tvReviewErrorMsg = root.findViewById(R.id.tvReviewErrorMsg);
            btnContinue = root.findViewById(R.id.btnContinue);
        }
    }

    /** Step 3: the summary to confirm. */
    public static final class StepReview {
        public final View root;
        public final TextView tvReviewAccountName;
        public final TextView tvReviewAccountMeta;
        public final TextView btnChangeAmount;
        public final LinearLayout rowAmount;
        public final TextView tvReviewAmount;
        public final LinearLayout layoutSummary;
        public final CheckBox cbPayoutConfirmed;
        public final Button btnConfirm;
        public final ProgressBar progressSubmit;

        StepReview(View root) {
            this.root = root;
            tvReviewAccountName = root.findViewById(R.id.tvReviewAccountName);
            tvReviewAccountMeta = root.findViewById(R.id.tvReviewAccountMeta);
            btnChangeAmount = root.findViewById(R.id.btnChangeAmount);
            // The field is named like StepAmount.rowAmount but is looked up by reviewRowAmount, so
            // the two pages each get their own amount row.
            rowAmount = root.findViewById(R.id.reviewRowAmount);
            tvReviewAmount = root.findViewById(R.id.tvReviewAmount);
            layoutSummary = root.findViewById(R.id.layoutSummary);
            cbPayoutConfirmed = root.findViewById(R.id.cbPayoutConfirmed);
            btnConfirm = root.findViewById(R.id.btnConfirm);
            progressSubmit = root.findViewById(R.id.progressSubmit);
        }
    }

    /** Step 4: success or failure of the request. */
    public static final class StepResult {
        public final View root;
        public final LinearLayout layoutSuccess;
        public final TextView tvResultAmount;
        public final TextView tvReference;
        public final LinearLayout layoutFailure;
        public final TextView tvErrorMessage;
        public final Button btnPrimary;
        public final Button btnSecondary;

        /**
         * Both the success and the failure layout are held at once; which of them is shown is
         * decided by the caller, not by this holder.
         */
        StepResult(View root) {
            this.root = root;
            layoutSuccess = root.findViewById(R.id.layoutSuccess);
            tvResultAmount = root.findViewById(R.id.tvResultAmount);
            tvReference = root.findViewById(R.id.tvReference);
            layoutFailure = root.findViewById(R.id.layoutFailure);
            tvErrorMessage = root.findViewById(R.id.tvErrorMessage);
            btnPrimary = root.findViewById(R.id.btnPrimary);
            btnSecondary = root.findViewById(R.id.btnSecondary);
        }
    }
}
