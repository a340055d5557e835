/*
 * Compares two input streams byte by byte and consumes them: 0 when both end together with equal
 * bytes, 1 on any difference or read error, -1 when the first is null.
 */
package com.briviza.ops.hashpack;

import java.io.InputStream;
import java.util.Comparator;

public class InputStreamComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		if (o1 == null)
			return -1;
		if (o2 == null)
			return 1;
		InputStream in1 = (InputStream) o1;
		InputStream in2 = (InputStream) o2;
		int toRet = 0;
		try {
			int b;
			do {
				b = in1.read();
				if (b != in2.read()) {
					return 1;
				}
			} while (b != -1);
			return 0;
		} catch (Exception e) {
			toRet = 1;
		}
		return toRet;
	}

}
