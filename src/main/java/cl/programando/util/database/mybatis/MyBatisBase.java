/*
 * Generic data access over one MyBatis SqlSessionFactory, which one of the three init methods must
 * build before any query runs. Each write or read opens its own session, fills a parameter map for
 * a statement in the "general" namespace or for a named mapper statement, then commits and closes.
 * Any exception is logged and turned into -1 for writes or null for reads. Select methods can keep
 * results in a per-instance MemoryDataBase keyed by an MD5 of their parameters. Nothing in this
 * class drops that cache except removeAllMemoryDataBase.
 */
package cl.programando.util.database.mybatis;

import cl.programando.util.database.MemoryDataBase;
import cl.programando.util.document.xml.XmlConvertUtil;
import cl.programando.util.net.WebServices;
import cl.programando.util.security.MD5;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.log4j.Logger;
import org.jdom2.JDOMException;

public abstract class MyBatisBase {

	/**
	 * Stays null until an init succeeds; every init method skips building when it is already set,
	 * so the first successful init fixes the factory for the life of this instance.
	 */
	private SqlSessionFactory sqlSessionFactory = null;
	protected static Logger logger = Logger.getLogger(MyBatisBase.class);
	/**
	 * Result cache shared by all select methods of this instance; inserts, updates and deletes
	 * never touch it, so cached reads keep returning earlier rows until removeAllMemoryDataBase
	 * runs.
	 */
	private final MemoryDataBase memory = new MemoryDataBase();
	
	
	/**
	 * Note the argument order: properties path first, then the MyBatis XML path. A missing or
	 * unreadable file is logged and swallowed, leaving the factory null.
	 */
	public void init(String propertiesPath, String configPath) {

		try {

			if (sqlSessionFactory == null) {
				// entrega las propiedades para Mybatis desde la ruta indicada
				Properties properties = new Properties();
				// The properties stream is closed right after loading, before the config is
				// parsed.
				try (FileInputStream inputProperties = new FileInputStream(propertiesPath)) {
					properties.load(inputProperties);
				}
				// entrega el archivo XML Mybatis desde la ruta indicada
				FileInputStream inputConfig = new FileInputStream(configPath);
				// The loaded properties are handed to MyBatis so placeholders in the XML config
				// resolve against them.
				this.sqlSessionFactory = new SqlSessionFactoryBuilder().build(inputConfig, properties);
				logger.info("Se inicializa el sqlSessionFactory... ");

			} else {
				logger.info("Se utiliza el sqlSessionFactory que se encuentra en memoria (static)");

			}

		} catch (IOException e) {
			logger.error("init", e);
		}

	}
	
	/**
	 * Copies the caller's map into a Properties, builds the factory from the XML file, then runs a
	 * probe query to check the connection. A failing probe does not throw, because selectOne logs
	 * the error and returns null.
	 */
	public void initFromProperties(String pathFileConfig, HashMap<String, Object> prop) throws JDOMException {
		try {
			if (sqlSessionFactory == null) {
				logger.info("Se inciia mybatis con el archivo "+pathFileConfig);
				FileInputStream input = new FileInputStream(pathFileConfig);
				Properties properties = new Properties();
				for (String key : prop.keySet()) {
					properties.put(key, prop.get(key));
				}				
				// Debug output prints every key and value, including any credentials placed in the
				// map.
				if (logger.isDebugEnabled()){
					for (String key : prop.keySet()) {					
					logger.debug("MyBatis HashMap KEY "+key+":"+prop.get(key));
					}
				}
				this.sqlSessionFactory = new SqlSessionFactoryBuilder().build(input, properties);
				
				// Probe "SELECT 1 as retorno FROM DUAL WHERE 1=1" through general.selectGeneral,
				// bypassing the cache.
				HashMap<String, Object> testMap = selectOne("1 as retorno", "DUAL", "1=1", false);
				logger.info("RETORNO TEST SQL : "+testMap);
				
			}else{
				logger.info("Se utiliza el sqlSessionFactory que se encuentra en memoria (static)");
			}
		} catch (IOException e) {
			logger.error("initFromProperties:", e);
		}

	}
	
