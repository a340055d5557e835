/*
 * Holds up to four dates parsed from text for one id, each left null when its input is null or
 * empty. The constructor registers the object in the DateMarker's map under that id and then
 * attaches it to the AnchorMark with the same id, if any. toString joins the four dates in a fixed
 * order as day, month name and year, writing "none" for a missing one.
 */
package com.briviza.ops.publisher.composer.date;

import com.briviza.ops.publisher.composer.anchor.AnchorMark;
import com.briviza.ops.publisher.composer.anchor.AnchorMarker;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateMark implements Serializable {

	private static final long serialVersionUID = 7001593282791939647L;
	private String id = null;
	private Date revdate = null;
	private Date ailRevdate = null;
	private Date pm_prevPrevdate = null;
	private Date pm_revdate = null;

	@Override
	public String toString() {
		// Fields appear in the order revdate, ailRevdate, pm_prevPrevdate, pm_revdate; with only
		// revdate set, the text ends in "-none-none-none". Month names follow the default locale.
		String pattern = "dd MMM yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		StringBuffer dateStr = new StringBuffer();
		if (revdate != null) {
			dateStr.append(sdf.format(revdate));
		} else {
			dateStr.append("none");
		}
		dateStr.append("-");
		if (ailRevdate != null) {
			dateStr.append(sdf.format(ailRevdate));
		} else {
			dateStr.append("none");
		}
		dateStr.append("-");
		if (pm_prevPrevdate != null) {
			dateStr.append(sdf.format(pm_prevPrevdate));
		} else {
			dateStr.append("none");
		}
		dateStr.append("-");
		if (pm_revdate != null) {
			dateStr.append(sdf.format(pm_revdate));
		} else {
			dateStr.append("none");
		}
		return dateStr.toString();
	}

	protected void linkToAnchor(AnchorMarker anchorMarker) {
		AnchorMark anchorMark = anchorMarker.getAnchorMap().get(id);
		if (anchorMark != null) {
			anchorMark.setDateMark(this);
		}
	}

	/**
	 * Dates are parsed before registration, so a malformed string throws out of the constructor
	 * and leaves nothing in the map or on the anchor.
	 */
	public DateMark(DateMarker dateMarker, AnchorMarker anchorMarker,
			String id, String revDate, String ailRevDate,
			String pmPrevPrevDate, String pmRevDate) {
		this.id = id;

		if (revDate != null && !"".equals(revDate)) {
			revdate = decodeDate(revDate);
		}

		if (ailRevDate != null && !"".equals(ailRevDate)) {
			ailRevdate = decodeDate(ailRevDate);
		}

		if (pmRevDate != null && !"".equals(pmRevDate)) {
			pm_revdate = decodeDate(pmRevDate);
		}

		if (pmPrevPrevDate != null && !"".equals(pmPrevPrevDate)) {
			pm_prevPrevdate = decodeDate(pmPrevPrevDate);
		}

		dateMarker.getDateMap().put(id, this);
		// registration function to the anchor
		linkToAnchor(anchorMarker);

	}

	private Date decodeDate(String strDate) {
		// 管理用XMLデータの日付表現には 「yyyymmdd」 の他、「yyyy-mm-dd」 の場合がある
		Calendar cal = Calendar.getInstance();
		// Clearing zeroes the time fields, so the result is midnight in the default time zone
		// rather than carrying the current time.
		cal.clear();
		// Eight digits are split 4+2+2; any other string is read at fixed offsets 0-4, 5-7 and
		// 8-10 without checking the separators, and one shorter than ten characters throws.
		if (strDate.matches("\\d{8}")) {
			// Calendar months are zero-based, so month text "01" becomes 0; Calendar is lenient by
			// default, so month 13 rolls into the following year instead of failing.
			cal.set(Integer.valueOf(strDate.substring(0, 4)), Integer
					.valueOf(strDate.substring(4, 6)) - 1, Integer.valueOf(strDate
					.substring(6, 8)));
			return cal.getTime();
		} else {
			cal.set(Integer.valueOf(strDate.substring(0, 4)), Integer
					.valueOf(strDate.substring(5, 7)) - 1, Integer
					.valueOf(strDate.substring(8, 10)));
			return cal.getTime();
		}
	}

	public Date getAilRevdate() {
		return ailRevdate;
	}

	public void setAilRevdate(Date ailRevdate) {
		this.ailRevdate = ailRevdate;
	}

	public Date getRevdate() {
		return revdate;
	}

	public void setRevdate(Date revdate) {
		this.revdate = revdate;
	}

	public boolean hasRevdate() {
		if (this.revdate != null) {
			return true;
		} else {
			return false;
		}
	}

	public boolean hasAilRevdate() {
		if (ailRevdate != null) {
			return true;
		} else {
			return false;
		}
	}

	public Date getPm_prevPrevdate() {
		return pm_prevPrevdate;
	}

	public void setPm_prevPrevdate(Date pm_prevPrevDate) {
		pm_prevPrevdate = pm_prevPrevDate;
	}

	public Date getPm_revdate() {
		return pm_revdate;
	}

	public void setPm_revdate(Date pm_revdate) {
		this.pm_revdate = pm_revdate;
	}

}
