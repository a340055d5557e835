package com.briviza.ops.hashpack;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Only equality is meaningful here: 0 means same bytes and any other result means different. A
 * null first argument gives -1, even if both are null. Both streams are consumed.
 */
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
			int i = in1.available();
			while (i != 0) {
				byte[] b1 = new byte[i];
				int i2 = in1.read(b1);
				byte[] b2 = new byte[i2];
				int j = 0;
				int offset = 0;
				while (i2 != 0 && in2.available() != 0) {
					j = in2.read(b2, offset, i2);
					offset = offset + j;
					i2 = i2 - j;
				}
				if (!Arrays.equals(b1, b2)) {
					return 1;
				} else {
					i = in1.available();
				}
			}
			if (i == 0 && in2.available() == 0) {
				return 0;
			} else {
				return 1;
			}
		} catch (Exception e) {
			toRet = 1;
		}
		return toRet;
	}

}
