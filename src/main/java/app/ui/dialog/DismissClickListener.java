package app.ui.dialog;

import Ud.a_2;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final m.f_2 dialog;
    public final a_2 callback;
    public final int action;

    public DismissClickListener(m.f_2 dlg, a_2 fn, int type) {
        this.action = type;
        this.dialog = dlg;
        this.callback = fn;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                dialog.dismiss();
                a_2 fn = this.callback;
                if (fn != null) fn.invoke();
                break;
            case 1:
                this.dialog.dismiss();
                this.callback.invoke();
                break;
            case 2, 3:
                this.dialog.dismiss();
                this.callback.invoke();
                break;
            default:
                dialog.dismiss();
                callback.invoke();
                break;
        }
    }
}
