/*
 * Inflates the network diagnosis layout and wraps its root and six child views as typed fields.
 * inflate is the entry point, and the constructor only stores what it receives. getView hands the
 * root to ViewProvider users.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.core.ViewProvider;
import com.solvifen.app.R;

/**
 * Views of the network diagnosis screen; content holds the check rows and shows once all have run.
 */
public final class NetworkDiagnosisBinding implements ViewProvider {
    public final LinearLayout root;
    public final LinearLayout header;
    public final ImageView back;
    public final TextView share;
    public final TextView statusText;
    public final TextView rerun;
    public final LinearLayout content;

    public NetworkDiagnosisBinding(LinearLayout root, LinearLayout header, ImageView back, TextView share,
            TextView statusText, TextView rerun, LinearLayout content) {
        this.root = root;
        this.header = header;
        this.back = back;
        this.share = share;
        this.statusText = statusText;
        this.rerun = rerun;
        this.content = content;
    }

    public static NetworkDiagnosisBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the root is attached nowhere and its layout params are not
        // resolved against a container; the caller must add the returned view itself.
        View view = inflater.inflate(R.layout.activity_network_diagnosis, null, false);
        // Throws ClassCastException if the layout root is not a LinearLayout. An id absent from
        // the layout makes findViewById return null, which leaves that field null.
        return new NetworkDiagnosisBinding((LinearLayout) view, view.findViewById(R.id.diagnosis_header),
                view.findViewById(R.id.diagnosis_back), view.findViewById(R.id.diagnosis_share),
                view.findViewById(R.id.diagnosis_status), view.findViewById(R.id.diagnosis_rerun),
                view.findViewById(R.id.diagnosis_content));
    }

    @Override
    public View getView() {
        return root;
    }
}
