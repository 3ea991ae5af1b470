/*
 * Runs MyBatisBase's generic statements against a database opened from a properties file and a
 * MyBatis XML. It creates the cliente table over a raw JDBC statement, inserts two rows and
 * renames one, then lists and counts the rows.
 */
import java.sql.Statement;
import java.util.HashMap;

import org.apache.ibatis.session.SqlSession;

import cl.programando.util.database.mybatis.MyBatisBase;

/**
 * Ejemplo: abre una base H2 en modo MySQL con MyBatisBase.init y usa las sentencias genericas
 * del mapper general.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		MyBatisBase db = new MyBatisBase() {};
		db.init("example/basedatos.properties", "example/MyBatisConfiguracion.xml");

		// The session opens in autocommit, so the CREATE TABLE is in place before the inserts
		// below open their own sessions.
		try (SqlSession session = db.getSqlSessionFactory().openSession(true);
				Statement st = session.getConnection().createStatement()) {
			st.execute("CREATE TABLE cliente (id INT AUTO_INCREMENT PRIMARY KEY, nombre VARCHAR(50), creado TIMESTAMP)");
		}

		HashMap<String, Object> cliente = new HashMap<String, Object>();
		cliente.put("nombre", "Ana");
		// Although it is passed as text, NOW() still fills creado with a timestamp.
		cliente.put("creado", "NOW()");
		db.insert("cliente", cliente);
		cliente.put("nombre", "Bernardo");
		System.out.println("Nuevo id: " + db.insertAutoIncrement("cliente", cliente));

		HashMap<String, Object> cambio = new HashMap<String, Object>();
		cambio.put("nombre", "Ana Maria");
		// The where argument is raw SQL text.
		db.update("cliente", "id=1", cambio);

		for (HashMap<String, Object> fila : db.selectList("cliente")) {
			System.out.println(fila.get("id") + " " + fila.get("nombre") + " " + fila.get("creado"));
		}
		System.out.println("Registros: " + db.selecCounttList("cliente", "1=1").get("registros"));
	}
}
