/*
 * Parses two date strings with one shared pattern and returns their signed difference in several
 * units, each derived from the millisecond difference by integer division. The "Only" variants
 * reduce a total to the remainder within the next larger unit, so minutes and seconds can be shown
 * as a clock-style pair. The remaining methods format a Date with fixed patterns, and main runs
 * one sample calculation.
 */
package cl.programando.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class DateUtil {
	private static final Logger logger = LogManager
			.getLogger(DateUtil.class);

	/**
	 * The result is registerDate minus systemDate, so it is positive when registerDate is later.
	 * Both strings must match formatDate or a ParseException is thrown. DateFormat.parse reads
	 * from the start of the text and may leave trailing characters unused.
	 */
	public static long difMilisegundos(String formatDate, String systemDate, String registerDate)
			throws ParseException {
		SimpleDateFormat strDate = new SimpleDateFormat(formatDate);
		Calendar systemCalendar = Calendar.getInstance();
		Calendar registerCalendar = Calendar.getInstance();
		systemCalendar.setTime(strDate.parse(systemDate));
		registerCalendar.setTime(strDate.parse(registerDate));

		long milisSystem = systemCalendar.getTimeInMillis();
		long milisRegister = registerCalendar.getTimeInMillis();

		return milisRegister - milisSystem;
	}

	public static long difSegundos(String formatDate, String systemDate, String registerDate) throws ParseException {
		// Integer division truncates toward zero, so 1999 ms gives 1 and -1999 ms gives -1.
		return difMilisegundos(formatDate, systemDate, registerDate) / 1000;
	}

	public static long difOnlySegundos(String formatDate, String systemDate, String registerDate) throws ParseException {
		// Java's % keeps the sign of the dividend, so a negative difference gives a remainder
		// between -59 and 0.
		return difSegundos(formatDate, systemDate, registerDate) % 60;
	}

	public static long difMinutos(String formatDate, String systemDate, String registerDate) throws ParseException {
		return difMilisegundos(formatDate, systemDate, registerDate) / 60000;
	}

	public static long difOnlyMinutos(String formatDate, String systemDate, String registerDate) throws ParseException {
		return difMinutos(formatDate, systemDate, registerDate) % 60;
	}

	public static long difHoras(String formatDate, String systemDate, String registerDate) throws ParseException {
		return difMilisegundos(formatDate, systemDate, registerDate) / 3600000;
	}

	public static long difOnlyHoras(String formatDate, String systemDate, String registerDate) throws ParseException {
		// Gives the hours left after whole days are removed, for example 30 total hours gives 6.
		return difHoras(formatDate, systemDate, registerDate) % 24;
	}

	public static long difDias(String formatDate, String systemDate, String registerDate) throws ParseException {
		// Counts whole spans of 86,400,000 ms, so 47 hours gives 1.
		return difMilisegundos(formatDate, systemDate, registerDate) / 86400000;
	}

	public static String getDateTimeYYYYMMDDHHMMSS(Date date) {
		// The pattern includes milliseconds, so the output has 17 digits.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		return df.format(date);
	}
	
	public static String getDateTimeYYYYMMDDHHMMSSSlash(Date date) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return df.format(date);
	}
	
	public static String getDateTimeDDMMYYYY(Date date) {
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		return df.format(date);
	}
	
	public static String getDateTimeMMDDYYYY(Date date) {
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		return df.format(date);
	}
	
	public static void main(String[] args) throws Exception {
		String formato = "yyyy-MM-dd HH:mm:ss";
		// The trailing ".0" is not in the pattern and is not parsed. 23:45:22 to 00:11:20 on the
		// next day is 1558 s, which gives 25 minutes and 58 seconds.
		long minutos = difOnlyMinutos(formato, "2014-05-14 23:45:22.0", "2014-05-15 00:11:20.0");
		long segundos = difOnlySegundos(formato, "2014-05-14 23:45:22.0", "2014-05-15 00:11:20.0");
		logger.debug("Minutos:" + minutos + " Segundos:" + segundos);
	}
}
