/*
 * Starts a JDK HttpServer on a free local port that answers each configured path with fixed text.
 * It records the method, raw query, body and Authorization header of the latest request, so tests
 * can assert on what a client sent.
 */
package cl.programando.util;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

/**
 * Servicio web de configuracion para las pruebas: en 127.0.0.1, responde a cada ruta su texto y
 * guarda lo ultimo que recibio.
 */
public class ServidorPrueba {

	public final HttpServer server;
	/**
	 * Every request on any path overwrites these, so each holds only the last call's data.
	 */
	public String metodo, query, cuerpo, autorizacion;

	/**
	 * @param rutasYRespuestas pares ruta, respuesta
	 */
	public ServidorPrueba(String... rutasYRespuestas) throws IOException {
		// Port 0 lets the system pick a free port, which url reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		for (int i = 0; i < rutasYRespuestas.length; i += 2) {
			// Arguments come in pairs; an odd count throws when it reaches the missing response.
			byte[] respuesta = rutasYRespuestas[i + 1].getBytes(UTF_8);
			server.createContext(rutasYRespuestas[i], ex -> {
				metodo = ex.getRequestMethod();
				query = ex.getRequestURI().getRawQuery();
				cuerpo = new String(ex.getRequestBody().readAllBytes(), UTF_8);
				autorizacion = ex.getRequestHeaders().getFirst("Authorization");
				// The length sent is the byte count of the UTF-8 text, not its character count.
				ex.sendResponseHeaders(200, respuesta.length);
				ex.getResponseBody().write(respuesta);
				ex.close();
			});
		}
		server.start();
	}

	public String url(String ruta) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + ruta;
	}

	public static String baseDatosH2(String nombre) {
		return "<basedatos><driver>org.h2.Driver</driver><jdbcURL>jdbc:h2:mem:" + nombre
				+ ";MODE=MySQL;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1</jdbcURL><user>sa</user><pass></pass></basedatos>";
	}
}