	public SqlSessionFactory getSqlSessionFactory() {
		return sqlSessionFactory;
	}

	/**
	 * Fetches an XML document by POST, reads its "basedatos" element into a map, and maps driver,
	 * jdbcURL, user and pass onto the database.* properties that the classpath MyBatis config
	 * uses.
	 */
	public void initFromXmlUrl(String url) throws JDOMException {
		try {
			if (sqlSessionFactory == null) {
				String xml = WebServices.callPost(url);
				HashMap<String, Object> map = XmlConvertUtil.xmlToHashMap("basedatos", xml);
				Properties prop = new Properties();
				prop.setProperty("database.driver", (String) map.get("driver"));
				prop.setProperty("database.url", (String) map.get("jdbcURL"));
				prop.setProperty("database.username", (String) map.get("user"));
				prop.setProperty("database.password", (String) map.get("pass"));
				// The password is left out of this log line on purpose; only driver, url and user
				// are printed.
				logger.info("Propeties mybatis : driver=" + map.get("driver") + " url=" + map.get("jdbcURL") + " user=" + map.get("user"));
				Reader reader = Resources.getResourceAsReader("cl/oneoff/portalservicios/resources/MyBatisConfiguracionMySQL.xml");
				if (reader == null){
					logger.error("ERROR AL RECUPERAR LA INFO DE READER...");
				}				
				this.sqlSessionFactory = new SqlSessionFactoryBuilder().build(reader, prop);
			}else{
				logger.info("Se utiliza el sqlSessionFactory que se encuentra en memoria (static)");
			}
		} catch (IOException e) {
			logger.error("initFromXmlUrl:", e);
		}

	}


	/**
	 * Builds the column list and a quoted literal value list in one pass, so the pairs stay
	 * aligned even though HashMap order is arbitrary. Example: {name:"O'Neil", alta:"now()"} gives
	 * columnas "name,alta" and valores "'ONeil',now()". An empty map or a null value throws inside
	 * the try and yields -1. Otherwise the count from session.insert is returned.
	 */
	public Integer insert(String tabla, HashMap<String, Object> objeto) {

		Integer resultado = -1;
		// The session opens outside the try, so a null factory raises a NullPointerException to
		// the caller instead of returning -1.
		SqlSession session = this.sqlSessionFactory.openSession();
		try {
			String columnas = "";
			String valores = "";
			for (Map.Entry<String, Object> columna : objeto.entrySet()) {
				columnas += columna.getKey();
				columnas += ",";
				// NOW() se envia sin comillas para que lo evalue la base de datos
				if (columna.getValue().toString().equalsIgnoreCase("NOW()")) {
					valores += columna.getValue();
				}else{
					// Single quotes are stripped from the value before it is wrapped in quotes.
					valores += "'" + columna.getValue().toString().replace("'", "") + "'";
				}
				valores += ",";
			}

			// Drops the trailing comma; with an empty map the length is 0 and substring(0, -1)
			// throws.
			columnas = columnas.substring(0, columnas.length() - 1);
			valores = valores.substring(0, valores.length() - 1);
			logger.info("INSERT " + tabla + " (" + columnas + ") VALUE (" + valores + ")");
			HashMap<String, Object> parametros = new HashMap<String, Object>();
			parametros.put("tabla", tabla);
			parametros.put("columnas", columnas);
			parametros.put("valores", valores);
			resultado = session.insert("general.insertGeneral", parametros);
			session.commit();
			session.close();
			logger.info("retorno:" + resultado);
			return resultado;
		} catch (Exception e) {
			logger.error(e);
			session.close();
			return -1;
		}

	}

	/**
	 * Runs the named mapper statement with the caller's object and returns the affected row count,
	 * or -1 on any exception.
	 */
	public Integer insertMapper(String mapper, Object objeto) {
		logger.info("SQL Insert Mapper " + mapper + " hash " + objeto);
		SqlSession session = this.sqlSessionFactory.openSession();
		try {
			Integer resultado = session.insert(mapper, objeto);
			session.commit();
			session.close();
			logger.info("retorno:" + resultado);
			return resultado;
		} catch (Exception e) {
			logger.error(e);
			session.close();
			return -1;
		}
	}

