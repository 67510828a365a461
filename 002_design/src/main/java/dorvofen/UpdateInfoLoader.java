/*
 * Thread that fetches update text through MainMenu helpers, stores it, and then flags completion
 * with 1.
 */
package dorvofen;

final class UpdateInfoLoader extends Thread {

	public MainMenu menu;

	public final void run()
	{
		MainMenu.setUpdateText(menu, MainMenu.readUpdateInfo(menu));
		MainMenu.markUpdateDone(menu, 1);
	}

	UpdateInfoLoader(MainMenu menu) {
	}
}
