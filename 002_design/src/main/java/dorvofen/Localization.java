/*
 * Supplies the reader's user-interface text in two languages. Each phrase is a two-element String
 * array whose index 0 holds the Russian text and index 1 the English text, and the int field
 * locale picks which element every lookup returns. Callers choose the language with setLocale and
 * then pass an English key to tr. tr walks a fixed chain of string comparisons to find the
 * matching array, and returns the key itself when nothing matches. All state lives in the
 * instance, so the choice made by setLocale applies to every later tr call on that object.
 */
package dorvofen;

/**
 * Holds no static state, so each instance keeps its own language choice. Its fields are filled by
 * field initializers in declaration order when the object is constructed.
 */
public class Localization {
	/**
	 * Must stay declared above aboutText. Field initializers run top to bottom, and a field may
	 * not be read by simple name in an earlier initializer, so moving this below aboutText would
	 * not compile. Its value is concatenated into both about texts once, at construction.
	 */
	private String version = "1.4a";
	
	/**
	 * Looked up by the key "empty". Its Russian entry is the same word as in blank, while the
	 * English entries differ ("empty" versus "blank"), so the two keys give distinct text only
	 * under locale 1.
	 */
	private String[] emptyText = new String[]{"пусто","empty"};
	private String[] stripTags = new String[]{"Удаление тегов","Strip tags"};
	/**
	 * The Russian entry carries both the Russian word and the English one, so under locale 0 the
	 * label reads in either language. Under locale 1 only the English word shows.
	 */
	private String[] language = new String[]{"Язык / Language","Language"};
	private String[] back = new String[]{"Вернуться","Back"};
	private String[] up = new String[]{"Вверх","Up"};
	private String[] memoryCard = new String[]{"Карта памяти","Memory card"};
	private String[] blank = new String[]{"пусто","blank"};
	private String[] logs = new String[]{"Логи","Logs"};
	/**
	 * Identical in both slots, so tr("OK") returns "OK" whatever the locale.
	 */
	private String[] ok = new String[]{"OK", "OK"};
	private String[] cancel = new String[]{"Отмена", "Cancel"};
	private String[] seconds = new String[]{"секунд","seconds"};
	private String[] nextPage = new String[]{"Следующая страница","Next page"};
	private String[] keyCode = new String[]{"Код клавиши","Key code"};
	private String[] virtualKeyCode = new String[]{"Код зоны","Virtual key code"};
	private String[] previousPage = new String[]{"Предыдущая страница","Previous page"};
	private String[] firstPage = new String[]{"Первая страница","First page"};
	private String[] lastPage = new String[]{"Последняя страница","Last page"};
	private String[] panel = new String[]{"Панель чтения","Panel"};
	private String[] mainMenu = new String[]{"Главное меню","Main menu"};
	private String[] autoScroll = new String[]{"Автоматическая прокрутка","Auto scroll"};
	/**
	 * The two entries do not say the same thing: the Russian one speaks of moving to a percentage,
	 * the English one of a page.
	 */
	private String[] goToPage = new String[]{"Переход на процент","Go to page"};
	private String[] hide = new String[]{"Свернуть","Hide"};
	private String[] hotkeys = new String[]{"Горячие клавиши","Hotkeys"};
	/**
	 * Reached through the key "Encoding", not "Codepage", so tr("Codepage") finds no branch and
	 * returns the key unchanged.
	 */
	private String[] codepage = new String[]{"Кодировка","Codepage"};
	private String[] custom = new String[]{"Пользовательский","Custom"};
	private String[] kineticScrolling = new String[]{"Кинетическая прокрутка","Kinetic scrolling"};
	private String[] clear = new String[]{"Очистить","Clear"};
	private String[] bookmarks = new String[]{"Закладки","Bookmarks"};
	private String[] quit =  new String[]{"Выход","Quit"};
	private String[] returnToReading = new String[]{"Вернуться к чтению","Return to reading"};
	private String[] closeBook = new String[]{"Закрыть книгу","Close the book"};
	/**
	 * Found under the key "Recent files" with a lower-case f. Because tr compares with equals, the
	 * capitalised "Recent Files" written here would not match.
	 */
	private String[] recentFiles = new String[]{"Недавние файлы","Recent Files"};
	private String[] emptyList = new String[]{"Пустой список","Empty list"};
	private String[] openFile = new String[]{"Открыть файл","Open a file"};
	private String[] settings = new String[]{"Настройки","Settings"};
	private String[] help = new String[]{"Справка","Help"};
	private String[] updateInfo = new String[]{"Обновление","Update info"};
	private String[] aboutDorvofenBook = new String[]{"О программе","About DorvofenBook"};
	private String[] confirmQuit = new String[]{"Выйти из программы?","Really quit?"};
	private String[] yes = new String[]{"Да","Yes"};
	private String[] no = new String[]{"Нет","No"};
	/**
	 * Keyed by the full English sentence including its trailing full stop. Passing the text
	 * without the stop comes back unchanged.
	 */
	private String[] updateError = new String[]{"Ошибка при получении информация об обновлении.","Error while getting update information."};
	private String[] menu = new String[]{"Меню","Menu"};
	private String[] reading = new String[]{"Чтение","Reading"};
	private String[] colorsAndFonts = new String[]{"Цвета и шрифты","Colors and fonts"};
	private String[] fileTypes = new String[]{"Типы файлов","File types"};
	private String[] listAnimations = new String[]{"Анимация списков","List animations"};
	private String[] fileExtensionFilter = new String[]{"Фильтр по расширениям","File extension filter"};
	private String[] menuOrientation = new String[]{"Ориентация меню","Menu orientation"};
	private String[] screenOrientation = new String[]{"Ориентация экрана","Screen orientation"};
	private String[] vibeZPower = new String[]{"Мощность VibeZ","VibeZ power"};
	private String[] scrollerVisible = new String[]{"Полоса прокрутки","Scroller visible"};
	private String[] scrollType = new String[]{"Вид прокрутки","Scroll type"};
	private String[] fonts = new String[]{"Шрифты","Fonts"};
	private String[] fontSize = new String[]{"Размер текста","Font size"};
	private String[] textColor = new String[]{"Цвет текста","Text color"};
	private String[] backgroundColor = new String[]{"Цвет фона","Background color"};
	private String[] spaceRemoval = new String[]{"Удаление пробелов","Space removal"};
	private String[] crRemoval = new String[]{"Удаление переводов строк","CR removal"};
	private String[] lineSpacing = new String[]{"Межстрочный интервал","Line spacing"};
	private String[] textAlignment = new String[]{"Выравнивание текста","Text alignment"};
	private String[] vibDisabled = new String[]{"Отключено","Disabled"};
	/**
	 * The M and J pairs differ only in Russian. There the adjective takes the masculine form
	 * (Отключен, Включен) or the feminine form (Отключена, Включена) to agree with the setting's
	 * noun. The English entries are identical, so under locale 1 EnabledM and EnabledJ give the
	 * same text.
	 */
	private String[] disabledM = new String[]{"Отключен", "Disabled"};
	private String[] enabledM = new String[]{"Включен", "Enabled"};
	private String[] disabledJ = new String[]{"Отключена", "Disabled"};
	private String[] enabledJ = new String[]{"Включена", "Enabled"};
	/**
	 * Five graded levels, looked up as VibSmallest through VibHuge, give six labels together with
	 * vibDisabled. The Vib prefix on their keys keeps "VibSmall", "VibMedium" and "VibBig" apart
	 * from the size keys "Small", "Medium" and "Big".
	 */
	private String[] vibSmallest = new String[]{"Ничтожная","The smallest"};
	private String[] vibSmall = new String[]{"Небольшая","Small"};
	private String[] vibMedium = new String[]{"Средняя","Medium"};
	private String[] vibBig = new String[]{"Большая","Big"};
	private String[] vibHuge = new String[]{"Офигенная","Huge"};
	/**
	 * Joined by a space, restartNeeded followed by applySettingsSuffix reads as the same sentence
	 * as restartNeededToApply in either language. For example, "There is a restart needed" + " " +
	 * "to apply settings." gives the English message.
	 */
	private String[] restartNeeded = new String[]{"Для применения изменений", "There is a restart needed"};
	private String[] applySettingsSuffix = new String[]{"требуется перезагрузка.", "to apply settings."};
	private String[] restartNeededToApply = new String[]{"Для применения изменений необходима перезагрузка.", "There is a restart needed to apply settings."};
	/**
	 * Its key is the spelling "Portrate", the same as the English entry, so callers must pass that
	 * exact string.
	 */
	private String[] portrait = new String[]{"Портретная", "Portrate"};
	private String[] landscape = new String[]{"Альбомная", "Landscape"};
	private String[] show = new String[]{"Отображать", "Show"};
	private String[] doNotShow = new String[]{"Не отображать", "Do not show"};
	private String[] remove = new String[]{"Удалять", "Remove"};
	private String[] doNotRemove = new String[]{"Не удалять", "Do not remove"};
	private String[] onlyGestures = new String[]{"Только жестами", "Only gestures"};
	private String[] touchAndGestures = new String[]{"Касанием и жестами", "Touch and gestures"};
	/**
	 * Keyed with its parentheses included, so tr needs "Only touch (forward)" character for
	 * character.
	 */
	private String[] onlyTouchForward = new String[]{"Только касанием (вперед)","Only touch (forward)"};
	private String[] rendered = new String[]{"Рисованные","Rendered"};
	private String[] hardware = new String[]{"Стандартные","Hardware"};
	/**
	 * Thirteen offsets from -5 to 7 pixels, each keyed by its English text. The Russian entries
	 * follow the numeral's noun agreement: 1 and -1 take пиксел, 2 to 4 and -2 to -4 take пиксела,
	 * and 0, 5 and up take пикселов. The English entries use the singular only for 1 and -1.
	 */
	private String[] minus5Pixels = new String[]{"-5 пикселов","-5 pixels"};
	private String[] minus4Pixels = new String[]{"-4 пиксела","-4 pixels"};
	private String[] minus3Pixels = new String[]{"-3 пиксела","-3 pixels"};
	private String[] minus2Pixels = new String[]{"-2 пиксела","-2 pixels"};
	private String[] minus1Pixel = new String[]{"-1 пиксел","-1 pixel"};
	private String[] zeroPixels = new String[]{"0 пикселов","0 pixels"};
	private String[] onePixel = new String[]{"1 пиксел","1 pixel"};
	private String[] twoPixels = new String[]{"2 пиксела","2 pixels"};
	private String[] threePixels = new String[]{"3 пиксела","3 pixels"};
	private String[] fourPixels = new String[]{"4 пиксела","4 pixels"};
	private String[] fivePixels = new String[]{"5 пикселов","5 pixels"};
	private String[] sixPixels = new String[]{"6 пикселов","6 pixels"};
	private String[] sevenPixels = new String[]{"7 пикселов","7 pixels"};
	/**
	 * The alignment keys are the English phrases themselves, such as "On a left side", not short
	 * codes. A key that differs in any character is returned unchanged.
	 */
	private String[] alignLeft = new String[]{"По левому краю","On a left side"};
	private String[] alignRight = new String[]{"По правому краю","On a right side"};
	private String[] alignCenter = new String[]{"По центру","On a center"};
	private String[] alignTextWidth = new String[]{"По ширине","On a text width"};
	/**
	 * Answer the bare keys "Small", "Medium" and "Big". Here Russian uses the masculine adjective
	 * forms, unlike the feminine forms of the vibration levels.
	 */
	private String[] smallSize = new String[]{"Маленький","Small"};
	private String[] mediumSize = new String[]{"Средний","Medium"};
	private String[] bigSize = new String[]{"Большой","Big"};
	private String[] black = new String[]{"Черный","Black"};
	private String[] white = new String[]{"Белый","White"};
	private String[] darkGray = new String[]{"Темно-серый","Dark gray"};
	private String[] lightGray = new String[]{"Светло-серый","Light gray"};
	private String[] red = new String[]{"Красный","Red"};
	private String[] orange = new String[]{"Оранжевый","Orange"};
	private String[] yellow = new String[]{"Желтый","Yellow"};
	private String[] green = new String[]{"Зеленый","Green"};
	/**
	 * In Russian, Blue is the lighter shade (Голубой) and Dark blue the deeper one (Синий), so the
	 * two keys name distinct colours in both languages.
	 */
	private String[] blue = new String[]{"Голубой","Blue"};
	private String[] darkBlue = new String[]{"Синий","Dark blue"};
	private String[] violet = new String[]{"Фиолетовый","Violet"};
	private String[] pink = new String[]{"Розовый","Pink"};
	private String[] brown = new String[]{"Коричневый","Brown"};
	private String[] position = new String[]{"Позиция","Position"};
	/**
	 * Two multi-paragraph strings, Russian first, with paragraphs separated by two newline
	 * characters. The key "HelpText" returns a whole entry at once.
	 */
	private String[] helpText = new String[]{
"DorvofenBook - это программа для чтения книг на мобильных телефонах с сенсорным экраном. Интерфейс полностью ориентирован на управление пальцами: увеличенные элементы управления, удобная прокрутка и технология VibeZ - все, что мне понравилось в управлении тачфона от Samsung, перекочевало сюда.\n" +
"\n" +
"DorvofenBook поддерживает чтение файлов в наиболее популярной для нашей страны кодировке CP1251 (также известной, как Windows-1251). Имеется возможность просмотра как \"классических\" текстовых файлов (.txt), так и логов (.log), файлов с исходными текстами (.cpp, .java, .php, .pas и т.д.).\n" +
"\n" +
"Программа спроектирована таким образом, чтобы дать пользователю читать на всей области экрана. Указатель на положение в тексте можно убрать в настройках, полоса меню в режиме просмотра показывается и скрывается нажатием на кнопку начала вызова - по умолчанию она скрыта.\n" +
"\n" +
"Благодаря функции проверки обновлений, всегда можно узнать о новой версии и списке изменений в ней.",

"DorvofenBook is a program for reading books on mobile phones with touch screens. The interface is almost created for finger-touch: the big buttons, smooth menu scrolling and VibeZ technology.\n" +
"\n" +
"DorvofenBook supports files in the most popular encoding - ANSI (also you can open CP1251 texts). You can view \"classical\" text files (.txt) as well as logs (.log), source files (.cpp, .java, .php, .pas etc.).\n" +
"\n" +
"Application designed in such a way as to allow the user to read text from the entire screen area. Scroller can be disabled in the settings, menu bar can be shown by pressing the call-button - bar hidden by default.\n" +
"\n" +
"With update check function you can always find out about new versions and read a list of changes."};
	/**
	 * Built once at construction by concatenating version into each language's text, so both
	 * entries show the same version. The key "AboutText" returns the whole block.
	 */
	private String[] aboutText = new String[]{
"DorvofenBook - программа для чтения книг на мобильных телефонах с сенсорным управлением.\n" +
"Версия: "+version+"\n\n" +
"Автор: Sample Author\n" +
"Web-сайт: http://reader-dev.example/\n" +
"Сайт о Samsung S5230: http://phone-fans.example/\n" +
"E-mail: author@mail.example\n" +
"\n" +
"Программа является абсолютно бесплатной. Но если Вам хочется отблагодарить автора за работу над ней (на разработку программы потрачено большое количество времени), поддержать ее развитие и поспособствовать появлению новых версий, Вы можете отправить ему любую сумму, сколько не жалко, на этот WMR-кошелек: R000000000000.\n" +
"\n" +
"Если у Вас нет возможности переслать деньги посредством WebMoney, Вы можете отправить их прямо на мой мобильный номер (его я могу сообщить в личной переписке) - я буду признателен.",

"DorvofenBook is a program for reading books on mobile phones with touch screens.\n" +
"Version: "+version+"\n\n" +
"Creator: Sample Author\n" +
"Web-site: http://reader-dev.example/\n" +
"Site about Samsung S5230: http://phone-fans.example/\n" +
"E-mail: author@mail.example\n" +
"\n" +
"This program is absolutely free. But if you would like to thank the author for his work on it (the development of the program took a lot of time), to support its development and facilitate the appearing of new versions, you can send him some money on this WMR: R000000000000.\n" +
"\n" +
"If you are unable to send money via WebMoney, you can send them directly to my mobile number (I can tell it in private communication) - I would be grateful."};
	/**
	 * Index into every two-element array: 0 selects the Russian entry and 1 the English one. It
	 * starts at 0, so tr answers in Russian until setLocale is called.
	 */
	private int locale = 0;
	
