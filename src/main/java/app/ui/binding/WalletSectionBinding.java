/*
 * Binds an already inflated LinearLayout by finding five required children in a fixed order and
 * building a HeaderBinding for the included one. It returns a binding that exposes them as final
 * fields, and getRoot gives back the LinearLayout.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.solvifen.app.R;


public final class WalletSectionBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    public final TextView textOne;
    public final HeaderBinding includedRow;
    public final TextView textTwo;
    public final TextView titleText;
    public final FrameLayout frameSlot;

    public WalletSectionBinding(LinearLayout rootLayout, TextView textOne, HeaderBinding includedRow,
            TextView textTwo, TextView titleText, FrameLayout frameSlot) {
        this.rootLayout = rootLayout;
        this.textOne = textOne;
        this.includedRow = includedRow;
        this.textTwo = textTwo;
        this.titleText = titleText;
        this.frameSlot = frameSlot;
    }

    public static WalletSectionBinding bind(View root) {
        // id always names the view about to be looked up, so the exception below reports the first
        // one that is missing. For example, if reward_tips is absent, id still holds
        // R.id.reward_tips when the nesting falls through.
        int id = R.id.btn_close;
        TextView btnClose = (TextView) ViewBindings.findChildViewById(root, R.id.btn_close);
        if (btnClose != null) {
            id = R.id.included_title;
            View includedTitle = ViewBindings.findChildViewById(root, R.id.included_title);
            if (includedTitle != null) {
                // Built before the later lookups, so if a later view is missing this HeaderBinding
                // is dropped and the method throws.
                HeaderBinding bind = HeaderBinding.bind(includedTitle);
                id = R.id.reward_tips;
                TextView rewardTips = (TextView) ViewBindings.findChildViewById(root, R.id.reward_tips);
                if (rewardTips != null) {
                    id = R.id.title_header_pay;
                    TextView titleHeaderPay = (TextView) ViewBindings.findChildViewById(root, R.id.title_header_pay);
                    if (titleHeaderPay != null) {
                        id = R.id.webview_container;
                        // Each found child is cast to its expected widget type. A view of another
                        // type under one of these ids throws ClassCastException here, not the
                        // NullPointerException below.
                        FrameLayout bindSlot = (FrameLayout) ViewBindings.findChildViewById(root, R.id.webview_container);
                        if (bindSlot != null) {
                            // The root cast means bind accepts only a view that is a LinearLayout.
                            return new WalletSectionBinding((LinearLayout) root, btnClose, bind, rewardTips, titleHeaderPay, bindSlot);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the stored id into its
        // full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    @Override
    public final View getRoot() {
        return rootLayout;
    }
}
