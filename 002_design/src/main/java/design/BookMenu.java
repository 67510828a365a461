/*
 * Draws a touch-driven list menu on a full-screen canvas: a title panel, a scrollable column of
 * rows and a bottom bar with left and right buttons, optionally with a bookmark add or delete icon
 * per row and a centred image overlay. Subclasses fill the parallel item arrays through
 * addListItem or addListItemEx and implement the click callbacks. Each paint composes everything
 * into one shared off-screen image and copies it to the screen, rotated when canvasOrientation is
 * 1. Press, drag and release update selection, scroll offset and button state, and hand clicks,
 * flings, vibration and the slide-in animation to newly started helper objects.
 */
package design;

import java.io.IOException;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import dorvofen.Master;

public abstract class BookMenu extends Canvas {
    public Display displ;
    public Master master;
    public BookViewer bkv;
    /**
     * Static, so every menu shares one buffer. A paint makes it anew when the canvas size differs
     * from its own.
     */
    private static Image offscreenBuffer;
    /**
     * Logical drawing size; the constructor's 240x400 holds until setCanvasOrientation reads the
     * real canvas size.
     */
    public int canvasWidth;
    public int canvasHeight;
    /**
     * 0 keeps width and height as reported; any other value swaps them in setCanvasOrientation,
     * while paint and the pointer handlers rotate only for 1.
     */
    public int canvasOrientation;
    private String title;
    private String leftButtonText;
    private String rightButtonText;
    /**
     * Index of the last filled item, -1 when the list is empty; the item count is lastItemIndex +
     * 1.
     */
    private int lastItemIndex;
    private int topBarHeight;
    private int itemHeight;
    private Image bottomButtonImage;
    private Image bottomPressedImage;
    private Image topPanelImage;
    /**
     * 1 draws a bookmark icon at the right of each row and makes that strip its own tap target.
     */
    private int bookmarksMode;
    /**
     * Copied from deleteIconPressed when an item click is dispatched, so it tells whether the icon
     * strip was tapped.
     */
    public int iconClicked;
    /**
     * Row under the current press, or -1.
     */
    private int selectedItem;
    private int deleteIconPressed;
    private Image selectedImage;
    private Image bookmarkAddImage;
    private Image bookmarkAddPressedImage;
    private Image bookmarkDeleteImage;
    private Image bookmarkDeletePressedImage;
    private int pointerY;
    private int dragStartY;
    /**
     * 1 once the pointer has moved more than 10 px vertically from the press point; it suppresses
     * the row highlight.
     */
    private int dragged;
    private int pressX;
    private int pressY;
    /**
     * 1 between press and release; the row highlight is drawn only then.
     */
    private int pointerDown;
    /**
     * Recomputed at every press: 1 when the rows are taller than the list area between the bars.
     */
    private int scrollable;
    /**
     * Time of the press in milliseconds, or -1 when row selection is off or an image is shown;
     * used for the fling speed.
     */
    private long pressTime;
    /**
     * While positive, paint shifts the image by this many pixels and every pointer event is
     * ignored.
     */
    private int animationOffset;
    private double flingVelocity;
    /**
     * Parallel per-item arrays, meaningful for indices 0 to lastItemIndex; a colour or font of -1
     * means the menu default.
     */
    private String[] itemIds;
    private String[] itemTitles;
    /**
     * In bookmarks mode 1 shows the delete icon and any other value the add icon.
     */
    private byte[] itemExists;
    private int[] itemColors;
    private int[] itemFonts;
    private int[] itemSelectable;
    /**
     * Highest index the add methods will fill, so the list holds at most 100 items, matching the
     * array length.
     */
    private int maxItemsCount;
    private int bottomBarHeight;
    /**
     * Pixels of content scrolled above the list area; the drag handler keeps it between 0 and
     * content height minus list height.
     */
    private int scrollOffset;
    private int scrollerHeight;
    private int scrollerWidth;
    /**
     * 0 disables row highlighting and item clicks.
     */
    private int selectMode;
    /**
     * 1 draws row borders and shortens titles that are too wide.
     */
    private int squaresDrawMode;
    private int fontSize;
    private Image image;
    /**
     * 1 with a non-null image draws the image centred on top and blocks button presses, drag
     * scrolling and item clicks.
     */
    private int imageShow;
    private int returnIndex;
    private int leftButtonPressed;
    private int rightButtonPressed;

