/*
 * Holds every view of the withdraw PIN sheet, looked up by id in a private constructor. The
 * LinearLayout root comes from the single inflate factory. The keypad, the six dots and the input,
 * code and message groups all live in this one layout and are bound together at once. No lookup is
 * checked, so a missing id leaves its field null rather than failing here. input and codeInput are
 * one EditText, so showing the keyboard for input and reading codeInput act on the same field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.core.ViewProvider;
import com.solvifen.app.R;

/**
 * The withdraw PIN sheet (layout sheet_withdraw_pin): keypad and dots for the PIN steps, the code
 * input for the verification step and the buttons of the message step. {@code input} is the code
 * input, the view the keyboard is shown for.
 */
public final class ControlsBinding implements ViewProvider {
    public final LinearLayout root;
    public final ImageView backButton;
    public final ImageView nextButton;
    public final ImageView statusIcon;
    public final LinearLayout contentContainer;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView lockoutText;
    public final LinearLayout inputGroup;
    public final LinearLayout dotsRow;
    /**
     * Six dot views, numbered 0 to 5.
     */
    public final View dot0;
    public final View dot1;
    public final View dot2;
    public final View dot3;
    public final View dot4;
    public final View dot5;
    public final ProgressBar progressBar;
    /**
     * The ten keys are separate fields, not an array, so code that handles them all must name each
     * one.
     */
    public final Button key0;
    public final Button key1;
    public final Button key2;
    public final Button key3;
    public final Button key4;
    public final Button key5;
    public final Button key6;
    public final Button key7;
    public final Button key8;
    public final Button key9;
    public final TextView forgotButton;
    public final TextView changeButton;
    public final TextView resetButton;
    public final LinearLayout codeGroup;
    public final EditText codeInput;
    public final EditText input;
    public final TextView codeErrorText;
    public final TextView resendText;
    public final Button submitButton;
    public final LinearLayout messageGroup;
    public final Button primaryButton;
    public final Button secondaryButton;

    /**
     * Each lookup searches the root and its descendants. The constructor is private, so inflate is
     * the only way to build the holder.
     */
    private ControlsBinding(LinearLayout root) {
        this.root = root;
        backButton = root.findViewById(R.id.pinBackButton);
        nextButton = root.findViewById(R.id.pinNextButton);
        statusIcon = root.findViewById(R.id.pinStatusIcon);
        contentContainer = root.findViewById(R.id.pinContentContainer);
        titleText = root.findViewById(R.id.pinTitleText);
        subtitleText = root.findViewById(R.id.pinSubtitleText);
        lockoutText = root.findViewById(R.id.pinLockoutText);
        inputGroup = root.findViewById(R.id.pinInputGroup);
        dotsRow = root.findViewById(R.id.pinDotsRow);
        dot0 = root.findViewById(R.id.pinDot0);
        dot1 = root.findViewById(R.id.pinDot1);
        dot2 = root.findViewById(R.id.pinDot2);
        dot3 = root.findViewById(R.id.pinDot3);
        dot4 = root.findViewById(R.id.pinDot4);
        dot5 = root.findViewById(R.id.pinDot5);
        progressBar = root.findViewById(R.id.pinProgressBar);
        key0 = root.findViewById(R.id.pinKey0);
        key1 = root.findViewById(R.id.pinKey1);
        key2 = root.findViewById(R.id.pinKey2);
        key3 = root.findViewById(R.id.pinKey3);
        key4 = root.findViewById(R.id.pinKey4);
        key5 = root.findViewById(R.id.pinKey5);
        key6 = root.findViewById(R.id.pinKey6);
        key7 = root.findViewById(R.id.pinKey7);
        key8 = root.findViewById(R.id.pinKey8);
        key9 = root.findViewById(R.id.pinKey9);
        forgotButton = root.findViewById(R.id.pinForgotButton);
        changeButton = root.findViewById(R.id.pinChangeButton);
        resetButton = root.findViewById(R.id.pinResetButton);
        codeGroup = root.findViewById(R.id.pinCodeGroup);
        codeInput = root.findViewById(R.id.pinCodeInput);
        // This must follow the codeInput lookup. Reading a blank final before it is assigned does
        // not compile, and afterwards both fields point at the same instance.
        input = codeInput;
        codeErrorText = root.findViewById(R.id.pinCodeErrorText);
        resendText = root.findViewById(R.id.pinResendText);
        submitButton = root.findViewById(R.id.pinSubmitButton);
        messageGroup = root.findViewById(R.id.pinMessageGroup);
        primaryButton = root.findViewById(R.id.pinPrimaryButton);
        secondaryButton = root.findViewById(R.id.pinSecondaryButton);
    }

    public static ControlsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // LayoutInflater returns the parent itself when a parent is given and attach is true, and
        // the sheet root otherwise. The cast and every lookup then run on whichever view is
        // returned.
        return new ControlsBinding((LinearLayout) inflater.inflate(R.layout.sheet_withdraw_pin, parent, attach));
    }

    /**
     * Returns the same view the lookups ran on.
     */
    @Override
    public View getView() {
        return root;
    }
}
