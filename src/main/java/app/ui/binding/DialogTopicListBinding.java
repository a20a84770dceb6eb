/*
 * Wraps the agency list sheet's layout: the title, the close button and the container that callers
 * fill with rows. Both inflate overloads build the view detached, may add it to a parent, and end
 * in bind. bind checks the three children in order and throws NullPointerException naming the
 * first one absent, so a returned binding has no null view.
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
 * The agency screens' list sheet (ActivityStyler.showListDialog): title, close button and the rows' container (res/layout/dialog_agency_topic_list.xml).
 */
public final class DialogTopicListBinding implements ViewProvider {
    public final LinearLayout root;

    public final TextView topicTitleText;
    public final ImageView topicCloseButton;
    public final LinearLayout topicContainer;

    public DialogTopicListBinding(LinearLayout root, TextView topicTitleText, ImageView topicCloseButton, LinearLayout topicContainer) {
        this.root = root;
        this.topicTitleText = topicTitleText;
        this.topicCloseButton = topicCloseButton;
        this.topicContainer = topicContainer;
    }

    /**
     * A null parent means the root's layout_ attributes give it no layout parameters until it is
     * added somewhere.
     */
    public static DialogTopicListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogTopicListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.dialog_agency_topic_list, parent, false);
        // This is a manual attach after a detached inflate. A null parent with attachToParent set
        // to true fails in addView.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /** Children are looked up in field order; the first one missing is named. */
    public static DialogTopicListBinding bind(View view) {
        // Only the failed lookup's id survives to the throw. For example, with the title found but
        // no dialog_topic_close, the message ends in id/dialog_topic_close and the container is
        // never searched.
        int id;
        id = R.id.dialog_topic_title;
        TextView topicTitleText = ViewBindings.findChildViewById(view, id);
        if (topicTitleText != null) {
            id = R.id.dialog_topic_close;
            ImageView topicCloseButton = ViewBindings.findChildViewById(view, id);
            if (topicCloseButton != null) {
                id = R.id.dialog_topic_items;
                LinearLayout topicContainer = ViewBindings.findChildViewById(view, id);
                if (topicContainer != null) {
                    // The root must be a LinearLayout; any other root fails this cast even when
                    // all three children exist.
                    return new DialogTopicListBinding((LinearLayout) view, topicTitleText, topicCloseButton, topicContainer);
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
