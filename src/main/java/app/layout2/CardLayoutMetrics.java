/*
 * Precomputes card layout positions and sizes from the card width and footer height. All values
 * are in the same units as width. Everything is set once in the constructor, working down from a
 * four-column cell grid with two item rows, so later reads are plain field lookups.
 */
package app.layout2;

public final class CardLayoutMetrics
{
	public final float width;
	public final float screenHeight;
	public final float footerHeight;
	public final float contentWidth;
	public final float centerX;
	public final float rowBottom;
	public final float innerPadding;
	public final float paddingLeft;
	public final float rightEdge;
	public final float titleWidth;
	public final float cellSize;
	public final float headerHeight;
	public final float imageY;
	public final float buttonX;
	public final float buttonHeight;
	public final float captionY;
	public final float footerY;
	public final float badgeY;
	public final float badgeX;
	public final float badgeRight;
	public final float actionY;
	public final float actionOffset;
	public final float captionBaseY;
	public final float footerTop;
	public final float dividerHeight;
	public final float iconY;
	public final float qrY;
	public final float qrX;
	public final float qrSize;
	public final float qrRightX;
	public final float iconX;
	public final float subtitleY;
	public final float valueY;
	public final float labelWidth;
	public final float scaledLabelWidth;
	public final float textWidth;
	public final float buttonOffset;
	public final float imageSize;
	public final float titleY;
	public final float labelX;
	public final float dateX;
	public final float rowHeight;
	public final float scaledImageSize;
	public final float blockSize;
	public final float[] columnCenters;
	public final float[] rowTops;

	public CardLayoutMetrics(float width, float screenHeight, float footerHeight)
	{
		this.width = width;
		this.screenHeight = screenHeight;
		this.footerHeight = footerHeight;
		// There is 8 units of padding on each side; for example, width 360 gives innerWidth 344.
		float innerWidth = width - 8.0F * 2;
		float gaps = 6 * 2.0F;
		int columnCount = 4;
		// Four cells share the inner width less gaps of 6, 20 and 6 between columns; for example,
		// (344 − 12 − 20) / 4 = 78.
		cellSize = (innerWidth - gaps - 20.0F) / (float)columnCount;
		float halfCell = cellSize / 2;
		// With cellSize 78, the centers are 47, 131, 229 and 313; the 20-unit gap separates
		// columns two and three.
		columnCenters = new float[]{8.0F + halfCell, 8.0F + cellSize + 6.0F + halfCell, cellSize * 2 + 8.0F + 6.0F + 20.0F + halfCell, cellSize * 3 + 8.0F + gaps + 20.0F + halfCell};
		// The image is about two thirds of a cell, rounded half up and capped at 62; for example,
		// 78 × 0.66 = 51.48 rounds to 51, and scaling by 1.11 then gives 57, so rowHeight is 82.
		imageSize = Math.min(62, (int)(float)Math.floor(cellSize * 0.66F + 0.5F));
		scaledImageSize = (int)(float)Math.floor(imageSize * 1.11F + 0.5F);
		rowHeight = scaledImageSize + 7 + 16 + 2;
		headerHeight = 40.0F;
		paddingLeft = 8.0F;
		contentWidth = innerWidth;
		// For example, footerHeight 20 gives headerBottom 66, titleY 51, subtitleY 88 and valueY
		// 102.
		float headerBottom = 40.0F + footerHeight + (float)6;
		innerPadding = 8.0F;
		titleWidth = contentWidth;
		titleY = headerBottom - 15.0F;
		buttonHeight = 44.0F;
		subtitleY = 14.0F + headerBottom + (float)8;
		dividerHeight = 4.0F;
		rightEdge = width - (float)8;
		labelWidth = imageSize + (float)6;
		scaledLabelWidth = (int)(float)Math.floor(labelWidth * 1.11F + 0.5F);
		valueY = subtitleY + (float)14;
		centerX = width / 2;
		// Continuing the example, labelWidth is 57, so scaledLabelWidth is 63, firstRowTop is 194
		// and rowTops are 194 and 292.
		float firstRowTop = valueY + scaledLabelWidth + 7 + 16 + (float)6;
		rowTops = new float[]{firstRowTop, firstRowTop + rowHeight + 16.0F};
		rowBottom = rowTops[1] + rowHeight;
		// footerY sits 8 + 4 units above the second row top; in the example that is 280.
		footerY = rowTops[1] - 16.0F / (float)2 - (float)columnCount;
		footerTop = rowBottom + (float)6;
		// With rowBottom 374 and footerTop 380, actionY is 436 and actionOffset is 426 − 88 = 338.
		actionY = footerTop + 36.0F + (float)10 + (float)10;
		actionOffset = (footerTop + 36.0F + (float)10) - subtitleY;
		textWidth = (float)Math.floor(cellSize - (float)10);
		badgeY = (valueY + scaledLabelWidth / (float)2) - (float)19;
		badgeX = 8.0F + (float)10 + 34.0F / 2;
		badgeRight = (width - (float)8) - (float)10 - 34.0F / 2;
		labelX = rowTops[0] - (float)6;
		imageY = rowBottom - (float)2;
		dateX = headerBottom + (float)19;
		buttonOffset = 8.0F + 34;
		buttonX = (width - (float)8) - 120;
		iconY = subtitleY + (float)4;
		captionY = footerY - (float)19;
		captionBaseY = footerY;
		blockSize = cellSize;
		iconX = scaledImageSize + 13 + 28.0F;
		qrSize = 96.0F;
		qrX = centerX - 48.0F;
		qrY = valueY + (float)-13;
		qrRightX = scaledLabelWidth + 13 + 28.0F;
	}
}
