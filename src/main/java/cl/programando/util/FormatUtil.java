/*
 * Normalizes a Chilean mobile number to the form +569XXXXXXXX and returns null when it cannot do
 * so.
 */
package cl.programando.util;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class FormatUtil {
	private static final Logger logger = LogManager
			.getLogger(FormatUtil.class);

	public static String formatString(Object str) {
		if (str != null) {
			return str.toString();
		}
		return null;
	}

	public static String formatMSISDN_CL(Object str) {
		if (str == null) {
			return null;
		}

		String msisdn = str.toString().trim();
		
		msisdn = msisdn.replace(" ", "");
		// After this step only '+' and digits remain, so "9 8765-4321" becomes "987654321".
		msisdn = msisdn.replaceAll("[^+0-9]", "");

		logger.debug("MSISDN RECIBIDO" + str + " LIMPIO " + msisdn);
		// An 8-digit number gets "+569", a 9-digit number gets "+56", and an 11-digit number
		// starting with "56" gets "+". Any other length is left unchanged and is then judged by
		// the check below.
		if (msisdn.length() == 8) {
			msisdn = "+569" + msisdn;
		} else if (msisdn.length() == 9) {
			msisdn = "+56" + msisdn;
		} else if (msisdn.length() == 11 && msisdn.startsWith("56")) {
			msisdn = "+" + msisdn;
		}

		logger.debug("MSISDN RECIBIDO" + str + " FORMATEADO " + msisdn
				+ " LARGO " + msisdn.length());

		try {
			// Everything from index 4 is parsed, so "+56912345678" yields 12345678. Strings
			// shorter than 4 characters throw StringIndexOutOfBoundsException, and values too
			// large for an int throw NumberFormatException, and both give null.
			Integer val = Integer.parseInt(msisdn.substring(4, msisdn.length()));
			if (val > 10000000 && val <= 99999999) {
				logger.debug("MSISDN " + msisdn + " VALIDADO " + val);
				return msisdn;
			} else {
				logger.debug("MSISDN " + msisdn + " INVALIDO " + val);
			}
		} catch (NumberFormatException | StringIndexOutOfBoundsException e) {
			logger.debug("MSISDN " + msisdn + " NO ES NUMERICO");
		}
		return null;
	}
}
