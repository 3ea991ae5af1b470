/*
 * Builds one service's runtime configuration in the constructor. It loads
 * apiPortalServicios.properties for the domain, then takes URLs from those properties and fetches
 * XML with HTTP GET. The database settings are always fetched. The mail settings are fetched only
 * when a "mail_<servicio>" key exists. A session-validation value is fetched only when a
 * "validaSesion_<dominio>" key exists. The getters then hand out the results.
 */
package cl.programando.util.config;

import cl.programando.util.document.xml.XmlConvertUtil;
import cl.programando.util.net.WebServices;

import java.io.IOException;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.jdom2.JDOMException;

public class ConfigAPIPortalServicios extends ParametrosConfiguracion {

	private static final long serialVersionUID = -9020156216372351038L;
	protected static final Logger logger = Logger
			.getLogger(ParametrosConfiguracion.class);

	private HashMap<String, Object> baseDatos;
	private HashMap<String, Object> mail;
	private String validaSesion;

	/**
	 * Constructor 
	 * 
	 * @param dominio
	 *            Nombre del dominio
	 * @param servicio
	 *            Servicio para el cual se requieren los datos de
	 *            configuración
	 * @throws IOException 
	 * @throws JDOMException 
	 */
	public ConfigAPIPortalServicios(String dominio, String servicio)
			throws JDOMException, IOException {
		// The superclass constructor fills prop from the file, and every lookup below reads from
		// prop.
		super(getRealPathConfiguration(dominio, "apiPortalServicios.properties"));
		this.dominio = dominio;
		this.servicio = servicio;
		

		// Se recupera la informacion de la base de datos del servicio
		logger.info("Se intenta comunicar al WebService API:"+prop.get("basedatos_" + servicio));
		// The URL comes from the key "basedatos_" plus the service name, and the whole property
		// map is passed along to callGet.
		String xml = WebServices.callGet(prop, (String) prop.get("basedatos_" + servicio));
		logger.info("El XML de configuracion fue retornado por la API");

		HashMap<String, Object> parametros = XmlConvertUtil.xmlToHashMap(
				"basedatos", xml);

		// Se cargan los datos para conexion a la BD del portal
		baseDatos = new HashMap<String, Object>();
		// Renames the XML fields to "database.*" keys. A field missing from the XML is stored as a
		// null value.
		baseDatos.put("database.driver", parametros.get("driver"));
		baseDatos.put("database.url", parametros.get("jdbcURL"));
		baseDatos.put("database.username", parametros.get("user"));
		baseDatos.put("database.password", parametros.get("pass"));

		// Without this key the mail field stays null, so callers of getMail must handle null.
		if (prop.containsKey("mail_" + servicio)) {
			// Se recupera la informacion de configuracion de mail
			logger.info("Se intenta comunicar al WebService API MAIL:"
					+ prop.get("mail_" + servicio));
			String xmlMail = WebServices.callGet(prop,
					(String) prop.get("mail_" + servicio));
			logger.info("El XML de configuracion fue retornado por la API");
			HashMap<String, Object> parametrosMail = XmlConvertUtil
					.xmlToHashMap("mail", xmlMail);

			// Se cargan los datos para el envio de mail
			mail = new HashMap<String, Object>();
			mail.put("username", parametrosMail.get("user"));
			mail.put("password", parametrosMail.get("pass"));
			mail.put("host", parametrosMail.get("host"));
			mail.put("port", parametrosMail.get("port"));
			mail.put("from", parametrosMail.get("from"));
			logger.info("Los datos del email son : username=" + mail.get("username")
					+ " host=" + mail.get("host") + " port=" + mail.get("port")
					+ " from=" + mail.get("from"));
		} else {
			logger.warn("El dominio y servicio " + dominio + ":" + servicio
					+ " no posee MAIL configurado....");
		}

		if (prop.containsKey("validaSesion_" + dominio)) {
			// The field holds what the GET call returns, not the configured URL itself.
			validaSesion = WebServices.callGet(prop, (String) prop.get("validaSesion_" + dominio));
			logger.info("Se encuentra la url de validacion de session para el dominio " + dominio +": " +  validaSesion);
		} else {
			logger.warn("El dominio y servicio " + dominio
					+ " no posee MAIL configurado....");
		}
	}

	/**
	 * Returns the internal map itself, so changes made by the caller are visible here.
	 */
	public HashMap<String, Object> getBaseDatos() {
		return baseDatos;
	}

	public HashMap<String, Object> getMail() {
		return mail;
	}

	public String getValidaSesion(){
		return validaSesion;
	}
}
