/*
 * Click handler for the reward dialog, where one class serves several buttons and the kind passed
 * at construction picks the action. Kinds 0 and 1 call the fragment's c0 only while claimPending
 * is false. Any other kind asks DailyTasksManager.INSTANCE to start a refresh tagged "checkin",
 * using the fragment's W() as the first argument.
 */
package app.dailytasks.reward;

import android.view.View;

import app.dailytasks.DailyTasksManager;
import app.voice.room.SuspendLambdaImpl;

public final class CheckinClickListener implements View.OnClickListener {
    public final int kind;
    public final RewardDialogFragment fragment;

    public CheckinClickListener(RewardDialogFragment rewardDialogFragment, int i) {
        this.kind = i;
        this.fragment = rewardDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        RewardDialogFragment rewardDialogFragment = this.fragment;
        switch (this.kind) {
            case 0:
                // Checking claimPending first means taps made while it is set do nothing, so c0 is
                // not reached a second time.
                if (!rewardDialogFragment.claimPending) {
                    rewardDialogFragment.c0();
                    break;
                }
                break;
            case 1:
                if (!rewardDialogFragment.claimPending) {
                    rewardDialogFragment.c0();
                    break;
                }
                break;
            default:
                DailyTasksManager dailyTasksManager = DailyTasksManager.INSTANCE;
                dailyTasksManager.startRefresh(rewardDialogFragment.W(), "checkin", new SuspendLambdaImpl(1, 2, null));
                break;
        }
    }
}
