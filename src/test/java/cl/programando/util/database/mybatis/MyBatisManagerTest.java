/*
 * Tests when MyBatisManager and a BusinessController subclass commit to an H2 database. Each write
 * is checked through a second MyBatisBase, which reads with its own sessions. BusinessController
 * and ProjectProperties take their paths from configuration.properties under /etc, so these tests
 * need write access there.
 */
package cl.programando.util.database.mybatis;

import static cl.programando.util.database.mybatis.MyBatisTest.*;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import cl.programando.util.controller.businesscontroller.BusinessController;
import cl.programando.util.data.ProjectProperties;

public class MyBatisManagerTest {

	/**
	 * nanoTime keeps the /etc folder unique per run, so leftovers from other runs do not
	 * interfere.
	 */
	private static final String CLIENTE = "prueba-util-" + System.nanoTime();

	/**
	 * Un BusinessController como lo escribe quien usa la libreria.
	 */
	static class Personas extends BusinessController<Map<String, Object>, String> {
		Personas(boolean commit) {
			super(CLIENTE, "personas", commit);
		}
		public boolean insert(Map<String, Object> entity) {
			// sql is inherited from BusinessController; insert and searchOne are the only methods
			// the tests call, and the rest are stubs.
			return sql.insert("general.insertGeneral", entity);
		}
		public Map<String, Object> searchOne(String where) {
			// Counts bc_t rows matching the caller's where text, through the controller's own
			// session.
			return sql.select("general.selectGeneral", fila("columnas", "count(*) as registros", "tabla", "bc_t", "where", where));
		}
		public boolean insert(List<Map<String, Object>> entity) { return false; }
		public boolean update(Map<String, Object> entity) { return false; }
		public boolean delete(Map<String, Object> entity) { return false; }
		public List<Map<String, Object>> searchList(String criterio) { return null; }
	}

	@After
	public void borrarEtc() {
		for (String proyecto : new String[] { "personas", "vacio" }) {
			// The file is deleted first because File.delete removes a folder only when it is
			// empty.
			Path.of("/etc", CLIENTE, proyecto, "configuration.properties").toFile().delete();
			Path.of("/etc", CLIENTE, proyecto).toFile().delete();
		}
		Path.of("/etc", CLIENTE).toFile().delete();
	}

	private static Path escribirEtc(String proyecto, String texto) throws Exception {
		Path carpeta = Files.createDirectories(Path.of("/etc", CLIENTE, proyecto));
		return Files.writeString(carpeta.resolve("configuration.properties"), texto);
	}

	private static long contar(MyBatisBase db, String tabla) {
		// H2 returns count(*) as a Long, hence the cast.
		return (Long) db.selecCounttList(tabla, "1=1").get("registros");
	}

	@Test
	public void managerConfirmaSegunLaTransaccion() throws Exception {
		assertTrue(MyBatisConnection.getInstance().initFromPackage(CONFIG, "h2.properties"));
		assertNotNull(MyBatisConnection.getInstance().getSqlSessionFactory().openSession()
				.selectOne("general.selectGeneral", fila("columnas", "1 as retorno", "tabla", "DUAL", "where", " ")));

		MyBatisBase otra = abrir();
		ejecutar(otra, "CREATE TABLE manager_t (id INT)");
		MyBatisManager<Object> manager = new MyBatisManager<Object>();
		manager.init(ruta(CONFIG), ruta("h2.properties"));
		manager.setClose(false);
		// Outside a transaction the insert is committed at once, so otra sees it.
		assertTrue(manager.insert("general.insertGeneral", fila("tabla", "manager_t", "columnas", "id", "valores", "1")));
		assertEquals(1, contar(otra, "manager_t"));
		manager.beginTransaction();
		assertTrue(manager.insert("general.insertGeneral", fila("tabla", "manager_t", "columnas", "id", "valores", "2")));
		// After beginTransaction the row stays pending until endTransaction, which takes otra's
		// count from 1 to 2.
		assertEquals(1, contar(otra, "manager_t"));
		assertTrue(manager.endTransaction());
		assertEquals(2, contar(otra, "manager_t"));
	}

	@Test
	public void businessControllerConfirmaSegunSuBandera() throws Exception {
		escribirEtc("personas", "PATH_MYBATIS_XML=" + ruta(CONFIG) + "\nPATH_MYBATIS_PROPERTIES=" + ruta("h2.properties") + "\n");
		MyBatisBase otra = abrir();
		ejecutar(otra, "CREATE TABLE bc_t (id INT)");

		// With the flag true, the insert is committed before the method returns.
		assertTrue(new Personas(true).insert(fila("tabla", "bc_t", "columnas", "id", "valores", "1")));
		assertEquals(1, contar(otra, "bc_t"));

		Personas pendiente = new Personas(false);
		assertTrue(pendiente.insert(fila("tabla", "bc_t", "columnas", "id", "valores", "2")));
		pendiente.commit();
		// The controller's own session counts the pending row as 2 while otra still sees 1;
		// rollback then brings it back to 1.
		assertEquals(2L, pendiente.searchOne("1=1").get("registros"));
		assertEquals(1, contar(otra, "bc_t"));
		pendiente.rollback();
		assertEquals(1L, pendiente.searchOne("1=1").get("registros"));
	}

	@Test
	public void propiedadesAusentesOVacias() throws Exception {
		// A missing file and an empty one both give null.
		assertNull(ProjectProperties.getProperties(CLIENTE, "no-existe"));
		escribirEtc("vacio", "");
		assertNull(ProjectProperties.getProperties(CLIENTE, "vacio"));
	}
}
