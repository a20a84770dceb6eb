/*
 * Value holder for a team: its people and a total, compared and hashed on both.
 */
package app.cardgame2;

import java.util.ArrayList;

public final class Team
{
	public final ArrayList<CardWindowPerson> people;
	public final int total;

	/**
	 * The constructor takes total before people, the reverse of the field order, so argument order
	 * matters at call sites.
	 */
	public Team(int total, ArrayList<CardWindowPerson> people)
	{
		this.people = people;
		this.total = total;
	}

	@Override
	public final boolean equals(Object o)
	{
		if(this != o)
		{
			if(o instanceof Team)
			{
				Team other = (Team)o;
				ArrayList otherPeople = other.people;
				if(people.equals(otherPeople) && total == other.total)
					return true;
			}
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode()
	{
		// Hash = people hash × 31 + total; for example, an empty list (hash 1) with total 5 gives
		// 36.
		int peopleHash = people.hashCode() * 31;
		return Integer.hashCode(total) + peopleHash;
	}

	@Override
	public final String toString()
	{
		StringBuilder builder =  new StringBuilder("Team(people=");
		builder.append(people);
		builder.append(", total=");
		return builder.append(total).append(")").toString();
	}
}
