/*
 * Thread that vibrates the menu's display once, for the duration set beforehand, or 0 if unset.
 */
package design;

final class MenuVibrator extends Thread {
    private int duration;
    private final BookMenu m;

    MenuVibrator(BookMenu m) {this.m=m; duration=0;}

    public final void setDuration(int d) {duration=d;}

    public final void run() {
        m.displ.vibrate(duration);
    }
}
