/*
 * Click listener whose action code picks what happens to the bound field. Code 0 clears the
 * existing Editable in place, 1 replaces the text with an empty string, and any other value
 * focuses the field, moves the cursor to the end and asks the input method to show the keyboard.
 */
package app.agency;

import android.text.Editable;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.solvifen.app.feature.search.SearchActivity;

public final class EditTextClickAction implements android.view.View.OnClickListener {
    public final int action;

    public final EditText editText;

    public EditTextClickAction(EditText editText, int action) {
        this.action = action;
        this.editText = editText;
    }

    @Override
    public final void onClick(android.view.View clickedView) {
        EditText et = this.editText;
        switch (action) {
            case 0: {
                Editable text = et.getText();
                if (text != null) {
                    text.clear();
                }
                break;
            }
            case 1: {
                int i = SearchActivity.REQUEST_CODE;
                et.setText("");
                break;
            }
            default: {
                et.requestFocus();
                CharSequence text = et.getText();
                // When getText returns null the cursor goes to position 0.
                et.setSelection(text != null ? text.length() : 0);
                InputMethodManager imm = et.getContext().getSystemService(InputMethodManager.class);
                if (imm != null) {
                    // 1 is InputMethodManager.SHOW_IMPLICIT; no keyboard request is made if the
                    // service is unavailable.
                    imm.showSoftInput(et, 1);
                }
                break;
            }
        }
    }
}
