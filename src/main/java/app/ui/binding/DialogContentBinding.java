/*
 * Wraps the agency message dialog's layout so callers can set its icon, title and message and hook
 * up the cancel and confirm buttons. Both inflate overloads inflate detached and finish in bind.
 * bind looks up the five children one after another and either returns a binding with all five set
 * or throws NullPointerException naming the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;
import app.ui.core.ViewProvider;
import com.solvifen.app.R;

/**
 * The agency screens' message dialog (ActivityStyler.bindDialogContent): icon, title, message and the two buttons (res/layout/dialog_agency_content.xml).
 */
public final class DialogContentBinding implements ViewProvider {
    public final LinearLayout root;

    public final ImageView dialogImage;
    public final TextView dialogTitleText;
    public final TextView dialogMessageText;
    public final TextView dialogButtonCancel;
    public final TextView dialogConfirmButton;

    public DialogContentBinding(LinearLayout root, ImageView dialogImage, TextView dialogTitleText, TextView dialogMessageText, TextView dialogButtonCancel, TextView dialogConfirmButton) {
        this.root = root;
        this.dialogImage = dialogImage;
        this.dialogTitleText = dialogTitleText;
        this.dialogMessageText = dialogMessageText;
        this.dialogButtonCancel = dialogButtonCancel;
        this.dialogConfirmButton = dialogConfirmButton;
    }

    /**
     * The parent is null and nothing is attached, so the root has no layout parameters from its
     * layout_ attributes until a host adds it.
     */
    public static DialogContentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogContentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.dialog_agency_content, parent, false);
        // Attaching happens here rather than in LayoutInflater. A null parent with attachToParent
        // set to true throws NullPointerException in addView.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /** Children are looked up in field order; the first one missing is named. */
    public static DialogContentBinding bind(View view) {
        // id is reassigned before each lookup and read only after a failure, so it names the child
        // that came back null. For example, if the image and title are present but
        // dialog_agency_message is not, the message ends in id/dialog_agency_message and the
        // cancel and confirm lookups never run.
        int id;
        id = R.id.dialog_agency_image;
        // ViewBindings.findChildViewById searches below the root, not the root itself. It returns
        // null when view is not a ViewGroup, which leads to the exception below.
        ImageView dialogImage = ViewBindings.findChildViewById(view, id);
        if (dialogImage != null) {
            id = R.id.dialog_agency_title;
            TextView dialogTitleText = ViewBindings.findChildViewById(view, id);
            if (dialogTitleText != null) {
                id = R.id.dialog_agency_message;
                TextView dialogMessageText = ViewBindings.findChildViewById(view, id);
                if (dialogMessageText != null) {
                    id = R.id.dialog_agency_cancel;
                    TextView dialogButtonCancel = ViewBindings.findChildViewById(view, id);
                    if (dialogButtonCancel != null) {
                        id = R.id.dialog_agency_confirm;
                        TextView dialogConfirmButton = ViewBindings.findChildViewById(view, id);
                        if (dialogConfirmButton != null) {
                            return new DialogContentBinding((LinearLayout) view, dialogImage, dialogTitleText, dialogMessageText, dialogButtonCancel, dialogConfirmButton);
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public View getView() {
        return root;
    }
}
