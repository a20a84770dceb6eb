/*
 * Click listener bound to one item and its holder. Type 0 passes the item to the holder's onView
 * callback, and any other type passes it to onUse.
 */
package app.caldelia;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener
{
	public final int type;
	public final NameStyleViewHolder owner;
	public final CaldeLiaCarItem target;

	public ActionClickListener(NameStyleViewHolder holder, CaldeLiaCarItem item, int type)
	{
		this.type = type;
		owner = holder;
		target = item;
	}

	@Override
	public final void onClick(View v)
	{
		switch(type)
		{
			// The default branch is written first, but only an exact 0 reaches onView; negative
			// and larger types all go here.
			default:
			{
				NameStyleViewHolder holder = owner;
				CaldeLiaCarItem item = target;
				holder.onUse.invoke(item);
				break;
			}
			case 0:
			{
				NameStyleViewHolder holder = owner;
				CaldeLiaCarItem item = target;
				holder.onView.invoke(item);
				break;
			}
		}
	}
}
