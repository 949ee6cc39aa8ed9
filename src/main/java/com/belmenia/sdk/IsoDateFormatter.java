package com.belmenia.sdk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class IsoDateFormatter {
	/**
	 * One shared instance serves both parse and format. The pattern needs milliseconds and a
	 * colon-less offset, e.g. "2014-12-02T19:11:04.000+0000".
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
	static {
		//we want all dates to be UTC
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	public Date parse(String string) throws ParseException {
		//strip the colon from the time zone offset
		if (string.charAt(string.length() - 3) == ':') {
			StringBuilder sb = new StringBuilder(string);
			sb.deleteCharAt(string.length() - 3);
			string = sb.toString();
		}
		synchronized (dateFormat) {
			return dateFormat.parse(string);
		}
	}

	public String format(Date date) {
		synchronized (dateFormat) {
			return dateFormat.format(date);
		}
	}
}
