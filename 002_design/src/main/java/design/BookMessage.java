package design;

import javax.microedition.lcdui.Font;

/**
 * Read-only text screen. The text is wrapped into list lines, with item selection and row frames
 * turned off.
 */
public class BookMessage extends BookMenu {
    public BookMenu mainmenu;
    private String text;

    public void onItemClickIndex(final int n) {
    }

    public String getText() {
        return this.text;
    }

    /**
     * Font size is set before wrapping, so lines are measured in the same font that paint uses for
     * them.
     */
    public void setText(final String text) {
        this.text = text;
        this.setSquaresDrawMode(0);
        this.setSelectMode(0);
        this.setItemheight(19);
        this.setFontSize(8);
        this.CreateLines();
    }

    /**
     * Must run after the canvas size is known, because the wrap width comes from canvasWidth.
     * Lines past 100 are dropped by addListItem.
     */
    public void CreateLines() {
        this.clearList();
        String s = "";
        for (int maxLineWidth = this.canvasWidth - this.getScrollerWidth() - 5, i = 0; i < this.text.length(); ++i) {
            // Each newline ends a line, and consecutive newlines give empty lines. Carriage
            // returns are discarded.
            if (this.text.charAt(i) == '\n') {
                s = s.trim();
                this.addListItem("", s);
                s = "";
            }
            else if (this.text.charAt(i) != '\r') {
                s = String.valueOf(s) + this.text.charAt(i);
            }
            // Width is checked after every appended character, so at most one split is needed per
            // step.
            if (this.getFont().stringWidth(s) > maxLineWidth) {
                boolean b = false;
                int n;
                String substring;
                // wrap at the last space; without one, break before the last character
                for (int j = s.length() - 1; j >= 0; --j) {
                    if (s.charAt(j) == ' ') {
                        substring = s.substring(0, j);
                        // The space at the break is dropped and the rest carries over to the next
                        // line.
                        s = s.substring(j + 1, s.length());
                        substring = substring.trim();
                        this.addListItem("", substring);
                        b = true;
                        break;
                    }
                }
                if (!b && (n = s.length() - 1) >= 0) {
                    substring = s.substring(0, n);
                    this.getFont().stringWidth(substring);
                    s = s.substring(n, s.length());
                    s = s.trim();
                    substring = substring.trim();
                    this.addListItem("", substring);
                }
            }
        }
        if (!s.equals("")) {
            s = s.trim();
            this.addListItem("", s);
        }
    }

    private Font getFont() {
        return Font.getFont(64, 0, this.getFontSize());
    }

    public void onButtonLeftClick() {
    }

    public void onItemClick(final String s) {
    }

    /**
     * Key code -7 acts like the right button.
     */
    @Override
    protected void keyPressed(final int n) {
        if (n == -7) {
            this.onButtonRightClick();
        }
    }

    /**
     * Returns to mainmenu with a slide-in. Arming the offset before setCurrent makes its first
     * paint already use the offset.
     */
    @Override
    public void onButtonRightClick() {
        this.mainmenu.initAnimationToTop();
        this.displ.setCurrent(this.mainmenu);
        this.mainmenu.animationToTop();
    }
}
