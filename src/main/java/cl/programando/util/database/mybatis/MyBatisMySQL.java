/*
 * Sets up MyBatis for MySQL in one of two ways: from a per-service XML file found through
 * ParametrosConfiguracion, or from fixed paths under a per-domain directory.
 */
package cl.programando.util.database.mybatis;

import cl.programando.util.config.ConfigAPIPortalServicios;
import cl.programando.util.config.ParametrosConfiguracion;

import org.jdom2.JDOMException;

public class MyBatisMySQL extends MyBatisBase {
	
	public MyBatisMySQL(String dominio,ConfigAPIPortalServicios configuracion) {
		
		// MyBatisConfig en formato xml
		try {
			logger.info("Se intenta inicializar mybatis para el servicio "+configuracion.getServicio());
			this.initFromProperties(ParametrosConfiguracion.getRealPathConfiguration(dominio,configuracion.getServicio()+"_MyBatisConfiguracionMySQL.xml"),configuracion.getBaseDatos());
			logger.info("Se inicializa mybatis para el dominio "+dominio+" y servicio "+configuracion.getServicio());
		} catch (JDOMException e) {
			logger.error("MyBatisConfig:"+e);
		}
		
	}
	

	public MyBatisMySQL(String dominio,String configuracionPathfile) {
		// Both paths sit under the domain's directory: the caller's file first, then the fixed
		// MySQL configuration file.
		this.init("/etc/portalservicios/"+dominio+"/"+configuracionPathfile, "/etc/portalservicios/"+dominio+"/MyBatisConfiguracionMySQL.xml");
	}
	
}
