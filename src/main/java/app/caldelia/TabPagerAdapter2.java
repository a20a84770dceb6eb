package app.caldelia;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * TabPagerAdapter's tab type 1: only the activity center (ActivityCenterActivity, kept out
 * for good) builds the adapter with it, and its `app.events.EventsFragment` stands nowhere. Kept out of the
 * build, under its own name so the two never meet.
 */
public final class TabPagerAdapter2
{
	public final int tabType;

	public TabPagerAdapter2(int tabType)
	{
		this.tabType = tabType;
	}

	public final Fragment createFragment(int position)
	{
		switch(tabType)
		{
			// Same fragment class for both pages; only the arg_tab argument differs, with every
			// position other than 0 giving recharge.
			case 1:
				Fragment eventsFragment;
				Bundle eventsArgs;
				if(position == 0)
				{
					eventsFragment = new app.events.EventsFragment();
					eventsArgs = new Bundle();
					eventsArgs.putString("arg_tab", "events");
					eventsFragment.setArguments(eventsArgs);
				}
				else
				{
					eventsFragment = new app.events.EventsFragment();
					eventsArgs = new Bundle();
					eventsArgs.putString("arg_tab", "recharge");
					eventsFragment.setArguments(eventsArgs);
				}
				return eventsFragment;
		}
		return null;
	}
}