	/**
	 * Like insert, but values are bound as #{valorN} parameters, and the generated key is returned
	 * instead of the row count. Example: {a:5, b:"NOW()", c:"x"} gives "#{valor0},NOW(),#{valor1}"
	 * with valor0=5 and valor1="x"; NOW() columns use no number.
	 */
	public Integer insertAutoIncrement(String tabla, HashMap<String, Object> objeto) {

		Integer resultado = -1;
		SqlSession session = this.sqlSessionFactory.openSession();
		try {
			String columnas = "";
			String valores = "";
			HashMap<String, Object> parametros = new HashMap<String, Object>();
			for (Map.Entry<String, Object> columna : objeto.entrySet()) {
				columnas += columna.getKey();
				columnas += ",";
				if (columna.getValue().toString().equalsIgnoreCase("NOW()")) {
					valores += columna.getValue();
				}else{
					// el valor va como parametro de la sentencia
					valores += "#{valor" + parametros.size() + "}";
					parametros.put("valor" + parametros.size(), columna.getValue());
				}
				valores += ",";
			}

			columnas = columnas.substring(0, columnas.length() - 1);
			valores = valores.substring(0, valores.length() - 1);
			logger.info("INSERT " + tabla + " (" + columnas + ") VALUE (" + valores + ")");
			parametros.put("tabla", tabla);
			parametros.put("columnas", columnas);
			parametros.put("valores", valores);
			// Seeded with 0 and read back after the insert, so whatever
			// general.insertGeneralAutoIncrement stores under returnedId becomes the result; if
			// nothing replaces it, 0 is returned.
			parametros.put("returnedId",0);
			session.insert("general.insertGeneralAutoIncrement", parametros);
			resultado = ((Number) parametros.get("returnedId")).intValue();
			session.commit();
			session.close();
			logger.info("retorno:" + resultado);
			// Any negative key is folded into the same -1 used for failure.
			return resultado.intValue() >= 0 ? resultado.intValue() : -1;
		} catch (Exception e) {
			logger.error(e);
			session.close();
			return -1;
		}

	}

	/**
	 * Inserts the rows produced by the caller's SELECT text into the listed columns. The query
	 * goes in verbatim as "valores". An empty column list makes the substring throw and returns
	 * -1.
	 */
	public Integer insertFromQuery(String tabla, List<String> param, String query) {

		Integer resultado = -1;
		SqlSession session = this.sqlSessionFactory.openSession();
		try {
			String columnas = "";
			for (String columna : param) {
				columnas += columna;
				columnas += ",";

			}

			columnas = columnas.substring(0, columnas.length() - 1);
			logger.info("INSERT " + tabla + " (" + columnas + ") (" + query + ")");
			HashMap<String, Object> parametros = new HashMap<String, Object>();
			parametros.put("tabla", tabla);
			parametros.put("columnas", columnas);
			parametros.put("valores", query);
			resultado = session.insert("general.insertGeneralFromQuery", parametros);
			session.commit();
			session.close();
			logger.info("retorno:" + resultado);
			return resultado.intValue() >= 0 ? resultado.intValue() : -1;
		} catch (Exception e) {
			logger.error(e);
			session.close();
			return -1;
		}

	}

