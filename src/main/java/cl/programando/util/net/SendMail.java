/*
 * Serializable mail holder with no fields yet; only its serialization version is pinned.
 */
package cl.programando.util.net;

import java.io.Serializable;

/**
 * Envio de mail que ConfiguracionPortal mantiene para el portal.
 */
public class SendMail implements Serializable {

	private static final long serialVersionUID = -2417043896105517328L;

}
