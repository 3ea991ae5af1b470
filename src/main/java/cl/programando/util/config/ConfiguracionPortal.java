/*
 * Mutable, serializable holder for portal-wide objects: API configuration, the MyBatis base, the
 * mail sender, the session-validation URL, and message parameter sets keyed by language. Callers
 * fill it through the setters and addMensajesMultiIdioma, then mark it with setInicializado.
 * valida reports whether a usable MyBatis session factory is present.
 */
package cl.programando.util.config;

import cl.programando.util.database.mybatis.MyBatisBase;
import cl.programando.util.net.SendMail;

import java.io.Serializable;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class ConfiguracionPortal implements Serializable {

	private static final long serialVersionUID = -8128148260129475139L;
	
	/**
	 * This class never sets the flag itself; it stays false until a caller uses setInicializado.
	 */
	private boolean inicializado = false;
	/**
	 * The map is created once and never replaced. Adding a language that already exists overwrites
	 * its earlier configuration.
	 */
	private final HashMap<String, ParametrosConfiguracion> mensajesParametros = new HashMap<String, ParametrosConfiguracion>();
	private ConfigAPIPortalServicios apiConfig;
	private MyBatisBase myBatisConfig;
	private static Logger logger = Logger
			.getLogger(ConfiguracionPortal.class);
	private SendMail email;
	private String urlValidaSesion;

	/**
	 * Returns true only when myBatisConfig is set and its getSqlSessionFactory returns non-null.
	 */
	public boolean valida() {
		if (myBatisConfig != null && myBatisConfig.getSqlSessionFactory()!=null) {
			return true;
		} else {			
			return false;
		}
	}

	public boolean isInicializado() {
		return inicializado;
	}

	public void setInicializado(boolean inicializado) {
		this.inicializado = inicializado;
	}
	
	/**
	 * The full listing is written only when debug is enabled, even though it logs at info level.
	 */
	public void addMensajesMultiIdioma(String idioma, ParametrosConfiguracion configuracion){
		logger.info("Se intenta guardar lenguaje "+idioma+" con :"+configuracion);
		mensajesParametros.put(idioma, configuracion);
		if(logger.isDebugEnabled()){
			if(mensajesParametros!=null){
				for(String key : mensajesParametros.keySet()){
					logger.info("Lenguaje "+key+" con:"+mensajesParametros.get(key));
				}
			}else{
				logger.info("El hash de MessageLang es null");
			}
		}
	}
	
	public ParametrosConfiguracion getMensajesMultiIdioma(String idioma){
		if(logger.isDebugEnabled()){
			if(mensajesParametros!=null){
				for(String key : mensajesParametros.keySet()){
					logger.debug("Lenguaje "+key+" con:"+mensajesParametros.get(key));
				}
			}else{
				logger.debug("El hash de MessageLang es null");
			}
		}		
		// Returns null for a language that was never added.
		return mensajesParametros.get(idioma);
	}

	public ConfigAPIPortalServicios getApiConfig() {
		return apiConfig;
	}

	public void setApiConfig(ConfigAPIPortalServicios apiConfig) {
		this.apiConfig = apiConfig;
	}

	public MyBatisBase getMyBatisConfig() {
		return myBatisConfig;
	}

	public void setMyBatisConfig(MyBatisBase myBatisConfig) {
		this.myBatisConfig = myBatisConfig;
	}

	public SendMail getEmail() {
		return email;
	}

	public void setEmail(SendMail email) {
		this.email = email;
	}

	public String getUrlValidaSesion() {
		return urlValidaSesion;
	}

	public void setUrlValidaSesion(String urlValidaSesion) {
		this.urlValidaSesion = urlValidaSesion;
	}
}
