package cl.programando.util.controller.businesscontroller;

import cl.programando.util.data.ProjectProperties;
import cl.programando.util.database.mybatis.MyBatisManager;

import java.util.List;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Each instance owns its own MyBatisManager; T is the entity and V the criterio type.
 */
public abstract class BusinessController<T,V> {
	protected MyBatisManager<T> sql = new MyBatisManager<T>();

	private static final Logger logger = LogManager.getLogger(BusinessController.class);
	protected boolean commit;

	/**
	 * Commit and close both default to true.
	 */
	public BusinessController(String client, String project) {
		this(client, project, true, true);
	}
	/**
	 * close is false here.
	 */
	public BusinessController(String client, String project, boolean commit) {
		this(client, project, commit, false);
	}

	/** 
	* @param client nombre del cliente para recuperar su property
	* @param project proyecto para leer la configuracion en /etc 
	*/
	public BusinessController(String client, String project, boolean commit, boolean close) {
		logger.info("Inicializando BusinessController....");
		this.commit = commit;

		// Reads configuration.properties under etc/<client>/<project>; the two MyBatis path keys
		// below are read from it.
		Properties projectProperties = ProjectProperties.getProperties(client, project);

		sql.init(projectProperties.getProperty("PATH_MYBATIS_XML"), projectProperties.getProperty("PATH_MYBATIS_PROPERTIES"));
		sql.setCommit(commit);
		sql.setClose(close);
		logger.info("Fin inicializando BusinessController....");
	}

	/**
	 * Metodos encargados de insertar datos
	 */
	public abstract boolean insert(T entity) throws Exception;
	public abstract boolean insert(List<T> entity) throws Exception;

	/**
	 * Metodos encargados de actualizar y eliminar datos
	 */
	public abstract boolean update(T entity) throws Exception;
	public abstract boolean  delete(T entity) throws Exception ;


	/**
	 * Metodo encargado de realizar una consulta.
	 * Se puede entregar un solo criterio
	 */
	public abstract T searchOne(V criterio) throws Exception;
	public abstract List<T> searchList(V criterio) throws Exception;

	/**
	 * Commits only when the commit flag was set; rollback always reaches the session.
	 */
	public void commit (){
		if (commit){
			sql.getSession().commit();
		}
	}
	public void rollback(){
		sql.getSession().rollback();
	}
}
