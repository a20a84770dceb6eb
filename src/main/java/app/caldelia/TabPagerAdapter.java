/*
 * Supplies ViewPager2 pages for a tab set chosen by tabType. getItemCount sets how many positions
 * exist, and createFragment builds a new fragment for each position. Type 0 gives six home-area
 * pages, type 2 two levels pages and type 3 three family rank pages. Type 1 shows the first two
 * shop pages, and any other value shows all four. Levels and rank pages get their variant through
 * a string in the fragment's argument Bundle.
 */
package app.caldelia;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.LinkedHashMap;

import app.family.ui.FamilyRankFragment;

public final class TabPagerAdapter extends FragmentStateAdapter
{
	public final int tabType;

	public TabPagerAdapter(FragmentActivity activity, int tabType)
	{
		super(activity);
		this.tabType = tabType;
	}

	@Override
	public final Fragment createFragment(int position)
	{
		switch(tabType)
		{
			case 0:
				if(position != 0)
				{
					if(position != 1)
					{
						if(position != 2)
						{
							if(position != 3)
							{
								// Position 5, the sixth page of type 0, falls through to
								// ArchiveMember.
								return position != 4 ? new ArchiveMember() : new IdStyleFragment();
							}
							else
							{
								return new CaldeLiaTabFragment();
							}
						}
						else
						{
							return new CaldeLiaFragment2();
						}
					}
					else
					{
						return new LookFragment();
					}
				}
				else
				{
					return new HomeFragment();
				}
			case 2:
				// Position 0 maps to USER and every other position to POPULARITY; the enum name is
				// passed as the "type" argument.
				app.levels2.LevelsType levelsType = position == 0 ? app.levels2.LevelsType.USER : app.levels2.LevelsType.POPULARITY;
				Fragment levelsFragment = new app.levels2.LevelsFragment();
				Bundle levelsArgs = new Bundle();
				levelsArgs.putString("type", levelsType.name());
				levelsFragment.setArguments(levelsArgs);
				return levelsFragment;
			case 3:
				String period;
				// Position 0 maps to "new", 1 to "weekly" and anything else, in practice 2, to
				// "monthly".
				if(position != 0)
				{
					if(position != 1)
						period = "monthly";
					else
						period = "weekly";
				}
				else
				{
					period = "new";
				}
				LinkedHashMap cache = FamilyRankFragment.rankCache;
				Fragment rankFragment = new FamilyRankFragment();
				Bundle rankArgs = new Bundle();
				rankArgs.putString("period", period);
				rankFragment.setArguments(rankArgs);
				return rankFragment;
		}
		return position != 0 ? (position != 1 ? (position != 2 ? new app.shop.CpFragment() : new app.shop.ShopFragment()) : new app.shop.StoreFragment()) : new app.shop.FeedFragment();
	}

	@Override
	public final int getItemCount()
	{
		// These counts must match the branches in createFragment; for example, type 3 returns 3,
		// so positions 0 to 2 cover the three periods.
		switch(tabType)
		{
			case 0:
				return 6;
			case 1:
				return 2;
			case 2:
				return 2;
			case 3:
				return 3;
		}
		return 4;
	}
}
