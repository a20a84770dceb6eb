/*
 * Contract for a card-game page: its items, rule rows by index, a title, and drawing text into a
 * CardFrame.
 */
package app.cardgame2;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

import app.layout.CardFrame;

public interface PageContent
{
	ArrayList<String> getItems();

	List<CardGameRulesRow> getRow(int index);

	void draw(Canvas canvas, String text, CardFrame frame);

	String getTitle();
}
