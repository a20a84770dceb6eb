/*
 * Value holder for the last trick: the player who started it and its list of cells, compared and
 * hashed on both fields.
 */
package app.cardgame2;

import java.util.ArrayList;

public final class CardGameLastTrickModel
{
	public final String starter;
	public final ArrayList cells;

	public CardGameLastTrickModel(String starter, ArrayList cells)
	{
		this.starter = starter;
		this.cells = cells;
	}

	@Override
	public final boolean equals(Object o)
	{
		if(this != o)
		{
			if(o instanceof CardGameLastTrickModel)
			{
				CardGameLastTrickModel other = (CardGameLastTrickModel)o;
				String otherStarter = other.starter;
				// Both starter and cells are dereferenced here and in hashCode, so neither may be
				// null.
				if(starter.equals(otherStarter) && cells.equals(other.cells))
					return true;
			}
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode()
	{
		// The result is 31 × starter hash + cells hash, the usual two-field combination.
		int starterHash = starter.hashCode() * 31;
		return cells.hashCode() + starterHash;
	}

	@Override
	public final String toString()
	{
		return "CardGameLastTrickModel(starter=" + starter + ", cells=" + cells + ")";
	}
}
