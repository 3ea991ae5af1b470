/*
 * Loads English message properties for a domain, from portal_EN.properties or from
 * <servicio>_EN.properties.
 */
package cl.programando.util.config;

public class MessageLangEN extends ParametrosConfiguracion {

	private static final long serialVersionUID = -4525235568970101413L;

	public MessageLangEN(String dominio) {
		super(getRealPathConfiguration(dominio, "portal_EN.properties"));
	}

	public MessageLangEN(String dominio, String servicio) {
		super(getRealPathConfiguration(dominio, servicio + "_EN.properties"));		
	}

}
