/*
 * Click listener tying one HomeEffectItem to its view holder. Types 0 and 1 both send the item to
 * the holder's onView callback, and every other type sends it to onUse.
 */
package app.caldelia;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener
{
	public final int type;
	public final HomeEffectViewHolder owner;
	public final HomeEffectItem target;

	public ItemClickListener(HomeEffectViewHolder holder, HomeEffectItem item, int type)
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
			case 0:
			{
				HomeEffectViewHolder holder = owner;
				HomeEffectItem item = target;
				holder.onView.invoke(item);
				break;
			}
			case 1:
			{
				HomeEffectViewHolder holder = owner;
				HomeEffectItem item = target;
				holder.onView.invoke(item);
				break;
			}
			// Any type other than 0 or 1, including negative values, ends up calling onUse.
			default:
			{
				HomeEffectViewHolder holder = owner;
				HomeEffectItem item = target;
				holder.onUse.invoke(item);
				break;
			}
		}
	}
}
