/*
 * Immutable snapshot of one card-game player: the person, the points, tricks and cards counts, the
 * taken list and a bot flag. equals, hashCode and toString all cover every field, so snapshots
 * with identical values collapse to one entry in hashed collections.
 */
package app.cardgame2;

import java.util.ArrayList;

public final class CardGamePlayerModel
{
	public final CardWindowPerson person;
	public final int points;
	public final int tricks;
	public final int cards;
	public final ArrayList taken;
	public final boolean bot;

	public CardGamePlayerModel(CardWindowPerson person, int points, int tricks, int cards, ArrayList taken, boolean bot)
	{
		this.person = person;
		this.points = points;
		this.tricks = tricks;
		this.cards = cards;
		this.taken = taken;
		this.bot = bot;
	}

	@Override
	public final boolean equals(Object o)
	{
		if(this != o)
		{
			if(o instanceof CardGamePlayerModel)
			{
				CardGamePlayerModel other = (CardGamePlayerModel)o;
				CardWindowPerson otherPerson = other.person;
				// person and taken are compared with equals, so a null in either field would
				// throw.
				if(person.equals(otherPerson) && points == other.points && tricks == other.tricks && cards == other.cards && taken.equals(other.taken) && bot == other.bot)
					return true;
			}
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode()
	{
		// The hash is a chain of (previous × 31 + field). Boxed ints hash to their own value, and
		// int overflow simply wraps. For example, person hash 1, all counts 0, taken hash 1 and
		// bot false (1237) gives 923521, then 923522 × 31 = 28629182, and finally 28630419.
		int personHash = person.hashCode() * 31;
		int pointsHash = (java.util.Objects.hashCode(points) + personHash) * 31;
		int tricksHash = (java.util.Objects.hashCode(tricks) + pointsHash) * 31;
		int cardsHash = (java.util.Objects.hashCode(cards) + tricksHash) * 31;
		int takenHash = (taken.hashCode() + cardsHash) * 31;
		return Boolean.hashCode(bot) + takenHash;
	}

	@Override
	public final String toString()
	{
		StringBuilder builder =  new StringBuilder("CardGamePlayerModel(person=");
		builder.append(person);
		builder.append(", points=");
		builder.append(points);
		builder.append(", tricks=");
		builder.append(tricks);
		builder.append(", cards=");
		builder.append(cards);
		builder.append(", taken=");
		builder.append(taken);
		builder.append(", bot=");
		return builder.append(bot).append(")").toString();
	}
}
