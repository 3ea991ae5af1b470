package cl.programando.util.security;

public class KeyAccessDomain {

   public static  String generateKeyAccess(String dominio, String usuario, String identificadorEmrpesa){
	   String md5 = MD5.generate(dominio+usuario+identificadorEmrpesa + "ONEOFF");
	   return md5;
   }
}
