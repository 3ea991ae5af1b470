/*
 * Builds an access key by passing domain, user, company id and a fixed suffix, joined with no
 * separators, to MD5.generate.
 */
package cl.programando.util.security;

public class KeyAccessDomain {

   public static  String generateKeyAccess(String dominio, String usuario, String identificadorEmpresa){
	   String md5 = MD5.generate(dominio+usuario+identificadorEmpresa + "ONEOFF");
	   return md5;
   }
}
