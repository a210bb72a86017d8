/*
 * Mutable holder for one caption's text and the row and column it is placed at.
 */
package app.captions.json;

public class CaptionCell {
    public int row;
    public int column;
    public String characters;

    public CaptionCell(int row, int column, String characters) {
        this.row = row;
        this.column = column;
        this.characters = characters;
    }
}
