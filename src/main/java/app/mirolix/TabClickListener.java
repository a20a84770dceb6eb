/*
 * Click listener for AgencyRankAdapter controls, chosen by kind. Kinds 0 and 1 send the periods
 * "monthly" and "weekly", kinds 2 and 3 send the agency choices "current" and "previous", and any
 * other kind calls the retry callback.
 */
package app.mirolix;

import android.view.View;

public final class TabClickListener implements View.OnClickListener {
    public final int kind;
    public final AgencyRankAdapter host;

    public TabClickListener(AgencyRankAdapter animationInterpolators, int i) {
        this.kind = i;
        this.host = animationInterpolators;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // The getters are called on each click, so whatever callbacks the adapter holds at
                // that moment are the ones used.
                this.host.getOnPeriodSelected().invoke("monthly");
                return;
            case 1:
                this.host.getOnPeriodSelected().invoke("weekly");
                return;
            case 2:
                this.host.getOnAgencyClick().invoke("current");
                return;
            case 3:
                this.host.getOnAgencyClick().invoke("previous");
                return;
            default:
                this.host.getOnRetry().invoke();
                return;
        }
    }
}
