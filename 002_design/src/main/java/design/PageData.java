/*
 * Holds one page's text and length, starting empty with length zero.
 */
package design;

final class PageData {
    public int length;
    public String text;
    PageData(BookViewer bv) {this.length=0; this.text="";}
}
