/*
 * Checks LogOut's console line format and debug switch, its Log4j mode under the class's own
 * category, and that LogInitUtil leaves an appender on the Log4j root logger.
 */
package cl.programando.util.log;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

import cl.programando.util.log.LogOut.LogType;

public class LogOutTest {

	@Test
	public void consolaEscribeEnLaSalidaEstandar() {
		PrintStream original = System.out;
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		// Console mode writes to System.out, so it is swapped for a buffer and restored in
		// finally.
		System.setOut(new PrintStream(salida, true));
		try {
			LogOut log = LogOut.getLogger(LogOutTest.class);
			log.info("hola");
			log.warn("cuidado");
			log.error("fallo");
			log.debug("detalle");
			// LOG_DEBUG is static and shared, so finally sets it back to true for later tests.
			LogOut.LOG_DEBUG = false;
			log.debug("oculto");
		} finally {
			LogOut.LOG_DEBUG = true;
			System.setOut(original);
		}
		String texto = salida.toString();
		// Each line starts with the level and the class name in brackets, and the message follows
		// "::".
		assertTrue(texto, texto.startsWith("[INFO] [cl.programando.util.log.LogOutTest]"));
		assertTrue(texto.contains(":: hola"));
		assertTrue(texto.contains("[WARN] [cl.programando.util.log.LogOutTest]"));
		assertTrue(texto.contains("[ERROR] [cl.programando.util.log.LogOutTest]"));
		assertTrue(texto.contains("[DEBUG] [cl.programando.util.log.LogOutTest]"));
		assertFalse(texto.contains("oculto"));
	}

	@Test
	public void log4jUsaLaCategoriaDeSuClase() {
		StringWriter registro = new StringWriter();
		WriterAppender appender = new WriterAppender(new PatternLayout("%c %p %m%n"), registro);
		Logger.getLogger(LogOutTest.class).addAppender(appender);
		LogOut log = LogOut.getLogger(LogOutTest.class, LogType.LOG4J);
		// Getting a logger for another class adds nothing under this class's category, so only one
		// line is captured.
		LogOut.getLogger(LogInitUtil.class, LogType.LOG4J);
		log.warn("desde log4j");
		Logger.getLogger(LogOutTest.class).removeAppender(appender);
		assertEquals("cl.programando.util.log.LogOutTest WARN desde log4j", registro.toString().trim());
	}

	@Test
	public void logInitUtilDejaUnAppenderEnLaRaiz() {
		LogInitUtil.getInstance();
		assertTrue(Logger.getRootLogger().getAllAppenders().hasMoreElements());
	}
}
