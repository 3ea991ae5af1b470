/*
 * Gives one logging API that either prints timestamped lines to standard output or forwards them
 * to a log4j logger, chosen per instance when it is created. Debug output is switched by a global
 * flag that all instances share.
 */
package cl.programando.util.log;

import java.util.Date;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class LogOut {

	private Logger log4;
	private String className;
	private LogType logType;

	public static enum LogType {CONSOLE,LOG4J}

	public static boolean LOG_DEBUG = true;

	public static LogType LOG_TYPE = null;
	
	/**
	 * A null type falls back to CONSOLE. Only the field for the chosen mode is set, so className
	 * stays null in LOG4J mode and log4 stays null in CONSOLE mode.
	 */
	private LogOut(Class className, LogType logType) {

		if(logType==null){
			logType = LogType.CONSOLE;
		}
		this.logType = logType;
		if (logType == LogType.LOG4J) {
			log4 = LogManager.getLogger(className);
		} else {
			this.className = className.getName();
		}

	}
	public static LogOut getLogger(Class className) {
		return new LogOut(className, LogType.CONSOLE);
	}
	
	public static LogOut getLogger(Class className, LogType logType) {
		return new LogOut(className, logType);
	}
	
	public void debug(String mensaje) {
		// The flag is read on every call, so changing LOG_DEBUG affects existing loggers at once;
		// no other level has such a switch.
		if (LOG_DEBUG) {
			if (logType == LogType.CONSOLE)
				System.out
						.println("[DEBUG] [" + this.className + "] ["+new Date()+ "] :: " + mensaje);
			else
				log4.debug(mensaje);
		}
	}

	public void error(String mensaje) {
		if (logType == LogType.CONSOLE)

			System.out.println("[ERROR] [" + this.className + "] ["+new Date()+ "] :: " + mensaje);
		else
			log4.error(mensaje);
	}

	public void info(String mensaje) {
		if (logType == LogType.CONSOLE)

			System.out.println("[INFO] [" + this.className + "]  ["+new Date()+ "] :: "
					+ mensaje);
		else
			log4.info(mensaje);
	}

	public void warn(String mensaje) {
		if (logType == LogType.CONSOLE)

			System.out.println("[WARN] [" + this.className + "] ["+new Date()+ "] :: " + mensaje);
		else
			log4.warn(mensaje);
	}
}
