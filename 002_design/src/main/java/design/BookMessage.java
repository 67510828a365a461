/*
 * Shows a block of text as a read-only BookMenu: setText turns off row borders and row selection,
 * sets small 19 px rows and wraps the text into one list item per line. Only the right button and
 * key code -7 act, both returning to mainmenu with its slide-in animation.
 */
package design;

import javax.microedition.lcdui.Font;

public class BookMessage extends BookMenu {
    public BookMenu mainmenu;
    private String text;

    public void onItemClickIndex(final int index) {
    }

    public String getText() {
        return this.text;
    }

    public void setText(final String text) {
        this.text = text;
        this.setSquaresDrawMode(0);
        this.setSelectMode(0);
        this.setItemheight(19);
        this.setFontSize(Font.SIZE_SMALL);
        // Wrapping measures with canvasWidth, so the orientation should be set before the text;
        // text must not be null.
        this.CreateLines();
    }

    public void CreateLines() {
        this.clearList();
        String line = "";
        // The wrap width equals the limit paint uses for shortening titles.
        for (int maxLineWidth = this.canvasWidth - this.getScrollerWidth() - 5, i = 0; i < this.text.length(); ++i) {
            // A newline emits the line, even when empty; carriage returns are dropped.
            if (this.text.charAt(i) == '\n') {
                line = line.trim();
                this.addListItem("", line);
                line = "";
            }
            else if (this.text.charAt(i) != '\r') {
                line = line + this.text.charAt(i);
            }
            // Checked after every character, so a line overflows by at most one character before
            // it wraps.
            if (this.getFont().stringWidth(line) > maxLineWidth) {
                boolean wrapped = false;
                int lastIndex;
                String head;
                // wrap at the last space; without one, break before the last character
                for (int j = line.length() - 1; j >= 0; --j) {
                    if (line.charAt(j) == ' ') {
                        head = line.substring(0, j);
                        line = line.substring(j + 1, line.length());
                        head = head.trim();
                        this.addListItem("", head);
                        wrapped = true;
                        break;
                    }
                }
                // Without a space, all but the last character are emitted and the last one starts
                // the next line.
                if (!wrapped && (lastIndex = line.length() - 1) >= 0) {
                    head = line.substring(0, lastIndex);
                    line = line.substring(lastIndex, line.length());
                    line = line.trim();
                    head = head.trim();
                    this.addListItem("", head);
                }
            }
        }
        // Lines past the 100th are dropped by addListItem.
        if (!line.equals("")) {
            line = line.trim();
            this.addListItem("", line);
        }
    }

    private Font getFont() {
        // The same font paint uses for these rows, since clearList resets their fonts to -1 and
        // setText set fontSize.
        return Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, this.getFontSize());
    }

    public void onButtonLeftClick() {
    }

    public void onItemClick(final String id) {
    }

    @Override
    protected void keyPressed(final int keyCode) {
        if (keyCode == -7) {
            this.onButtonRightClick();
        }
    }

    @Override
    public void onButtonRightClick() {
        // The offset is set before the menu is shown, so its first paint is already shifted.
        this.mainmenu.initAnimationToTop();
        this.displ.setCurrent(this.mainmenu);
        this.mainmenu.animationToTop();
    }
}
