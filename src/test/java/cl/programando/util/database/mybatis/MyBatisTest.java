/*
 * Tests MyBatisBase end to end against H2. Covered are generic statements keyed by table and where
 * text, and mapper statements by id with a parameter map. Also covered are failure return values,
 * the memory cache, the life-check thread, and setup from a configuration API, from /etc or from
 * an XML URL. MyBatisManagerTest imports these helpers statically.
 */
package cl.programando.util.database.mybatis;

import static org.junit.Assert.*;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.ibatis.datasource.pooled.PooledDataSource;
import org.apache.ibatis.session.SqlSession;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cl.programando.util.ServidorPrueba;
import cl.programando.util.config.ConfigAPIPortalServicios;
import cl.programando.util.config.ParametrosConfiguracion;

public class MyBatisTest {

	/**
	 * Classpath path of the MyBatis configuration that holds the general.* statements used below.
	 */
	static final String CONFIG = "cl/oneoff/portalservicios/resources/MyBatisConfiguracionMySQL.xml";

	@Rule
	public TemporaryFolder temporal = new TemporaryFolder();

	static String ruta(String recurso) throws Exception {
		// Works only while the resource is a plain file on disk, since its URI is turned into a
		// File path.
		return new File(MyBatisTest.class.getClassLoader().getResource(recurso).toURI()).getPath();
	}

	static MyBatisBase abrir() throws Exception {
		MyBatisBase db = new MyBatisBase() {};
		// The properties file goes first and the XML second.
		db.init(ruta("h2.properties"), ruta(CONFIG));
		return db;
	}

	static void ejecutar(MyBatisBase db, String sql) throws Exception {
		try (SqlSession session = db.getSqlSessionFactory().openSession(true);
				Statement st = session.getConnection().createStatement()) {
			st.execute(sql);
		}
	}

	/**
	 * Builds a map from key, value pairs. Keys must be Strings, an odd count throws on the missing
	 * value, and a repeated key keeps its last value.
	 */
	static HashMap<String, Object> fila(Object... llavesYValores) {
		HashMap<String, Object> fila = new HashMap<String, Object>();
		for (int i = 0; i < llavesYValores.length; i += 2) {
			fila.put((String) llavesYValores[i], llavesYValores[i + 1]);
		}
		return fila;
	}

	private static void consultaDePrueba(MyBatisBase db) {
		// The final false is the memory flag that leer passes as true.
		assertEquals(1, db.selectOne("1 as retorno", "DUAL", "1=1", false).get("retorno"));
	}

	@Test
	public void sentenciasGenericas() throws Exception {
		MyBatisBase db = abrir();
		ejecutar(db, "CREATE TABLE persona (id INT AUTO_INCREMENT PRIMARY KEY, nombre VARCHAR(20), creado TIMESTAMP)");
		// insert returns the affected row count and drops the apostrophe, so O'Higgins is stored
		// as OHiggins.
		assertEquals(1, (int) db.insert("persona", fila("nombre", "O'Higgins", "creado", "NOW()")));
		assertEquals("OHiggins", db.selectOne("persona", "id=1").get("nombre"));
		assertNotNull(db.selectOne("persona").get("creado"));
		// insertAutoIncrement returns the generated id instead, here 2, and keeps the apostrophe.
		assertEquals(2, (int) db.insertAutoIncrement("persona", fila("nombre", "O'Neill")));
		assertEquals("O'Neill", db.selectOne("persona", "id=2").get("nombre"));
		// Copying the id 2 row through a query creates id 3, which the update below renames.
		assertEquals(1, (int) db.insertFromQuery("persona", Arrays.asList("nombre"), "SELECT nombre FROM persona WHERE id=2"));
		assertEquals(1, (int) db.update("persona", "id=3", fila("nombre", "D'Arcy")));
		assertEquals(1, (int) db.delete("persona", "id=1"));
		assertEquals(2, db.selectList("persona").size());
		assertEquals("D'Arcy", db.selectList("persona", " ", 2, 1).get(0).get("nombre"));
		// With three arguments, the first is the column list and the last the where text.
		assertEquals(1, db.selectList("nombre", "persona", "id>2").size());
		assertEquals(2L, db.selecCounttList("persona", "1=1").get("registros"));
		// A failing insert returns -1 instead of throwing.
		assertEquals(-1, (int) db.insert("no_existe", fila("a", "1")));
	}

