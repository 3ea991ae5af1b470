/*
 * Checks a username and password against the USERNAME and PASSWORD entries of security.properties
 * in the given directory, which the constructor loads once.
 */
package cl.programando.util.web.spring;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AuthProperties {
	private Properties securityProp = new Properties();
	
	private String username,password;
	
	public AuthProperties(String path) throws IOException{
		try (InputStream input = new FileInputStream(path + "/security.properties")) {
			securityProp.load(input);
		}
		username = securityProp.getProperty("USERNAME");
		password = securityProp.getProperty("PASSWORD");
	}
	
	public boolean authenticate(String usuario,String password){
		
		// Both keys must be present in the file, or this throws NullPointerException; a null
		// argument just fails the match.
		if(this.username.equals(usuario) && this.password.equals(password)){
			return true;
		} 
		return false;
	}
}
