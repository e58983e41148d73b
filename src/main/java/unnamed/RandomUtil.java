/*
 * Each key names its own record store, whose value is one UTF-8 record with id 1. getInt and
 * putInt go through that string form.
 */
package unnamed;

import java.util.Random;

import javax.microedition.rms.RecordStore;

// Random numbers, fixed-point trigonometry (1.0 = 1024) and the record store (one store per key)
public final class RandomUtil {
	private static Random random = new Random();

	public static int nextInt(int n) {
		// Masking the sign bit keeps the value non-negative, so the result is 0 to n-1. n must be
		// positive.
		return (random.nextInt() & 0x7FFFFFFF) % n;
	}

	public static int normalizeAngle(int deg) {
		// For example, -30 becomes 330 and 725 becomes 5.
		deg %= 360;
		return deg < 0 ? deg + 360 : deg;
	}

	public static int sin(int deg) {
		// The product is truncated toward zero; sin(90) gives 1024.
		return (int) (Math.sin(Math.toRadians(deg)) * 1024);
	}

	public static int cos(int deg) {
		return (int) (Math.cos(Math.toRadians(deg)) * 1024);
	}

	public static String getString(String key) {
		RecordStore rs = null;
		try {
			// With create set to false, a missing store throws, which is caught and returns null.
			rs = RecordStore.openRecordStore(key, false);
			String value = new String(rs.getRecord(1), "UTF-8");
			rs.closeRecordStore();
			return value;
		} catch (Exception e) {
			close(rs);
			return null;
		}
	}

	public static int getInt(String key) {
		String value = getString(key);
		// A missing key gives 0; text that is not a number throws NumberFormatException.
		return value == null ? 0 : Integer.parseInt(value);
	}

	public static void putString(String key, String value) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(key, true);
			byte[] data = value.getBytes("UTF-8");
			// The first write adds record 1; later writes overwrite it.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			close(rs);
			e.printStackTrace();
		}
	}

	// closes a store left open by a failed read or write
	private static void close(RecordStore rs) {
		if (rs != null) {
			try {
				rs.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}

	public static void putInt(String key, int value) {
		putString(key, "" + value);
	}
}