	@Test
	public void consultaFallidaDevuelveLaConexion() throws Exception {
		MyBatisBase db = abrir();
		HashMap<String, Object> consulta = fila("columnas", "*", "tabla", "no_existe", "where", " ");
		assertNull(db.selectOne("no_existe", "1=1"));
		assertNull(db.selectList("no_existe", "1=1"));
		assertNull(db.selectOneMapper("general.selectGeneral", consulta));
		assertNull(db.selectListMapper("general.selectGeneral", consulta));
		PooledDataSource pool = (PooledDataSource) db.getSqlSessionFactory().getConfiguration().getEnvironment().getDataSource();
		// Zero active connections shows that each failed call still closed its session.
		assertEquals(0, pool.getPoolState().getActiveConnectionCount());
	}

	@Test
	public void formasConMapper() throws Exception {
		MyBatisBase db = abrir();
		ejecutar(db, "CREATE TABLE mapper_t (id INT PRIMARY KEY, nombre VARCHAR(20))");
		assertEquals(1, (int) db.insertMapper("general.insertGeneral", fila("tabla", "mapper_t", "columnas", "id,nombre", "valores", "1,'a'")));
		assertEquals(1, (int) db.updateMapper("general.updateGeneral", fila("tabla", "mapper_t", "update", "nombre='b'", "where", "id=1")));
		Map<?, ?> uno = (Map<?, ?>) db.selectOneMapper("general.selectGeneral", fila("columnas", "nombre", "tabla", "mapper_t", "where", "id=1"));
		assertEquals("b", uno.get("nombre"));
		assertEquals(1, db.selectListMapper("general.selectGeneral", fila("columnas", "*", "tabla", "mapper_t", "where", " ")).size());
		assertEquals(1, (int) db.deleteMapper("general.deleteGeneral", fila("tabla", "mapper_t", "where", "id=1")));
		// An unknown statement id also yields -1.
		assertEquals(-1, (int) db.insertMapper("general.noExiste", fila()));
	}

	private static String leer(MyBatisBase db) {
		HashMap<String, Object> uno = fila("columnas", "nombre", "tabla", "cache_t", "where", "id=1");
		HashMap<String, Object> todos = fila("columnas", "*", "tabla", "cache_t", "where", " ");
		// Joins the name from selectOne, the row count from selectList, and the same two from the
		// mapper forms, all with the memory flag on; one row named a gives "a1a1".
		return "" + db.selectOne("cache_t", "id=1", true).get("nombre") + db.selectList("cache_t", true).size()
				+ ((Map<?, ?>) db.selectOneMapper("general.selectGeneral", uno, true)).get("nombre")
				+ db.selectListMapper("general.selectGeneral", todos, true).size();
	}

	@Test
	public void memoriaRespondeHastaVaciarla() throws Exception {
		MyBatisBase db = abrir();
		ejecutar(db, "CREATE TABLE cache_t (id INT PRIMARY KEY, nombre VARCHAR(20))");
		db.insert("cache_t", fila("id", 1, "nombre", "a"));
		assertEquals("a1a1", leer(db));
		db.update("cache_t", "id=1", fila("nombre", "b"));
		db.insert("cache_t", fila("id", 2, "nombre", "c"));
		// The database now holds b and a second row, but cached results still answer "a1a1" until
		// removeAllMemoryDataBase empties the memory and "b2b2" appears.
		assertEquals("a1a1", leer(db));
		db.removeAllMemoryDataBase();
		assertEquals("b2b2", leer(db));
	}

