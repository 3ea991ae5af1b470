/*
 * Base configuration that reads one properties file into a String-keyed map during construction.
 * Subclasses pass a path built by getRealPathConfiguration. It also carries domain, language and
 * service fields. save and getConfig store an instance on an HTTP request and read it back under
 * the attribute "config".
 */
package cl.programando.util.config;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class ParametrosConfiguracion implements Serializable {

	private static final long serialVersionUID = 4013851214410941660L;
	/**
	 * This field is public, static and not final, so changing it affects every path built
	 * afterwards.
	 */
	public static String PATH_BASE_CONFIGURATION = "/etc/portalservicios/";
	public static String SEPARADOR = "/";

	protected String dominio;
	protected String idioma;
	protected String servicio;
	protected HashMap<String, Object> prop;

	private static Logger logger = Logger
			.getLogger(ParametrosConfiguracion.class);

	/**
	 * An IOException, such as a missing file, is only logged. The object is still created, with
	 * prop left null.
	 */
	protected ParametrosConfiguracion(String filePath) {
		try {
			logger.info("FileName :"+filePath);
			Properties propFile = new Properties();
			try (FileInputStream input = new FileInputStream(filePath)) {
				propFile.load(input);
			}
			logger.info("Lo leido desde el archivo es:"+propFile);
			prop = new HashMap<String, Object>();
			for (Object key : propFile.keySet()) {
				logger.info("POPIEDAD:" + key + " VALUE:"
						+ propFile.getProperty(key.toString()));
				// Keys are stored as their toString form, and values are stored as the property's
				// String value.
				prop.put(key.toString(), propFile.getProperty(key.toString()));
			}
			logger.info("Prop final:"+prop);
		} catch (IOException e) {
			logger.info("ConfigParamsEN:", e);
		}

	}

	public HashMap<String, Object> getProp() {
		return prop;
	}

	public void setProp(HashMap<String, Object> prop) {
		this.prop = prop;
	}

	public static String getRealPathConfiguration(String dominio,
			String fileName) {
		// The path is plain concatenation with no normalization. For example, "demo" with
		// "portal_ES.properties" gives "/etc/portalservicios/demo/portal_ES.properties".
		return PATH_BASE_CONFIGURATION + dominio + SEPARADOR + fileName;
	}

	public String getDominio() {
		return dominio;
	}

	public void setDominio(String dominio) {
		this.dominio = dominio;
	}

	public String getIdioma() {
		return idioma;
	}

	public void setIdioma(String idioma) {
		this.idioma = idioma;
	}

	public String getServicio() {
		return servicio;
	}

	public void setServicio(String servicio) {
		this.servicio = servicio;
	}

	public void save(HttpServletRequest request) {
		request.setAttribute("config", this);
	}

	public static ParametrosConfiguracion getConfig(HttpServletRequest request) {
		// Returns null when no "config" attribute is set. A value of another type causes a
		// ClassCastException.
		return (ParametrosConfiguracion) request.getAttribute("config");
	}

}
