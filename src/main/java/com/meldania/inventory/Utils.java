package com.meldania.inventory;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	
	/**
	 * Copies in 1 KB chunks until end of stream. Any exception ends the copy and is rethrown unchecked, and neither
	 * stream is closed here.
	 */
	public static void CopyStream(InputStream is, OutputStream os) {
		final int buffer_size = 1024;

		try {
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

}