	/**
	 * Builds a SET clause of key=#{valorN} pairs, with NOW() values written raw. Example:
	 * {estado:"A", fecha:"NOW()"} with where "id=3" gives update "estado=#{valor0},fecha=NOW()".
	 * The where text is passed as given. Returns the updated row count, or -1.
	 */
	public Integer update(String tabla, String where, HashMap<String, Object> objetoNuevo) {
		Integer resultado = -1;
		SqlSession session = this.sqlSessionFactory.openSession();
		try {
			String update = "";
			HashMap<String, Object> parametros = new HashMap<String, Object>();
			for (Map.Entry<String, Object> columna : objetoNuevo.entrySet()) {
				if (columna.getValue().toString().equalsIgnoreCase("NOW()")) {
					update += columna.getKey() + "=" + columna.getValue();
				}else{
					// el valor va como parametro de la sentencia
					update += columna.getKey() + "=#{valor" + parametros.size() + "}";
					parametros.put("valor" + parametros.size(), columna.getValue());
				}
				update += ",";
			}
			update = update.substring(0, update.length() - 1);
			logger.info("UPDATE " + tabla + " WHERE " + where + " --> " + update);
			parametros.put("tabla", tabla);
			parametros.put("update", update);
			parametros.put("where", where);
			resultado = session.update("general.updateGeneral", parametros);
			session.commit();
			session.close();
			logger.info("retorno:" + resultado);
			return resultado;
		} catch (Exception e) {
			logger.error(e);
			session.close();
			return -1;
		}
	}

	/**
	 * Runs the named update statement with the caller's object; returns the row count or -1.
	 */
	public Integer updateMapper(String mapper, Object objeto) {
		logger.info("SQL Update Mapper " + mapper + " hash " + objeto);
		SqlSession session = this.sqlSessionFactory.openSession();
		try {
			Integer resultado = session.update(mapper, objeto);
			session.commit();
			session.close();
			logger.info("retorno:" + resultado);
			return resultado;
		} catch (Exception e) {
			logger.error(e);
			session.close();
			return -1;
		}

	}

	/**
	 * The where text goes to general.deleteGeneral unchanged; returns the deleted row count or -1.
	 */
	public Integer delete(String tabla, String where) {
		Integer resultado = -1;
		SqlSession session = this.sqlSessionFactory.openSession();
		try {
			logger.info("DELETE FROM  " + tabla + " WHERE " + where);
			HashMap<String, Object> parametros = new HashMap<String, Object>();
			parametros.put("tabla", tabla);
			parametros.put("where", where);
			resultado = session.delete("general.deleteGeneral", parametros);
			session.commit();
			session.close();
			logger.info("retorno:" + resultado);
			return resultado;
		} catch (Exception e) {
			logger.error(e);
			session.close();
			return -1;
		}
	}

	/**
	 * Runs the named delete statement with the caller's object; returns the row count or -1.
	 */
	public Integer deleteMapper(String mapper, Object objeto) {
		logger.info("SQL Delete Mapper " + mapper + " hash " + objeto);
		SqlSession session = this.sqlSessionFactory.openSession();
		try {
			Integer resultado = session.delete(mapper, objeto);
			session.commit();
			session.close();
			logger.info("retorno:" + resultado);
			return resultado;
		} catch (Exception e) {
			logger.error(e);
			session.close();
			return -1;
		}

	}

	/**
	 * Returns null both when no row matches and on any error, including MyBatis rejecting a result
	 * with more than one row. Only non-null results are cached, so a query with no row hits the
	 * database on every call.
	 */
	public HashMap<String, Object> selectOne(String columnas, String tabla, String where, boolean inMemory) {

		HashMap<String, Object> resultado = null;
		SqlSession session = null;
		try {
			logger.info("SELECT ONE >> SELECT " + columnas + " FROM " + tabla + " WHERE " + where);
			HashMap<String, Object> parametros = new HashMap<String, Object>();
			parametros.put("columnas", columnas);
			parametros.put("tabla", tabla);
			parametros.put("where", where);

			logger.info("Se entra a select :"+inMemory);
			
			// verificamos si esta en memoria
			if (inMemory) {
				// The cache key is the MD5 of the parameter map's string form, so identical
				// columnas, tabla and where text map to the same entry.
				HashMap<String, Object> returnData = memory.getHashMap(MD5.generate(parametros.toString()));
				logger.info("Se encuentra la siguiente referencia:"+returnData);
				if (returnData != null){
					resultado = returnData;
					return resultado;
				}
				else
					logger.info("No se encuentra data en memoria...");
			}

			// Opened inside the try, unlike the write methods, so a null factory also ends in a
			// logged error and a null result.
			session = this.sqlSessionFactory.openSession();
			resultado = session.selectOne("general.selectGeneral", parametros);
			session.commit();
			session.close();
			
			// guardamos en memoria
			if (inMemory && resultado != null)
				memory.add(MD5.generate(parametros.toString()), resultado);
			logger.info("SQL Return:"+resultado);
			return resultado;

		} catch (Exception e) {
			logger.error(e);
			if (session != null)
				session.close();
			return null;
		}
	}