	@Test
	public void hiloDeVidaPruebaLaConexion() throws Exception {
		StringWriter registro = new StringWriter();
		WriterAppender appender = new WriterAppender(new PatternLayout("%m%n"), registro);
		Logger.getLogger(MyBatisLifeThread.class).addAppender(appender);
		Thread hilo = new Thread(new MyBatisLifeThread("portal.cl", "ventas", abrir()));
		// As a daemon, a thread still running cannot keep the JVM alive.
		hilo.setDaemon(true);
		hilo.start();
		// Polls up to 100 times at 50 ms, five seconds in all, for the thread's test query in the
		// log.
		for (int i = 0; i < 100 && !registro.toString().contains("RETORNO TEST SQL"); i++) {
			Thread.sleep(50);
		}
		Logger.getLogger(MyBatisLifeThread.class).removeAppender(appender);
		assertTrue(registro.toString(), registro.toString().contains("RETORNO TEST SQL : {retorno=1}"));
		// The thread must end on interrupt within the five-second join.
		hilo.interrupt();
		hilo.join(5000);
		assertFalse(hilo.isAlive());
	}

	@Test
	public void mySQLDesdeLaApiDeConfiguracion() throws Exception {
		ServidorPrueba api = new ServidorPrueba("/bd", ServidorPrueba.baseDatosH2("api"));
		Path dominio = temporal.newFolder("portal.cl").toPath();
		ParametrosConfiguracion.PATH_BASE_CONFIGURATION = temporal.getRoot().getPath() + "/";
		// Only basedatos_ventas is set, so getMail below is null.
		Files.writeString(dominio.resolve("apiPortalServicios.properties"), "basedatos_ventas=" + api.url("/bd"));
		// MyBatisMySQL expects the XML named with the project prefix inside the domain folder.
		Files.copy(Path.of(ruta(CONFIG)), dominio.resolve("ventas_MyBatisConfiguracionMySQL.xml"));
		ConfigAPIPortalServicios config = new ConfigAPIPortalServicios("portal.cl", "ventas");
		assertNull(config.getMail());
		MyBatisMySQL db = new MyBatisMySQL("portal.cl", config);
		api.server.stop(0);
		assertNotNull(db.getSqlSessionFactory());
		consultaDePrueba(db);
	}

	@Test
	public void mySQLDesdeEtc() throws Exception {
		String dominio = "prueba-util-" + System.nanoTime();
		// Given a properties file name, MyBatisMySQL reads it and MyBatisConfiguracionMySQL.xml
		// from /etc/portalservicios under the domain.
		Path carpeta = Path.of("/etc/portalservicios", dominio);
		Files.createDirectories(carpeta);
		try {
			Files.copy(Path.of(ruta("h2.properties")), carpeta.resolve("basedatos.properties"));
			Files.copy(Path.of(ruta(CONFIG)), carpeta.resolve("MyBatisConfiguracionMySQL.xml"));
			consultaDePrueba(new MyBatisMySQL(dominio, "basedatos.properties"));
		} finally {
			for (File archivo : carpeta.toFile().listFiles()) {
				archivo.delete();
			}
			carpeta.toFile().delete();
		}
	}

	@Test
	public void desdeXmlUrl() throws Exception {
		ServidorPrueba api = new ServidorPrueba("/bd", ServidorPrueba.baseDatosH2("xmlurl").replace("<pass></pass>", "<pass>secreta</pass>"));
		StringWriter registro = new StringWriter();
		WriterAppender appender = new WriterAppender(new PatternLayout("%m%n"), registro);
		appender.setThreshold(Level.INFO);
		Logger.getRootLogger().addAppender(appender);
		MyBatisBase db = new MyBatisBase() {};
		// initFromXmlUrl fetches the basedatos XML with a POST, and nothing logged at INFO or
		// above may contain the password.
		db.initFromXmlUrl(api.url("/bd"));
		Logger.getRootLogger().removeAppender(appender);
		api.server.stop(0);
		assertEquals("POST", api.metodo);
		assertFalse(registro.toString(), registro.toString().contains("secreta"));
		consultaDePrueba(db);
	}
}
