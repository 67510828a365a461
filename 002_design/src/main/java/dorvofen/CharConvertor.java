package dorvofen;

public class CharConvertor {
	
/**
 * Maps one KOI8-R byte value (0..255) to a Unicode code point. The remap to win-1251 must run
 * first, because WinToUnicode only understands win-1251 values.
 */
public int KOI8RToUnicode(int koi8) {
	// convert koi8-r cyrillic to win-1251 cyrillic, fix symbols, then to Unicode

	koi8= (koi8==(int)0xB3) ? 0xA8
		: (koi8==(int)0xA3) ? 0xB8
		: (koi8==(int)0x80) ? 0x2D
		: (koi8==(int)0xE0) ? 0xDE
		: (koi8==(int)0xE1) ? 0xC0
		: (koi8==(int)0xE2) ? 0xC1
		: (koi8==(int)0xE3) ? 0xD6
		: (koi8==(int)0xE4) ? 0xC4
		: (koi8==(int)0xE5) ? 0xC5
		: (koi8==(int)0xE6) ? 0xD4
		: (koi8==(int)0xE7) ? 0xC3
		: (koi8==(int)0xE8) ? 0xD5
		: (koi8==(int)0xE9) ? 0xC8
		: (koi8==(int)0xEA) ? 0xC9
		: (koi8==(int)0xEB) ? 0xCA
		: (koi8==(int)0xEC) ? 0xCB
		: (koi8==(int)0xED) ? 0xCC
		: (koi8==(int)0xEE) ? 0xCD
		: (koi8==(int)0xEF) ? 0xCE
		: (koi8==(int)0xF0) ? 0xCF
		: (koi8==(int)0xF1) ? 0xDF
		: (koi8==(int)0xF2) ? 0xD0
		: (koi8==(int)0xF3) ? 0xD1
		: (koi8==(int)0xF4) ? 0xD2
		: (koi8==(int)0xF5) ? 0xD3
		: (koi8==(int)0xF6) ? 0xC6
		: (koi8==(int)0xF7) ? 0xC2
		: (koi8==(int)0xF8) ? 0xDC
		: (koi8==(int)0xF9) ? 0xDB
		: (koi8==(int)0xFA) ? 0xC7
		: (koi8==(int)0xFB) ? 0xD8
		: (koi8==(int)0xFC) ? 0xDD
		: (koi8==(int)0xFD) ? 0xD9
		: (koi8==(int)0xFE) ? 0xD7
		: (koi8==(int)0xFF) ? 0xDA
		: (koi8==(int)0xC0) ? 0xFE
		: (koi8==(int)0xC1) ? 0xE0
		: (koi8==(int)0xC2) ? 0xE1
		: (koi8==(int)0xC3) ? 0xF6
		: (koi8==(int)0xC4) ? 0xE4
		: (koi8==(int)0xC5) ? 0xE5
		: (koi8==(int)0xC6) ? 0xF4
		: (koi8==(int)0xC7) ? 0xE3
		: (koi8==(int)0xC8) ? 0xF5
		: (koi8==(int)0xC9) ? 0xE8
		: (koi8==(int)0xCA) ? 0xE9
		: (koi8==(int)0xCB) ? 0xEA
		: (koi8==(int)0xCC) ? 0xEB
		: (koi8==(int)0xCD) ? 0xEC
		: (koi8==(int)0xCE) ? 0xED
		: (koi8==(int)0xCF) ? 0xEE
		: (koi8==(int)0xD0) ? 0xEF
		: (koi8==(int)0xD1) ? 0xFF
		: (koi8==(int)0xD2) ? 0xF0
		: (koi8==(int)0xD3) ? 0xF1
		: (koi8==(int)0xD4) ? 0xF2
		: (koi8==(int)0xD5) ? 0xF3
		: (koi8==(int)0xD6) ? 0xE6
		: (koi8==(int)0xD7) ? 0xE2
		: (koi8==(int)0xD8) ? 0xFC
		: (koi8==(int)0xD9) ? 0xFB
		: (koi8==(int)0xDA) ? 0xE7
		: (koi8==(int)0xDB) ? 0xF8
		: (koi8==(int)0xDC) ? 0xFD
		: (koi8==(int)0xDD) ? 0xF9
		: (koi8==(int)0xDE) ? 0xF7
		: (koi8==(int)0xDF) ? 0xFA
		: ((koi8>0x80)&&(koi8<0xBF)) ? 0x20
		: koi8;

	return WinToUnicode(koi8);
	
	}

public int CP866ToUnicode(int codepage866) {
		// cp866 to win-1251, then to Unicode
		int cy=codepage866;
		// The range tests run only if no listed value matched. 0x80..0xAF shift up by 0x40, so
		// 0x80 becomes 0xC0. 0xE0..0xEF shift up by 0x10. 0xB0..0xDF become a space.
		cy= (cy==(int)0xC4) ? 0x2D
			: (cy==(int)0xF0) ? 0xA8
			: (cy==(int)0xF1) ? 0xB8
			: (cy==(int)0xF2) ? 0xAA
			: (cy==(int)0xF3) ? 0xBA
			: (cy==(int)0xF4) ? 0xAF
			: (cy==(int)0xF5) ? 0xBF
			: (cy==(int)0xF6) ? 0xD3
			: (cy==(int)0xF7) ? 0xF3
			: (cy==(int)0xC4) ? 0xB3
			: (cy==(int)0xC4) ? 0xB3
			: (cy==(int)0xC4) ? 0xB3
			: (cy==(int)0xC4) ? 0xB3
			: ((cy>0x7f)&&(cy<0xb0)) ? cy+0x40
			: ((cy>0xdf)&&(cy<0xf0)) ? cy+0x10
			: ((cy>0xaf)&&(cy<0xe0)) ? 0x20
			: cy;
		cy= WinToUnicode(cy);
		return cy;
}

/**
 * Every single-value replacement yields a number outside 192..255, so the final range shift never
 * touches it and each value changes at most once. Example of the shift: 0xC0 (192) + 848 = 1040.
 */
public int WinToUnicode(int win) {
	
	int curbyte= win;
	// Tab
	curbyte= (curbyte==9) ? 32 : curbyte;

	curbyte= (curbyte==(int)0xA8) ? 1025 : curbyte;
	curbyte= (curbyte==(int)0xB8) ? 1105 : curbyte;
	curbyte= (curbyte==(int)0x97) ? 45 : curbyte;
	curbyte= (curbyte==(int)0x96) ? 45 : curbyte;
	curbyte= (curbyte==(int)0x95) ? 45 : curbyte;
	
	curbyte= (curbyte==(int)0x94) ? 34 : curbyte;
	curbyte= (curbyte==(int)0xB3) ? 105 : curbyte;
	curbyte= (curbyte==(int)0xB2) ? 73 : curbyte;
	curbyte= (curbyte==(int)0xA5) ? 1168 : curbyte;
	curbyte= (curbyte==(int)0xB4) ? 1169 : curbyte;

	
	// Украинские буквы
	curbyte= (curbyte==(int)0xB4) ? 1169 : curbyte;
	curbyte= (curbyte==(int)0xbf) ? 1111 : curbyte;
	curbyte= (curbyte==(int)0xaf) ? 1031 : curbyte;
	curbyte= (curbyte==(int)0xaa) ? 1028 : curbyte;
	curbyte= (curbyte==(int)0xba) ? 1108 : curbyte;
	
	// Кавычки
	curbyte= (curbyte==(int)0x84) ? 34 : curbyte;
	curbyte= (curbyte==(int)0x93) ? 34 : curbyte;

	
	// Все основные буквы
	curbyte= ((curbyte>191)&&(curbyte<256)) ? curbyte+848 : curbyte;	
	

	return curbyte;
	}
}
