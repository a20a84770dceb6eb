package app.cardgame2;

import android.content.Context;

import app.layout.TableLayoutBuilder;

/**
 * Base for card game views; subclasses report and set a busy state and show progress or messages
 * through a table layout builder.
 */
public abstract class BaseCardGameView extends AgencyEntry
{
	public BaseCardGameView(Context context)
	{
		super(context);
	}

	public abstract boolean getBusy();
	public abstract String getMode();
	public abstract String getVariant();
	public abstract void updateProgress(TableLayoutBuilder builder, double value);
	public abstract void showMessage(TableLayoutBuilder builder, String title, String message);
	public abstract void setBusy(boolean busy);
}
