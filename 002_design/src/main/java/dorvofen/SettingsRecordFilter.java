/*
 * Matches records whose first four bytes are all zero, which is how the options record begins when
 * built from defaults.
 */
package dorvofen;

import javax.microedition.rms.RecordFilter;

final class SettingsRecordFilter implements RecordFilter {
    public final boolean matches(byte[] a) {
       	if ((a[0] == 0) && (a[1] == 0) && (a[2] == 0) && (a[3] == 0)) {
       		return true;
       	}
       	return false;
    }
    SettingsRecordFilter(Master master) {
    }
}
