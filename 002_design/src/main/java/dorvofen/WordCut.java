/*
 * Holds no state or behaviour; its constructor ignores the MainMenu it receives.
 */
package dorvofen;

class WordCut
{

	WordCut(MainMenu menu)
	{
	}
}
