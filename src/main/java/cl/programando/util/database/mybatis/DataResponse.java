/*
 * Carries no fields of its own; only its serialization version is fixed.
 */
package cl.programando.util.database.mybatis;

import java.io.Serializable;

/**
 * Respuesta que DataProcess guarda bajo la llave "response".
 */
public class DataResponse implements Serializable {

	private static final long serialVersionUID = 3349502237717612814L;

}
