/*
 * Shared stateless Function1 that casts its argument to String and then always returns null.
 */
package app.cardgame2;

import kotlin.jvm.functions.Function1;

public final class NullStringFunction implements Function1
{
	public static final NullStringFunction INSTANCE = new NullStringFunction();

	@Override
	public final Object invoke(Object arg)
	{
		String text = (String)arg;
		return null;
	}
}
