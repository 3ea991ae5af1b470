/*
 * Loads configuration.properties from etc/<client>/<project>, reading it under C: when the os.name
 * system property contains "win" and under the root otherwise. The OS name is read once,
 * lowercased, when the class loads. Any IOException, including a missing file, is logged and turns
 * into null.
 */
package cl.programando.util.data;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ProjectProperties {

	private static String OS = System.getProperty("os.name").toLowerCase();

	private static final Logger logger = Logger.getLogger(ProjectProperties.class);

	private ProjectProperties(){

	}

	public final static Properties getProperties(String client, String project){
		try {
			logger.info("getProperties init...");
			Properties propiedades = new Properties();

			logger.info("Sistema operativo Windows:" + isWindows());
			if (isWindows()) {
				logger.info ("Sistema operativo windows..");
				try (FileInputStream input = new FileInputStream("C:/etc/"+ client +"/"+ project +"/configuration.properties")) {
					propiedades.load(input);
				}
			} else {
				logger.info ("Sistema operativo linux/unix/mac...");

				try (FileInputStream input = new FileInputStream("///etc/"+ client +"/"+ project +"/configuration.properties")) {
					propiedades.load(input);
				}
			}
			// An empty file is also reported as null, so callers cannot tell an empty file from a
			// missing one and must null-check before reading keys.
			if(propiedades.isEmpty()){
				return null;
			}else{
				return propiedades;
			}
		} catch (IOException ex) {
			logger.info(ex);
			return null;
		}
	}

	private static boolean isUnix() {
		return OS.indexOf("nix") >= 0 || OS.indexOf("nux") >= 0 || OS.indexOf("aix") > 0 ;
	}

	private static boolean isWindows() {
		return OS.indexOf("win") >= 0;
	}

}
