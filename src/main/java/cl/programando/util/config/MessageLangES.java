/*
 * Loads Spanish message properties for a domain, from portal_ES.properties or from
 * <servicio>_ES.properties.
 */
package cl.programando.util.config;

public class MessageLangES extends ParametrosConfiguracion {

	private static final long serialVersionUID = 8164218041309240866L;

	public MessageLangES(String dominio) {
		super(getRealPathConfiguration(dominio, "portal_ES.properties"));
	}

	public MessageLangES(String dominio, String servicio) {
		super(getRealPathConfiguration(dominio, servicio + "_ES.properties"));		
	}

}
