/*
 * Immutable loading state carrying a refresh tick. Two instances are equal only when their ticks
 * match, so a new tick makes a distinct state.
 */
package app.caldelia;

public final class LoadingState extends UiState
{
	public final long refreshTick;

	public LoadingState(long refreshTick)
	{
		this.refreshTick = refreshTick;
	}

	/**
	 * Uses tick 0, so every instance built this way equals every other.
	 */
	public LoadingState()
	{
		this(0L);
	}

	@Override
	public final boolean equals(Object o)
	{
		if(this == o)
			return true;
		if(!(o instanceof LoadingState))
			return false;
		LoadingState other = (LoadingState)o;
		return refreshTick == other.refreshTick;
	}

	@Override
	public final int hashCode()
	{
		return Long.hashCode(refreshTick);
	}

	@Override
	public final String toString()
	{
		return "Loading(refreshTick=" + refreshTick + ")";
	}
}
