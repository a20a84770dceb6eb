package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.core.ViewProvider;
import com.solvifen.app.R;

/**
 * Views of the account security screen (activity_account_security): the security level and the
 * sign-in rows.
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

    private AmountStepBinding(View view) {
        root = (LinearLayout) view;
        topBar = view.findViewById(R.id.account_top_bar);
        backButton = view.findViewById(R.id.account_back);
        titleText = view.findViewById(R.id.account_title);
        levelIcon = view.findViewById(R.id.account_level_icon);
        levelText = view.findViewById(R.id.account_level_text);
        levelDescText = view.findViewById(R.id.account_level_desc);
        levelBar1 = view.findViewById(R.id.account_level_bar1);
        levelBar2 = view.findViewById(R.id.account_level_bar2);
        levelBar3 = view.findViewById(R.id.account_level_bar3);
        rowPhone = ChipsBinding.bind(view.findViewById(R.id.account_row_phone));
        rowGoogle = ChipsBinding.bind(view.findViewById(R.id.account_row_google));
        rowFacebook = ChipsBinding.bind(view.findViewById(R.id.account_row_facebook));
        appleDivider = view.findViewById(R.id.account_apple_divider);
        rowApple = ChipsBinding.bind(view.findViewById(R.id.account_row_apple));
        rowEmail = ChipsBinding.bind(view.findViewById(R.id.account_row_email));
        rowPassword = ChipsBinding.bind(view.findViewById(R.id.account_row_password));
        rowDelete = ChipsBinding.bind(view.findViewById(R.id.account_row_delete));
    }

    public static AmountStepBinding inflate(LayoutInflater inflater) {
        return new AmountStepBinding(inflater.inflate(R.layout.activity_account_security, null, false));
    }

    @Override
    public View getView() {
        return root;
    }
}