	/**
	 * The cache key is the MD5 of the mapper name joined with objeto's toString, so a parameter
	 * object must print its content for different arguments to get different entries. A null
	 * objeto prints as "null".
	 */
	public Object selectOneMapper(String mapper, Object objeto, boolean inMemory) {

		SqlSession session = null;
		try {
			logger.info("SQL Select One Mapper " + mapper + " hash " + objeto);
			logger.info("Se entra a select :"+inMemory);
			
			// verificamos si esta en memoria
			if (inMemory) {
				Object returnData =  memory.get(MD5.generate(mapper + objeto));
				logger.info("Se encuentra la siguiente referencia:"+returnData);
				if (returnData != null) 
					return returnData;
				else
					logger.info("No se encuentra data en memoria...");
				
			}
			
			session = this.sqlSessionFactory.openSession();
			Object resultado = null;
			// A null argument uses the single-argument selectOne.
			if (objeto == null)
				resultado = session.selectOne(mapper);
			else
				resultado = session.selectOne(mapper, objeto);
			
			session.commit();
			session.close();
			
			// guardamos en memoria
			if (inMemory && resultado != null)
				memory.add(MD5.generate(mapper + objeto), resultado);
			logger.info("SQL Return:"+resultado);
			return resultado;

		} catch (Exception e) {
			logger.error(e);
			if (session != null)
				session.close();
			return null;
		}

	}
	
	/**
	 * Uncached shortcut with a parameter object.
	 */
	public Object selectOneMapper(String mapper,Object objeto) {

		return selectOneMapper(mapper,objeto, false);
		
	}
	
	public Object selectOneMapper(String mapper) {

		return selectOneMapper(mapper,null, false);
		
	}
	
	public Object selectOneMapper(String mapper,boolean inMemory) {

		return selectOneMapper(mapper,null, inMemory);
		
	}

	public HashMap<String, Object> selectOne(String tabla, String where) {
		return selectOne("*", tabla, where,false);
	}

	public HashMap<String, Object> selectOne(String tabla) {
		// A single-space where is passed when there is no filter.
		return selectOne("*", tabla, " ", false);
	}
	
	//memoria
	public HashMap<String, Object> selectOne(String tabla, String where, boolean inMemory ) {
		return selectOne("*", tabla, where,inMemory);
	}

	public HashMap<String, Object> selectOne(String tabla, boolean inMemory) {
		return selectOne("*", tabla, " ", inMemory);
	}

	/**
	 * When both pagina and registros are set, pages are 1-based and a LIMIT is appended to the
	 * where text. Example: pagina 3, registros 20 gives " LIMIT 40,20". The LIMIT is added before
	 * the parameter map is built, so each page gets its own cache key.
	 */
	public List<HashMap<String, Object>> selectList(String columnas, String tabla, String where, Integer pagina,
			Integer registros,boolean inMemory) {
		List<HashMap<String, Object>> resultado = null;
		SqlSession session = null;
		try {
			logger.info("SELECT LIST >> SELECT " + columnas + " FROM " + tabla + " WHERE " + where);
			if (pagina != null && registros != null) {
				logger.info("la query es con paginacion, la pagina " + pagina);
				where += " LIMIT " + ((pagina - 1) * registros) + "," + registros;
			}
			HashMap<String, Object> parametros = new HashMap<String, Object>();
			parametros.put("columnas", columnas);
			parametros.put("tabla", tabla);
			parametros.put("where", where);
			
			logger.info("Se entra a select :"+inMemory);
			
			// verificamos si esta en memoria
			if (inMemory) {
				List<HashMap<String, Object>> returnData =  memory.getListHashMap(MD5.generate(parametros.toString()));
				logger.info("La memoria recuperada apunta a :"+returnData);
				if (returnData != null){
					resultado = returnData;
					return resultado;
				}
				else
					logger.debug("No se encuentra en memoria...");
				
			}
			
			session = this.sqlSessionFactory.openSession();
			// MyBatis returns an empty list rather than null for no rows, so an empty result is
			// cached too.
			resultado = session.selectList("general.selectGeneral", parametros);

			// guardamos en memoria
			if (inMemory && resultado != null)
				memory.add(MD5.generate(parametros.toString()), resultado);
			logger.info("SQL Return:"+resultado);
			session.commit();
			session.close();
			return resultado;

		} catch (Exception e) {
			logger.error(e);
			if (session != null)
				session.close();
			return null;
		}
	}

