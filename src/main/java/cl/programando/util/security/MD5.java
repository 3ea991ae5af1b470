/*
 * Hashes a string with MD5 through Commons Codec and returns the digest as lowercase hex text.
 */
package cl.programando.util.security;

import org.apache.commons.codec.digest.DigestUtils;

public class MD5 {

	/**
	 * Digest MD5 del texto en 32 digitos hexadecimales en minuscula.
	 */
	public static String generate(String texto) {
		return DigestUtils.md5Hex(texto);
	}
}
