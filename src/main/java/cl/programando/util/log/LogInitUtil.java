/*
 * Sets up log4j's basic console configuration once, when getInstance first loads the class.
 */
package cl.programando.util.log;

import org.apache.log4j.BasicConfigurator;

public class LogInitUtil {
	private static final LogInitUtil instance = new LogInitUtil();
	
	private LogInitUtil(){
		BasicConfigurator.configure();
    }
	
	public static LogInitUtil getInstance(){
		return instance;
	}
	
}
