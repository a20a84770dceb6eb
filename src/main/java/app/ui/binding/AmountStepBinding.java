/*
 * One holder serves two layouts, chosen by a flag passed to the private constructor. For the
 * relationships page it fills only the list, action and country fields. For the security screen it
 * fills the top bar, the level views and the sign-in rows, each row wrapped through
 * ChipsBinding.bind. Every field of the layout not inflated is null. Callers must know which
 * factory built the binding before touching a field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.core.ViewProvider;
import com.solvifen.app.R;

/**
 * Views of the account security screen (activity_account_security): the security level and the
 * sign-in rows; and, from the other factory, the user home's relationships page
 * (fragment_user_relationships): its card list, the action text below it and the country line. The views of the
 * layout not inflated stay null.
 */
public final class AmountStepBinding implements ViewProvider {
    public final LinearLayout root;
    public final LinearLayout topBar;
    public final ImageView backButton;
    public final TextView titleText;
    public final ImageView levelIcon;
    public final TextView levelText;
    public final TextView levelDescText;
    public final View levelBar1;
    public final View levelBar2;
    public final View levelBar3;
    public final ChipsBinding rowPhone;
    public final ChipsBinding rowGoogle;
    public final ChipsBinding rowFacebook;
    public final View appleDivider;
    public final ChipsBinding rowApple;
    public final ChipsBinding rowEmail;
    public final ChipsBinding rowPassword;
    public final ChipsBinding rowDelete;
    public final RecyclerView recyclerView;
    public final TextView actionText;
    public final TextView countryText;

    /**
     * Each final field must be assigned exactly once on every path. The relationships branch
     * therefore nulls every security field before its early return, and the three ternaries put
     * null into the relationships fields for the security screen.
     */
    private AmountStepBinding(View view, boolean relationships) {
        // Both layouts need a LinearLayout root, or this cast throws ClassCastException.
        root = (LinearLayout) view;
        recyclerView = relationships ? view.findViewById(R.id.user_relationships_list) : null;
        actionText = relationships ? view.findViewById(R.id.user_relationships_action) : null;
        countryText = relationships ? view.findViewById(R.id.user_relationships_country) : null;
        if (relationships) {
            topBar = null;
            backButton = null;
            titleText = null;
            levelIcon = null;
            levelText = null;
            levelDescText = null;
            levelBar1 = null;
            levelBar2 = null;
            levelBar3 = null;
            rowPhone = null;
            rowGoogle = null;
            rowFacebook = null;
            appleDivider = null;
            rowApple = null;
            rowEmail = null;
            rowPassword = null;
            rowDelete = null;
            return;
        }
        topBar = view.findViewById(R.id.account_top_bar);
        backButton = view.findViewById(R.id.account_back);
        titleText = view.findViewById(R.id.account_title);
        levelIcon = view.findViewById(R.id.account_level_icon);
        levelText = view.findViewById(R.id.account_level_text);
        levelDescText = view.findViewById(R.id.account_level_desc);
        levelBar1 = view.findViewById(R.id.account_level_bar1);
        levelBar2 = view.findViewById(R.id.account_level_bar2);
        levelBar3 = view.findViewById(R.id.account_level_bar3);
        // ChipsBinding.bind searches only inside the row view it is handed. That lets the rows
        // share child ids while each binds its own children. A missing row id passes null in,
        // which fails at the first lookup inside bind.
        rowPhone = ChipsBinding.bind(view.findViewById(R.id.account_row_phone));
        rowGoogle = ChipsBinding.bind(view.findViewById(R.id.account_row_google));
        rowFacebook = ChipsBinding.bind(view.findViewById(R.id.account_row_facebook));
        appleDivider = view.findViewById(R.id.account_apple_divider);
        rowApple = ChipsBinding.bind(view.findViewById(R.id.account_row_apple));
        rowEmail = ChipsBinding.bind(view.findViewById(R.id.account_row_email));
        rowPassword = ChipsBinding.bind(view.findViewById(R.id.account_row_password));
        rowDelete = ChipsBinding.bind(view.findViewById(R.id.account_row_delete));
    }

    /**
     * Builds the security screen with no parent. The returned root still has to be attached by the
     * caller.
     */
    public static AmountStepBinding inflate(LayoutInflater inflater) {
        return new AmountStepBinding(inflater.inflate(R.layout.activity_account_security, null, false), false);
    }

    /** The user home's relationships page. */
    public static AmountStepBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout params and the view is not attached. It is added by
        // addView only when attachToParent is true, which needs a non-null parent.
        View view = inflater.inflate(R.layout.fragment_user_relationships, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return new AmountStepBinding(view, true);
    }

    /**
     * Returns the root of whichever layout was inflated.
     */
    @Override
    public View getView() {
        return root;
    }
}
