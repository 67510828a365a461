/*
 * Thread that runs one menu action, sending the two reserved commands to the left and right button
 * handlers and any other command to an item handler.
 */
package design;

final class MenuItemDispatcher extends Thread {
    private String command;
    private int itemIndex;
    /**
     * The constructor does not store the menu, so the caller must set this and the command before
     * start.
     */
    public BookMenu menu;

    MenuItemDispatcher(BookMenu menu) {}

    public final void setCommand(String s) {command=s;}

    public final void setItemIndex(int i) {itemIndex=i;}

    public final void run() {
	if (command.equals("@left@")) {menu.onButtonLeftClick();}
	if (command.equals("@right@")) {menu.onButtonRightClick();}
	if (!(command.equals("@left@"))&&(!(command.equals("@right@")))) {
	    // A return index of 0 picks the text-based handler; any other value picks the index-based
	    // one.
	    if (menu.getReturnIndex()==0) {
		menu.onItemClick(command);
	    } else {
		menu.onItemClickIndex(itemIndex);
	    }
	}
    }
}