	/**
	 * List counterpart of selectOneMapper, with the same mapper-plus-toString cache key. Lists go
	 * to the cache through getList and addListObject rather than the HashMap-typed calls.
	 */
	public List<?> selectListMapper(String mapper, Object objeto, boolean inMemory) {
		List<?> resultado = null;
		SqlSession session = null;
		try {
			logger.info("SQL Select List Mapper " + mapper + " hash " + objeto);
			
			logger.info("Se entra a select :"+inMemory);
			
			// verificamos si esta en memoria
			if (inMemory) {
				List<Object> returnData =  memory.getList(MD5.generate(mapper + objeto));
				logger.info("La memoria recuperada apunta a :"+returnData);
				if (returnData != null){
					resultado = returnData;
					return resultado;
				}
				else
					logger.debug("No se encuentra en memoria...");
				
			}
			
			session = this.sqlSessionFactory.openSession();
			resultado = session.selectList(mapper, objeto);

			// guardamos en memoria
			if (inMemory && resultado != null)
				memory.addListObject(MD5.generate(mapper + objeto), (List<Object>) resultado);
			logger.info("SQL Return:"+resultado);
			session.commit();
			session.close();
			return resultado;

		} catch (Exception e) {
			logger.error(e);
			if (session != null)
				session.close();
			return null;
		}

	}
	
	public List<?> selectListMapper(String mapper, Object objeto) {
		return selectListMapper(mapper,objeto,false); 
	}

	/**
	 * Single row holding the count under the alias "registros"; uncached.
	 */
	public HashMap<String, Object> selecCounttList(String tabla, String where) {
		return selectOne("count(*) as registros", tabla, where,false);
	}
	

	public List<HashMap<String, Object>> selectList(String columnas, String tabla, String where) {
		return selectList(columnas, tabla, where, null, null, false);
	}

	public List<HashMap<String, Object>> selectList(String tabla, String where) {
		return selectList("*", tabla, where);
	}

	public List<HashMap<String, Object>> selectList(String tabla, String where, Integer paginas, Integer registros) {
		return selectList("*", tabla, where, paginas, registros,false);
	}

	public List<HashMap<String, Object>> selectList(String tabla) {
		return selectList("*", tabla, " ");
	}


	// memoria
	public HashMap<String, Object> selecCounttList(String tabla, String where, boolean inMemory) {
		return selectOne("count(*) as registros", tabla, where,inMemory);
	}
	
	public List<HashMap<String, Object>> selectList(String columnas, String tabla, String where, boolean inMemory) {
		return selectList(columnas, tabla, where, null, null, inMemory);
	}

	public List<HashMap<String, Object>> selectList(String tabla, String where, boolean inMemory) {
		return selectList("*", tabla, where, inMemory);
	}
	
	public List<HashMap<String, Object>> selectList(String tabla, String where, Integer paginas, Integer registros, boolean inMemory) {
		return selectList("*", tabla, where, paginas, registros,inMemory);
	}
	
	public List<HashMap<String, Object>> selectList(String tabla, boolean inMemory) {
		return selectList("*", tabla, " ",inMemory);
	}
	
	/**
	 * Empties the whole result cache of this instance; call it after writes when cached reads must
	 * see new data.
	 */
	public void removeAllMemoryDataBase(){
		logger.info("Se elimina la memoria de la base de datos ... ");
		memory.removeAll();
		
	}
	
}
