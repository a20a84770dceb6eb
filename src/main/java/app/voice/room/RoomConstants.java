/*
 * Holds the room title length limit, read once from TextValidator when the class initialises.
 */
package app.voice.room;

import app.input.validation.FamilyField;
import app.input.validation.TextValidator;

public abstract class RoomConstants {

    public static final int ROOM_TITLE = TextValidator.maxLengthFor(FamilyField.ROOM_TITLE);
}
