/*
 * Binds an adapter and a position into a no-argument function that passes the position to one of
 * the adapter's two click callbacks.
 */
package app.logtable;

public final class PositionAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
	/**
	 * 0 selects onPrimaryClick, and every other value selects onSecondaryClick.
	 */
	public final int kind;
	public final CardPagerAdapter host;
	public final int position;

	public PositionAction(CardPagerAdapter host, int position, int kind) {
		this.kind = kind;
		this.host = host;
		this.position = position;
	}

	@Override
	public final kotlin.Unit invoke() {
		switch (this.kind) {
			case 0:
				this.host.onPrimaryClick.invoke(this.position);
				return kotlin.Unit.INSTANCE;
			default:
				this.host.onSecondaryClick.invoke(this.position);
				return kotlin.Unit.INSTANCE;
		}
	}
}