	/**
	 * Stores the index as given, without checking it. Any value other than 0 or 1 makes the next
	 * matched tr call throw ArrayIndexOutOfBoundsException. An unmatched key still returns
	 * normally, because the fallback never indexes an array.
	 */
	public void setLocale(int aLocale){
		locale = aLocale;
	}
	
	/**
	 * Translates an English key into the current language. Each key is compared with
	 * String.equals, so matching is exact and case-sensitive, and a null key throws
	 * NullPointerException at the first comparison. For example, tr("Yes") returns "Да" with
	 * locale 0 and "Yes" with locale 1.
	 */
	public String tr(String arg){
		// The branches are tested top to bottom and the first equal key wins, so a key near the
		// end, such as "Position", is reached only after every earlier comparison fails. A new
		// phrase needs both a field above and a branch in this chain. Without the branch, the
		// field is never read and the key falls through.
		if(arg.equals("HelpText")) return helpText[locale];
		else if(arg.equals("AboutText")) return aboutText[locale];
		else if(arg.equals("seconds")) return seconds[locale];
		else if(arg.equals("OK")) return ok[locale];
		else if(arg.equals("Cancel")) return cancel[locale];
		else if(arg.equals("Key code")) return keyCode[locale];
		else if(arg.equals("Virtual key code")) return virtualKeyCode[locale];
		else if(arg.equals("Strip tags")) return stripTags[locale];
		else if(arg.equals("empty")) return emptyText[locale];
		else if(arg.equals("Next page")) return nextPage[locale];
		else if(arg.equals("Previous page")) return previousPage[locale];
		else if(arg.equals("First page")) return firstPage[locale];
		else if(arg.equals("Last page")) return lastPage[locale];
		else if(arg.equals("Panel")) return panel[locale];
		else if(arg.equals("Main menu")) return mainMenu[locale];
		else if(arg.equals("Auto scroll")) return autoScroll[locale];
		else if(arg.equals("Go to page")) return goToPage[locale];
		else if(arg.equals("Hide")) return hide[locale];
		else if(arg.equals("Hotkeys")) return hotkeys[locale];
		else if(arg.equals("List animations")) return listAnimations[locale];
		else if(arg.equals("Encoding")) return codepage[locale];
		else if(arg.equals("Custom")) return custom[locale];
		else if(arg.equals("Language")) return language[locale];
		else if(arg.equals("Kinetic scrolling")) return kineticScrolling[locale];
		else if(arg.equals("Memory card")) return memoryCard[locale];
		else if(arg.equals("blank")) return blank[locale];
		else if(arg.equals("Logs")) return logs[locale];
		else if(arg.equals("Clear")) return clear[locale];
		else if(arg.equals("Bookmarks")) return bookmarks[locale];
		else if(arg.equals("Back")) return back[locale];
		else if(arg.equals("Up")) return up[locale];
		else if(arg.equals("Quit")) return quit[locale];
		else if(arg.equals("Recent files")) return recentFiles[locale];
		else if(arg.equals("Empty list")) return emptyList[locale];
		else if(arg.equals("Return to reading")) return returnToReading[locale];
		else if(arg.equals("Close the book")) return closeBook[locale];
		else if(arg.equals("Open a file")) return openFile[locale];
		else if(arg.equals("Settings")) return settings[locale];
		else if(arg.equals("Help")) return help[locale];
		else if(arg.equals("Update info")) return updateInfo[locale];
		else if(arg.equals("About DorvofenBook")) return aboutDorvofenBook[locale];
		else if(arg.equals("Really quit?")) return confirmQuit[locale];
		else if(arg.equals("Yes")) return yes[locale];
		else if(arg.equals("No")) return no[locale];
		else if(arg.equals("Error while getting update information.")) return updateError[locale];
		else if(arg.equals("Menu")) return menu[locale];
		else if(arg.equals("Reading")) return reading[locale];
		else if(arg.equals("Colors and fonts")) return colorsAndFonts[locale];
		else if(arg.equals("File types")) return fileTypes[locale];
		else if(arg.equals("File extension filter")) return fileExtensionFilter[locale];
		else if(arg.equals("Menu orientation")) return menuOrientation[locale];
		else if(arg.equals("Screen orientation")) return screenOrientation[locale];
		else if(arg.equals("VibeZ power")) return vibeZPower[locale];
		else if(arg.equals("Scroller visible")) return scrollerVisible[locale];
		else if(arg.equals("Scroll type")) return scrollType[locale];
		else if(arg.equals("Fonts")) return fonts[locale];
		else if(arg.equals("Font size")) return fontSize[locale];
		else if(arg.equals("Text color")) return textColor[locale];
		else if(arg.equals("Background color")) return backgroundColor[locale];
		else if(arg.equals("Space removal")) return spaceRemoval[locale];
		else if(arg.equals("CR removal")) return crRemoval[locale];
		else if(arg.equals("Line spacing")) return lineSpacing[locale];
		else if(arg.equals("Text alignment")) return textAlignment[locale];
		else if(arg.equals("EnabledM")) return enabledM[locale];
		else if(arg.equals("DisabledM")) return disabledM[locale];
		else if(arg.equals("EnabledJ")) return enabledJ[locale];
		else if(arg.equals("DisabledJ")) return disabledJ[locale];
		else if(arg.equals("VibDisabled")) return vibDisabled[locale];
		else if(arg.equals("VibSmallest")) return vibSmallest[locale];
		else if(arg.equals("VibSmall")) return vibSmall[locale];
		else if(arg.equals("VibMedium")) return vibMedium[locale];
		else if(arg.equals("VibBig")) return vibBig[locale];
		else if(arg.equals("VibHuge")) return vibHuge[locale];
		else if(arg.equals("There is a restart needed")) return restartNeeded[locale];
		else if(arg.equals("to apply settings.")) return applySettingsSuffix[locale];
		else if(arg.equals("There is a restart needed to apply settings.")) return restartNeededToApply[locale];
		else if(arg.equals("Portrate")) return portrait[locale];
		else if(arg.equals("Landscape")) return landscape[locale];
		else if(arg.equals("Show")) return show[locale];
		else if(arg.equals("Do not show")) return doNotShow[locale];
		else if(arg.equals("Remove")) return remove[locale];
		else if(arg.equals("Do not remove")) return doNotRemove[locale];
		else if(arg.equals("Only gestures")) return onlyGestures[locale];
		else if(arg.equals("Touch and gestures")) return touchAndGestures[locale];
		else if(arg.equals("Only touch (forward)")) return onlyTouchForward[locale];
		else if(arg.equals("Rendered")) return rendered[locale];
		else if(arg.equals("Hardware")) return hardware[locale];
		else if(arg.equals("-5 pixels")) return minus5Pixels[locale];
		else if(arg.equals("-4 pixels")) return minus4Pixels[locale];
		else if(arg.equals("-3 pixels")) return minus3Pixels[locale];
		else if(arg.equals("-2 pixels")) return minus2Pixels[locale];
		else if(arg.equals("-1 pixel")) return minus1Pixel[locale];
		else if(arg.equals("0 pixels")) return zeroPixels[locale];
		else if(arg.equals("1 pixel")) return onePixel[locale];
		else if(arg.equals("2 pixels")) return twoPixels[locale];
		else if(arg.equals("3 pixels")) return threePixels[locale];
		else if(arg.equals("4 pixels")) return fourPixels[locale];
		else if(arg.equals("5 pixels")) return fivePixels[locale];
		else if(arg.equals("6 pixels")) return sixPixels[locale];
		else if(arg.equals("7 pixels")) return sevenPixels[locale];
		else if(arg.equals("On a left side")) return alignLeft[locale];
		else if(arg.equals("On a right side")) return alignRight[locale];
		else if(arg.equals("On a center")) return alignCenter[locale];
		else if(arg.equals("On a text width")) return alignTextWidth[locale];
		else if(arg.equals("Small")) return smallSize[locale];
		else if(arg.equals("Medium")) return mediumSize[locale];
		else if(arg.equals("Big")) return bigSize[locale];
		else if(arg.equals("Black")) return black[locale];
		else if(arg.equals("White")) return white[locale];
		else if(arg.equals("Dark gray")) return darkGray[locale];
		else if(arg.equals("Light gray")) return lightGray[locale];
		else if(arg.equals("Red")) return red[locale];
		else if(arg.equals("Orange")) return orange[locale];
		else if(arg.equals("Yellow")) return yellow[locale];
		else if(arg.equals("Green")) return green[locale];
		else if(arg.equals("Blue")) return blue[locale];
		else if(arg.equals("Dark blue")) return darkBlue[locale];
		else if(arg.equals("Violet")) return violet[locale];
		else if(arg.equals("Pink")) return pink[locale];
		else if(arg.equals("Brown")) return brown[locale];
		else if(arg.equals("Position")) return position[locale];
		// Reached when no branch matched. The key itself comes back unchanged in both locales, so
		// tr("Foo") returns "Foo" and a label with no entry still shows the text it was asked for.
		return arg;
	}
}
