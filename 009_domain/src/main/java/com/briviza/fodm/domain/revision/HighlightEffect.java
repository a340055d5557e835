/*
 * Highlight describing an effectivity change that adds MSNs, deletes them, or both, chosen by an
 * int effect type. Each side holds either an explicit list or an all flag, and getDisplayedText
 * renders whichever applies.
 */
package com.briviza.fodm.domain.revision;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class HighlightEffect extends Highlight implements Serializable {

	private static final long serialVersionUID = -7287905785492704570L;

	/**
	 * Effect-type codes compared against type in getDisplayedText: 1 adds, 2 deletes and 3 does
	 * both.
	 */
	public static int MSNADD = 1;

	public static int MSNDEL = 2;

	public static int ADDDEL = 3;

	/**
	 * Starts at 0, which matches none of the three codes, so a highlight whose type is never set
	 * displays as an empty string.
	 */
	private int type = 0;

	private List<String> msnAdd;

	private boolean msnAddAll;

	private List<String> msnDel;

	private boolean msnDelAll;

	public HighlightEffect(String id, Date hlDate, int type, List<String> msnAdd,
			boolean msnAddAll, List<String> msnDel, boolean msnDelAll) {
		setId(id);
		setDate(hlDate);
		this.type = type;
		this.msnAdd = msnAdd;
		this.msnAddAll = msnAddAll;
		this.msnDel = msnDel;
		this.msnDelAll = msnDelAll;
	}

	public HighlightEffect() {

	}

	public int getEffectType() {
		return type;
	}

	public void setEffectType(int type) {
		this.type = type;
	}

	public List<String> getMsnAdd() {
		return msnAdd;
	}

	public void setMsnAdd(List<String> msnAdd) {
		this.msnAdd = msnAdd;
	}

	public boolean isMsnAddAll() {
		return msnAddAll;
	}

	public void setMsnAddAll(boolean msnAddAll) {
		this.msnAddAll = msnAddAll;
	}

	public List<String> getMsnDel() {
		return msnDel;
	}

	public void setMsnDel(List<String> msnDel) {
		this.msnDel = msnDel;
	}

	public boolean isMsnDelAll() {
		return msnDelAll;
	}

	public void setMsnDelAll(boolean msnDelAll) {
		this.msnDelAll = msnDelAll;
	}

	/**
	 * The all flag wins over the list, and a null list shows as an empty string. For type ADDDEL
	 * with msnAdd [10, 12] and msnDelAll true, the text is "Add [10, 12] Del all"; the add part is
	 * printed first even though the delete part is computed first.
	 */
	@Override
	public String getDisplayedText() {
		StringBuilder sb = new StringBuilder();

		if (getEffectType() == MSNADD) {
			String eff = null;
			if (isMsnAddAll())
				eff = "all";
			else {
				if (getMsnAdd() != null)
					eff = getMsnAdd().toString();
				else
					eff = "";
			}

			sb.append("Add ").append(eff);
		} else {
			if (getEffectType() == MSNDEL) {
				String eff = null;
				if (isMsnDelAll())
					eff = "all";
				else {
					if (getMsnDel() != null)
						eff = getMsnDel().toString();
					else
						eff = "";
				}

				sb.append("Del ").append(eff);
			} else {
				if (getEffectType() == ADDDEL) {
					String effDel = null;
					if (isMsnDelAll())
						effDel = "all";
					else {
						if (getMsnDel() != null)
							effDel = getMsnDel().toString();
						else
							effDel = "";
					}

					String effAdd = null;
					if (isMsnAddAll())
						effAdd = "all";
					else {
						if (getMsnAdd() != null)
							effAdd = getMsnAdd().toString();
						else
							effAdd = "";
					}

					sb.append("Add ").append(effAdd).append(" Del ").append(
							effDel);
				}
			}
		}

		return sb.toString();
	}
}
