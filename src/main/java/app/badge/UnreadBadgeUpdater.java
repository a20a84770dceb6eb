/*
 * Coroutine body that draws the profile page's three unread badges from a ProfileTabBadgeState.
 * The state reaches invokeSuspend through create and invoke, and the body takes its views from the
 * fragment's binding. Unseen visitors feed the user badge, unseen fans the live badge and unseen
 * rewards a plain text view. Each badge is shown only for a positive count.
 */
package app.badge;

import android.view.View;
import android.widget.TextView;

import app.ui.binding.ProfileBinding;
import app.util3.AppUtils;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import com.solvifen.app.feature.profile.view.LiveUnReadNumTextView;

public final class UnreadBadgeUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object state;
    public final ProfileHomeFragment fragment;

    public UnreadBadgeUpdater(ProfileHomeFragment profileHomeFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = profileHomeFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        UnreadBadgeUpdater unreadBadgeUpdater = new UnreadBadgeUpdater(this.fragment, continuation);
        unreadBadgeUpdater.state = obj;
        return unreadBadgeUpdater;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        ProfileTabBadgeState profileTabBadgeState = (ProfileTabBadgeState) obj;
        UnreadBadgeUpdater unreadBadgeUpdater = (UnreadBadgeUpdater) create(profileTabBadgeState, (Continuation) continuation);
        unreadBadgeUpdater.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        ProfileTabBadgeState profileTabBadgeState = (ProfileTabBadgeState) this.state;
        ProfileBinding profileBinding = this.fragment.getBinding();
        // With no binding there are no views to update, so the state is dropped.
        if (profileBinding == null) {
            return Unit.INSTANCE;
        }
        LiveUnReadNumTextView userBadge = (LiveUnReadNumTextView) profileBinding.getUserBadge();
        int unseenVisitors = profileTabBadgeState.unseenVisitors;
        if (unseenVisitors > 0) {
            userBadge.setVisibility(View.VISIBLE);
            // The number is set only while the badge is visible, so a hidden badge keeps its last
            // value until the count is positive again.
            userBadge.setUnReadNumText(unseenVisitors);
        } else {
            userBadge.setVisibility(View.GONE);
        }
        LiveUnReadNumTextView liveBadge = (LiveUnReadNumTextView) profileBinding.getLiveBadge();
        int unseenFans = profileTabBadgeState.unseenFans;
        if (unseenFans > 0) {
            liveBadge.setVisibility(View.VISIBLE);
            liveBadge.setUnReadNumText(unseenFans);
        } else {
            liveBadge.setVisibility(View.GONE);
        }
        TextView textView = profileBinding.getRewardsText();
        int unseenRewards = profileTabBadgeState.unseenRewards;
        if (unseenRewards > 0) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
        // The text is set even when the view is hidden, and counts above 99 collapse: 150 shows
        // "99+", 99 shows "99", and 0 sets "0" on a hidden view.
        textView.setText(unseenRewards > 99 ? "99+" : String.valueOf(unseenRewards));
        return Unit.INSTANCE;
    }
}
