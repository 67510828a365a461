/*
 * Matches only records whose first byte is 9, the marker written at the start of every book-slot
 * record.
 */
package dorvofen;

import javax.microedition.rms.RecordFilter;

final class BookmarkRecordFilter implements RecordFilter {
    public final boolean matches(byte[] a) {
       	if (a[0] == 9) {
       		return true;
       	}
       	return false;
    }
    
    BookmarkRecordFilter(Master master) {
    }
}