    public BookMenu() {
        this.canvasWidth = 240;
        this.canvasHeight = 400;
        this.canvasOrientation = 0;
        this.iconClicked = 0;
        this.leftButtonText = "";
        this.rightButtonText = "";
        // All item arrays have 100 slots.
        this.itemIds = new String[100];
        this.itemTitles = new String[100];
        this.itemExists = new byte[100];
        this.itemColors = new int[100];
        this.itemFonts = new int[100];
        this.itemSelectable = new int[100];
        this.lastItemIndex = -1;
        this.maxItemsCount = 99;
        this.bottomBarHeight = 44;
        this.topBarHeight = 24;
        this.itemHeight = 40;
        this.scrollOffset = 0;
        this.bookmarksMode = 0;
        this.selectedItem = -1;
        this.deleteIconPressed = 0;
        this.scrollerHeight = 32;
        this.scrollerWidth = 4;
        this.selectMode = 1;
        this.squaresDrawMode = 1;
        this.fontSize = 0;
        this.image = null;
        this.imageShow = 0;
        this.returnIndex = 0;
        this.leftButtonPressed = 0;
        this.rightButtonPressed = 0;
        this.pointerY = 0;
        this.dragStartY = 0;
        this.dragged = 0;
        this.pressX = 0;
        this.pressY = 0;
        this.pointerDown = 0;
        this.scrollable = 0;
        this.pressTime = 0L;
        this.animationOffset = 0;
        this.flingVelocity = 0.0;
        // A failed load is swallowed, leaving that image and every later one in this block null.
        try {
            this.selectedImage = Image.createImage("/selected.png");
            this.bottomButtonImage = Image.createImage("/bottombutton.png");
            this.bottomPressedImage = Image.createImage("/bottompressed.png");
            this.topPanelImage = Image.createImage("/toppanel.png");
            this.bookmarkAddImage = Image.createImage("/bkmadd0.png");
            this.bookmarkAddPressedImage = Image.createImage("/bkmadd1.png");
            this.bookmarkDeleteImage = Image.createImage("/bkmdelete0.png");
            this.bookmarkDeletePressedImage = Image.createImage("/bkmdelete1.png");
        } catch (IOException ex) {
        }
        // Every slot starts with the default colour and font and as selectable.
        for (int i = 0; i < 100; ++i) {
            this.itemColors[i] = -1;
            this.itemSelectable[i] = 1;
            this.itemFonts[i] = -1;
        }
        this.fontSize = 0;
        this.setFullScreenMode(true);
    }

    public void setItemTitle(final byte index, final String title) {
        this.itemTitles[index] = title;
    }

    public int getItemExists(final byte index) {
        return this.itemExists[index];
    }

    public void setItemExists(final byte index, final int exists) {
        this.itemExists[index] = (byte) exists;
    }

    public void setBookmarksMode(final int bookmarksMode) {
        this.bookmarksMode = bookmarksMode;
    }

    public int getBookmarksMode() {
        return this.bookmarksMode;
    }

    public String getItemID(final int index) {
        return this.itemIds[index];
    }

    public String getItemTitle(final int index) {
        return this.itemTitles[index];
    }

    public int getReturnIndex() {
        return this.returnIndex;
    }

    public void setReturnIndex(final int returnIndex) {
        this.returnIndex = returnIndex;
    }

    public int getMaxItemsCount() {
        return this.maxItemsCount;
    }

    public void setImage(final Image image) {
        this.image = image;
    }

    public Image getImage() {
        return this.image;
    }

    public void setImageShow(final int imageShow) {
        this.imageShow = imageShow;
    }

    public int getImageShow() {
        return this.imageShow;
    }

    public void UpList() {
        this.scrollOffset = 0;
    }

    public int getFontSize() {
        return this.fontSize;
    }

    public void setFontSize(final int fontSize) {
        this.fontSize = fontSize;
    }

    public int getSelectMode() {
        return this.selectMode;
    }

    public void setSelectMode(final int selectMode) {
        this.selectMode = selectMode;
    }

    public int getSquaresDrawMode() {
        return this.squaresDrawMode;
    }

    public void setSquaresDrawMode(final int squaresDrawMode) {
        this.squaresDrawMode = squaresDrawMode;
    }

    public int getScrollerHeight() {
        return this.scrollerHeight;
    }

    public void setScrollerHeight(final int scrollerHeight) {
        this.scrollerHeight = scrollerHeight;
    }

    public int getItemHeight() {
        return this.itemHeight;
    }

    public void setItemheight(final int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public int getScrollerWidth() {
        return this.scrollerWidth;
    }

    public void setScrollerWidth(final int scrollerWidth) {
        this.scrollerWidth = scrollerWidth;
    }

    public String getLeftButtonText() {
        return this.leftButtonText;
    }

    public void setLeftButtonText(final String leftButtonText) {
        this.leftButtonText = leftButtonText;
    }

    public String getRightButtonText() {
        return this.rightButtonText;
    }

    public void setRightButtonText(final String rightButtonText) {
        this.rightButtonText = rightButtonText;
    }

    public int getListItemsCount() {
        return this.lastItemIndex;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getTitle(final String s) {
        return this.title;
    }

    /**
     * Reads the real canvas size, so it belongs after the canvas is sized; the swap for rotated
     * mode lets paint draw into a buffer that is turned 90 degrees on output.
     */
    public void setCanvasOrientation(final int canvasOrientation) {
        this.canvasOrientation = canvasOrientation;
        if (canvasOrientation == 0) {
            this.canvasWidth = this.getWidth();
            this.canvasHeight = this.getHeight();
        } else {
            this.canvasWidth = this.getHeight();
            this.canvasHeight = this.getWidth();
        }
    }

    /**
     * Appends at lastItemIndex + 1 and silently ignores the call once index 99 is filled; colour,
     * font and selectable flag keep what the slot holds, which are the defaults after construction
     * or clearList.
     */
    public void addListItem(final String id, final String title) {
        if (this.maxItemsCount <= this.lastItemIndex) {
            return;
        }
        this.lastItemIndex++;
        this.itemIds[this.lastItemIndex] = id;
        this.itemTitles[this.lastItemIndex] = title;
        if (this.isShown()) {
            this.repaint();
        }
    }

    /**
     * color is the item colour (-1 for default) and fontSize the font size (-1 for the menu font
     * size). The item is always selectable.
     */
    public void addListItemEx(final String id, final String title, final int color, final int fontSize) {
        // Ignored once index 99 is filled.
        if (this.maxItemsCount <= this.lastItemIndex) {
            return;
        }
        this.lastItemIndex++;
        this.itemIds[this.lastItemIndex] = id;
        this.itemTitles[this.lastItemIndex] = title;
        this.itemFonts[this.lastItemIndex] = fontSize;
        this.itemColors[this.lastItemIndex] = color;
        this.itemSelectable[this.lastItemIndex] = 1;
        if (this.isShown()) {
            this.repaint();
        }
    }

    /**
     * Same as above, with selectable as the selectable flag (1 selectable).
     */
    public void addListItemEx(final String id, final String title, final int color, final int fontSize, final int selectable) {
        if (this.maxItemsCount <= this.lastItemIndex) {
            return;
        }
        this.lastItemIndex++;
        this.itemIds[this.lastItemIndex] = id;
        this.itemTitles[this.lastItemIndex] = title;
        this.itemFonts[this.lastItemIndex] = fontSize;
        this.itemColors[this.lastItemIndex] = color;
        this.itemSelectable[this.lastItemIndex] = selectable;
        if (this.isShown()) {
            this.repaint();
        }
    }

    /**
     * Resets only the slots in use, so every slot past lastItemIndex keeps its defaults; it also
     * deselects and scrolls to the top, but does not repaint.
     */
    public void clearList() {
        this.selectedItem = -1;
        this.deleteIconPressed = 0;
        this.scrollOffset = 0;
        for (int i = 0; i <= this.lastItemIndex; ++i) {
            this.itemIds[i] = "";
            this.itemTitles[i] = "";
            this.itemColors[i] = -1;
            this.itemSelectable[i] = 1;
            this.itemFonts[i] = -1;
            this.itemExists[i] = 0;
        }
        this.lastItemIndex = -1;
    }

    public abstract void onButtonLeftClick();

    public abstract void onButtonRightClick();

    public abstract void onItemClick(final String id);

    public abstract void onItemClickIndex(final int index);

    @Override
    public void paint(final Graphics graphics) {
        // The shared buffer is recreated whenever its size differs from this menu's logical size,
        // such as after an orientation switch.
        if (BookMenu.offscreenBuffer == null || BookMenu.offscreenBuffer.getWidth() != this.canvasWidth || BookMenu.offscreenBuffer.getHeight() != this.canvasHeight) {
            BookMenu.offscreenBuffer = Image.createImage(this.canvasWidth, this.canvasHeight);
        }
        final Graphics bufferGraphics = BookMenu.offscreenBuffer.getGraphics();
        bufferGraphics.setColor(255, 255, 255);
        bufferGraphics.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
        bufferGraphics.setColor(0, 0, 0);
        bufferGraphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        // After the loop j is the first row reaching into the list area. Example: offset 68, row
        // height 40: j stops at 1 after skipping 40 px, so row 1 starts 28 px above the list area.
        // The j < lastItemIndex bound always keeps the last row.
        int j;
        int skippedHeight;
        // skip the items scrolled above the list area
        for (j = 0, skippedHeight = 0; j < this.lastItemIndex && skippedHeight + this.itemHeight <= this.scrollOffset; skippedHeight += this.itemHeight, ++j) {
        }
        // Vertical text inset, measured with the medium font even for rows later drawn in another
        // size.
        final int textOffset = (this.itemHeight - bufferGraphics.getFont().getHeight()) / 2;
        // room for the scroller is reserved only when the items overflow the list area
        final int scrollerSpace = (this.lastItemIndex + 1) * this.itemHeight > this.canvasHeight - this.topBarHeight - this.bottomBarHeight ? this.getScrollerWidth() : 0;
        bufferGraphics.setColor(0, 0, 0);
        int itemY;
        // itemY is the row top relative to the list area; rows are drawn to the end of the list,
        // and the bars painted afterwards cover whatever lies outside the list area.
        for (itemY = j * this.itemHeight - this.scrollOffset; j <= this.lastItemIndex; itemY += this.itemHeight, ++j) {
            bufferGraphics.setColor(100, 100, 100);
            // Only selectable rows get a border.
            if (this.squaresDrawMode == 1 && this.itemSelectable[j] == 1) {
                bufferGraphics.drawRect(-1, itemY + this.topBarHeight, this.canvasWidth - scrollerSpace + 1, this.itemHeight);
            }
            if (this.itemFonts[j] != -1) {
                bufferGraphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, this.itemFonts[j]));
            } else {
                bufferGraphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, this.fontSize));
            }
            // The highlight shows only while the finger is still down on the row, has not dragged
            // and is not on the icon strip.
            if (this.selectedItem == j && this.deleteIconPressed == 0 && this.dragged == 0 && this.pointerDown == 1) {
                // The selection image is tiled across the full width, one pixel column per step.
                for (int k = 0; k < this.canvasWidth; ++k) {
                    bufferGraphics.drawImage(this.selectedImage, k, itemY + this.topBarHeight, 0);
                }
                if (this.itemColors[j] != -1) {
                    bufferGraphics.setColor(this.itemColors[j]);
                } else {
                    bufferGraphics.setColor(255, 255, 255);
                }
            } else if (this.itemColors[j] != -1) {
                bufferGraphics.setColor(this.itemColors[j]);
            } else if (this.itemSelectable[j] == 1) {
                bufferGraphics.setColor(0, 0, 0);
            } else {
                bufferGraphics.setColor(80, 80, 80);
            }
            // Drops one character at a time until the title plus "..." fits, and writes the result
            // back to itemTitles, so later paints find it fitting; if not even "..." fits, the
            // title becomes empty. The limit subtracts scrollerWidth whether or not the scroller
            // is shown.
            if (this.squaresDrawMode == 1 && bufferGraphics.getFont().stringWidth(this.itemTitles[j]) > this.canvasWidth - 5 - this.scrollerWidth) {
                final Font font = bufferGraphics.getFont();
                String title = this.itemTitles[j];
                for (int l = this.itemTitles[j].length() - 1; l >= 0; --l) {
                    title = title.substring(0, l);
                    if (font.stringWidth(title + "...") <= this.canvasWidth - 5 - this.scrollerWidth) {
                        title = title + "...";
                        break;
                    }
                }
                this.itemTitles[j] = title;
            }
            bufferGraphics.drawString(this.itemTitles[j], 5, itemY + this.topBarHeight + textOffset, 0);
            // The icon sits 40 + scrollerWidth px from the right edge and 4 px below the row top:
            // x 196 on a 240 canvas with scroller width 4.
            if (this.bookmarksMode == 1) {
                if (this.itemExists[j] == 1) {
                    if (this.deleteIconPressed == 1 && this.selectedItem == j) {
                        bufferGraphics.drawImage(this.bookmarkDeletePressedImage, this.canvasWidth - 36 - this.scrollerWidth - 4, itemY + this.topBarHeight + 4, 0);
                    } else {
                        bufferGraphics.drawImage(this.bookmarkDeleteImage, this.canvasWidth - 36 - this.scrollerWidth - 4, itemY + this.topBarHeight + 4, 0);
                    }
                } else if (this.deleteIconPressed == 1 && this.selectedItem == j) {
                    bufferGraphics.drawImage(this.bookmarkAddPressedImage, this.canvasWidth - 36 - this.scrollerWidth - 4, itemY + this.topBarHeight + 4, 0);
                } else {
                    bufferGraphics.drawImage(this.bookmarkAddImage, this.canvasWidth - 36 - this.scrollerWidth - 4, itemY + this.topBarHeight + 4, 0);
                }
            }
        }
        if (scrollerSpace > 0) {
            // Track height is the list area: 400 - 44 - 24 = 332 with the defaults.
            final int trackHeight = this.canvasHeight - this.bottomBarHeight - this.topBarHeight;
            bufferGraphics.setColor(0, 0, 0);
            bufferGraphics.drawLine(this.canvasWidth - scrollerSpace, this.topBarHeight, this.canvasWidth - scrollerSpace, this.topBarHeight + trackHeight);
            bufferGraphics.setColor(255, 255, 255);
            bufferGraphics.fillRect(this.canvasWidth - scrollerSpace + 1, this.topBarHeight, 4, trackHeight);
            bufferGraphics.setColor(80, 80, 80);
            // Thumb position is scrollOffset * (track - thumb) / (content - track) + top bar. The
            // divisor is positive here because scrollerSpace > 0 only when content exceeds the
            // track. Example: 10 items of 40 on a 240x400 canvas give track 332 and max offset 68;
            // at offset 34 the thumb top is 34 * 300 / 68 + 24 = 174.
            final int thumbY = (int)(this.scrollOffset * (trackHeight - this.scrollerHeight) / ((this.lastItemIndex + 1) * this.itemHeight - trackHeight) + this.topBarHeight);
            bufferGraphics.fillRect(this.canvasWidth - scrollerSpace, thumbY, 4, this.scrollerHeight);
            bufferGraphics.setColor(130, 130, 130);
            bufferGraphics.drawLine(this.canvasWidth - scrollerSpace + 1, thumbY, this.canvasWidth - scrollerSpace + 1, thumbY + this.scrollerHeight - 1);
        }
        // The top panel is painted after the rows so that rows scrolled partly above the list area
        // are hidden.
        for (int x = 0; x < this.canvasWidth; ++x) {
            bufferGraphics.drawImage(this.topPanelImage, x, 0, 0);
        }
        bufferGraphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        bufferGraphics.setColor(200, 200, 200);
        // The title is vertically centred in the top bar with the small font.
        bufferGraphics.drawString(this.title, 4, (this.topBarHeight - bufferGraphics.getFont().getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        final int barTop = this.canvasHeight - this.bottomBarHeight;
        bufferGraphics.drawLine(0, barTop, this.canvasWidth, barTop);
        for (int x = 0; x < this.canvasWidth; ++x) {
            bufferGraphics.drawImage(this.bottomButtonImage, x, barTop, 0);
        }
        // The pressed image's width also sets the button hit areas in the pointer handlers.
        if (this.leftButtonPressed == 1) {
            bufferGraphics.drawImage(this.bottomPressedImage, 0, barTop, Graphics.TOP | Graphics.LEFT);
        }
        if (this.rightButtonPressed == 1) {
            bufferGraphics.drawImage(this.bottomPressedImage, this.canvasWidth - this.bottomPressedImage.getWidth(), barTop, Graphics.TOP | Graphics.LEFT);
        }
        bufferGraphics.setColor(255, 255, 255);
        // Each button label is centred horizontally within the pressed image's width at its edge.
        bufferGraphics.drawString(this.leftButtonText, (this.bottomPressedImage.getWidth() - bufferGraphics.getFont().stringWidth(this.leftButtonText)) / 2, barTop + (this.bottomBarHeight - bufferGraphics.getFont().getHeight() / 2) / 2 - 4, Graphics.TOP | Graphics.LEFT);
        bufferGraphics.drawString(this.rightButtonText, this.canvasWidth - this.bottomPressedImage.getWidth() + (this.bottomPressedImage.getWidth() - bufferGraphics.getFont().stringWidth(this.rightButtonText)) / 2, barTop + (this.bottomBarHeight - bufferGraphics.getFont().getHeight() / 2) / 2 - 4, Graphics.TOP | Graphics.LEFT);
        // Drawn last so the overlay covers the bars and rows.
        if (this.imageShow == 1 && this.image != null) {
            bufferGraphics.drawImage(this.image, (this.canvasWidth - this.image.getWidth()) / 2, (this.canvasHeight - this.image.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        }
        // Orientation 1 rotates the buffer 90 degrees. animationOffset shifts the copy along the
        // screen's original vertical axis: downward in portrait, and through the negated x offset
        // when rotated.
        if (this.canvasOrientation == 1) {
            graphics.drawRegion(BookMenu.offscreenBuffer, 0, 0, this.canvasWidth, this.canvasHeight, Sprite.TRANS_ROT90, -this.animationOffset, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.drawRegion(BookMenu.offscreenBuffer, 0, 0, this.canvasWidth, this.canvasHeight, Sprite.TRANS_NONE, 0, this.animationOffset, Graphics.TOP | Graphics.LEFT);
        }
    }

    @Override
    protected void keyPressed(final int keyCode) {
    }

    @Override
    protected void keyReleased(final int keyCode) {
    }

    @Override
    protected void keyRepeated(final int keyCode) {
    }

    @Override
    protected void pointerDragged(int x, int y) {
        // Input is ignored during the slide-in animation.
        if (this.animationOffset > 0) {
            return;
        }
        // In rotated mode the screen x becomes the logical y, counted from the logical bottom.
        if (this.canvasOrientation == 1) {
            y = this.canvasHeight - x;
        }
        this.pointerY = y;
        // The threshold is measured from the press point, not from the previous drag event.
        if (Math.abs(this.pressY - y) > 10) {
            this.dragged = 1;
        }
        if (this.scrollable == 1 && this.leftButtonPressed == 0 && this.rightButtonPressed == 0 && this.imageShow == 0) {
            // dragStartY holds the y of the previous event, so each call scrolls by the finger's
            // step: previous y 200, new y 180 and offset 30 give 50.
            int newOffset = this.dragStartY - this.pointerY + this.scrollOffset;
            if (newOffset < 0) {
                newOffset = 0;
            }
            // Clamps to content height minus list height; with 10 rows of 40 and a 332 px list the
            // maximum is 68.
            if (this.canvasHeight - this.topBarHeight - this.bottomBarHeight - (this.lastItemIndex + 1) * this.itemHeight + newOffset > 0) {
                newOffset = (this.lastItemIndex + 1) * this.itemHeight - (this.canvasHeight - this.topBarHeight - this.bottomBarHeight);
            }
            this.scrollOffset = newOffset;
            this.repaint();
        }
        // Updated even when scrolling is blocked, so the next step stays incremental.
        this.dragStartY = y;
    }

    /**
     * The master's vibro setting times 10; a setting of 0 or less means no vibration.
     */
    private int getVibroDuration() {
        return this.master.getVibro() * 10;
    }

    @Override
    protected void pointerPressed(int x, int y) {
        if (this.animationOffset > 0) {
            return;
        }
        // Maps a raw point (x, y) to logical (y, canvasHeight - x), matching the 90-degree
        // rotation used in paint.
        if (this.canvasOrientation == 1) {
            final int rawX = x;
            x = y;
            y = this.canvasHeight - rawX;
        }
        // Every press starts fresh: no selection, no drag, no icon press.
        this.pointerDown = 1;
        this.pressX = x;
        this.pressY = y;
        this.pointerY = y;
        this.dragStartY = y;
        this.dragged = 0;
        this.selectedItem = -1;
        this.deleteIconPressed = 0;
        if ((this.lastItemIndex + 1) * this.itemHeight > this.canvasHeight - this.topBarHeight - this.bottomBarHeight) {
            this.scrollable = 1;
        } else {
            this.scrollable = 0;
        }
        // Any exception below is swallowed; fields set before it stay set.
        try {
            // A button reacts only with non-empty text and when x lies within the pressed image's
            // width from its edge.
            if (y > this.canvasHeight - this.bottomBarHeight && this.imageShow == 0) {
                if (x < this.bottomPressedImage.getWidth() && this.leftButtonText.length() > 0) {
                    if (this.getVibroDuration() > 0) {
                        this.vibrate(this.getVibroDuration());
                    }
                    this.leftButtonPressed = 1;
                    this.repaint();
                }
                if (x > this.canvasWidth - this.bottomPressedImage.getWidth() && this.rightButtonText.length() > 0) {
                    if (this.getVibroDuration() > 0) {
                        this.vibrate(this.getVibroDuration());
                    }
                    this.rightButtonPressed = 1;
                    this.repaint();
                }
            }
            if (this.selectMode == 1 && this.imageShow == 0) {
                // Recorded before the early return, so presses on the bars still give the fling
                // its start time.
                this.pressTime = new Date().getTime();
                if (y <= this.topBarHeight || y >= this.canvasHeight - this.bottomBarHeight || this.dragged != 0 || this.leftButtonPressed != 0 || this.rightButtonPressed != 0) {
                    return;
                }
                // Finds the first row whose bottom lies below the press. Example: offset 68, y 100
                // gives relativeY 76; rows end at -28, 12, 52 and 92, so row 3 is hit.
                int itemTop = -this.scrollOffset;
                final int relativeY = y - this.topBarHeight;
                int i = 0;
                while (i <= this.lastItemIndex) {
                    if (itemTop + this.itemHeight > relativeY) {
                        if (this.getVibroDuration() > 0) {
                            this.vibrate(this.getVibroDuration());
                        }
                        // An unselectable row still vibrates and repaints but stays unselected.
                        if (this.itemSelectable[i] == 1) {
                            this.selectedItem = i;
                            // The icon strip starts 36 + scrollerWidth px from the right edge, at
                            // x 200 on a 240 canvas with scroller width 4.
                            if (this.bookmarksMode == 1 && x >= this.canvasWidth - 36 - this.scrollerWidth) {
                                this.deleteIconPressed = 1;
                            }
                            else {
                                this.deleteIconPressed = 0;
                            }
                        }
                        this.repaint();
                        return;
                    }
                    itemTop += this.itemHeight;
                    ++i;
                }
            }
            else {
                // With -1 the fling divisor in pointerReleased becomes about the current time
                // divided by 20, so the velocity rounds to 0.
                this.pressTime = -1L;
            }
        }
        catch (Exception ex) {}
    }

    @Override
    protected void pointerReleased(int x, int y) {
        if (this.animationOffset > 0) {
            return;
        }
        if (this.canvasOrientation == 1) {
            final int rawX = x;
            x = y;
            y = this.canvasHeight - rawX;
        }
        // A fling needs a drag and the master's kinetic setting 1; the velocity is positive when
        // the finger moved down since the press.
        if (this.dragged == 1 && this.master.getKinetic() == 1) {
            // Integer division. A 200 px drag over 400 ms gives 200 / (400 / 20) = 10 px per 20 ms
            // step; a release within 20 ms counts as one step.
            this.flingVelocity = (y - this.pressY) / Math.max(1L, (new Date().getTime() - this.pressTime) / 20L);
            new MenuFlingScroller(this).start();
        }
        // Press state is cleared before the click checks, so the repaints below show no highlight
        // or pressed button.
        this.pointerDown = 0;
        this.leftButtonPressed = 0;
        this.rightButtonPressed = 0;
        // A button click needs text on the button, the release in the bottom bar and within 15 px
        // of the press on both axes.
        if (this.imageShow == 0 && y > this.canvasHeight - this.bottomBarHeight && Math.abs(x - this.pressX) < 15 && Math.abs(y - this.pressY) < 15) {
            if (x < this.bottomPressedImage.getWidth() && this.leftButtonText.length() > 0) {
                this.repaint();
                // The left click goes out as the command "@left@" through a newly started
                // dispatcher; the right one uses "@right@".
                final MenuItemDispatcher menuItemDispatcher = new MenuItemDispatcher(this);
                menuItemDispatcher.setCommand("@left@");
                menuItemDispatcher.menu = this;
                menuItemDispatcher.start();
            }
            if (x > this.canvasWidth - this.bottomPressedImage.getWidth() && this.rightButtonText.length() > 0) {
                this.repaint();
                final MenuItemDispatcher menuItemDispatcher = new MenuItemDispatcher(this);
                menuItemDispatcher.setCommand("@right@");
                menuItemDispatcher.menu = this;
                menuItemDispatcher.start();
            }
        }
        // The release repeats the press hit test at the release point, and counts as a click only
        // within 15 px of the press on both axes.
        if (this.imageShow == 0 && this.selectMode == 1 && y > this.topBarHeight && y < this.canvasHeight - this.bottomBarHeight && Math.abs(x - this.pressX) < 15 && Math.abs(y - this.pressY) < 15) {
            int itemTop = -this.scrollOffset;
            final int relativeY = y - this.topBarHeight;
            int i = 0;
            while (i <= this.lastItemIndex) {
                if (itemTop + this.itemHeight > relativeY) {
                    // Landing on an unselectable row ends the search without dispatching.
                    if (this.itemSelectable[i] == 1) {
                        final MenuItemDispatcher menuItemDispatcher = new MenuItemDispatcher(this);
                        menuItemDispatcher.setCommand(this.itemIds[i]);
                        menuItemDispatcher.setItemIndex(i);
                        menuItemDispatcher.menu = this;
                        // Set before start so the dispatcher already sees it; clearing
                        // deleteIconPressed below leaves it unchanged.
                        this.iconClicked = this.deleteIconPressed;
                        menuItemDispatcher.start();
                        break;
                    }
                    break;
                }
                else {
                    itemTop += this.itemHeight;
                    ++i;
                }
            }
        }
        // The icon press is cleared after every release, click or not.
        this.deleteIconPressed = 0;
        this.repaint();
    }

    private void vibrate(final int duration) {
        // Each call starts a new MenuVibrator.
        final MenuVibrator menuVibrator = new MenuVibrator(this);
        menuVibrator.setDuration(duration);
        menuVibrator.start();
    }

    public void animationToTop() {
        // Meant to follow initAnimationToTop; BookMessage calls initAnimationToTop, then shows the
        // menu, then this.
        final MenuScroller menuScroller = new MenuScroller(this);
        menuScroller.start();
    }

    public void initAnimationToTop() {
        // A full screen height of offset shifts the whole image off-screen, and pointer input
        // stays ignored until the offset is no longer positive.
        this.animationOffset = this.canvasHeight;
    }

    // Accessors used by the menu's animation and dispatch threads.
    static int decreaseAnimationOffset(final BookMenu bookMenu, final int amount) {
        // Returns the offset after subtracting.
        return bookMenu.animationOffset -= amount;
    }

    static int getAnimationOffset(final BookMenu bookMenu) {
        return bookMenu.animationOffset;
    }

    static int resetAnimationOffset(final BookMenu bookMenu, final int animationOffset) {
        // Always sets 0; the argument is not used.
        return bookMenu.animationOffset = 0;
    }

    static int getScrollOffset(final BookMenu bookMenu) {
        return bookMenu.scrollOffset;
    }

    static double getFlingVelocity(final BookMenu bookMenu) {
        return bookMenu.flingVelocity;
    }

    static int getTopBarHeight(final BookMenu bookMenu) {
        return bookMenu.topBarHeight;
    }

    static int getBottomBarHeight(final BookMenu bookMenu) {
        return bookMenu.bottomBarHeight;
    }

    static int getLastItemIndex(final BookMenu bookMenu) {
        return bookMenu.lastItemIndex;
    }

    static int readItemHeight(final BookMenu bookMenu) {
        return bookMenu.itemHeight;
    }

    static double setFlingVelocity(final BookMenu bookMenu, final double flingVelocity) {
        return bookMenu.flingVelocity = flingVelocity;
    }

    static int setScrollOffset(final BookMenu bookMenu, final int scrollOffset) {
        // Stores the value without the clamping the drag handler applies.
        return bookMenu.scrollOffset = scrollOffset;
    }

    /**
     * The menu argument is not used.
     */
    static double absoluteValue(final BookMenu bookMenu, final double value) {
        if (value < 0.0) {
            return -value;
        }
        return value;
    }
}
