/*
 * Exercises the configuration classes against a temporary folder set as the global configuration
 * base, with a portal.cl domain folder. A local ServidorPrueba serves the configuration API
 * responses. Also covers HTTP calls, per-language messages, request storage, security.properties
 * login and the error view.
 */
package cl.programando.util.config;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.ui.ModelMap;

import cl.programando.util.ServidorPrueba;
import cl.programando.util.controller.businesscontroller.BaseAppController;
import cl.programando.util.net.WebServices;
import cl.programando.util.web.spring.AuthProperties;

public class ConfiguracionTest {

	@Rule
	public TemporaryFolder temporal = new TemporaryFolder();
	private File carpeta;

	@Before
	public void carpetaDeConfiguracion() throws Exception {
		carpeta = temporal.getRoot();
		temporal.newFolder("portal.cl");
		// PATH_BASE_CONFIGURATION is static and read by every configuration class, so it is reset
		// before each test to this run's folder.
		ParametrosConfiguracion.PATH_BASE_CONFIGURATION = carpeta.getPath() + "/";
	}

	private void escribir(String archivo, String texto) throws Exception {
		Files.writeString(new File(carpeta, "portal.cl/" + archivo).toPath(), texto);
	}

	@Test
	public void leeLaConfiguracionDesdeLaApi() throws Exception {
		ServidorPrueba api = new ServidorPrueba("/bd", ServidorPrueba.baseDatosH2("api"),
				"/mail", "<mail><user>m</user><pass>x</pass><host>smtp.portal.cl</host><port>25</port><from>no@portal.cl</from></mail>",
				"/sesion", "http://portal.cl/valida");
		// Keys ending in the project (basedatos_, mail_) and validaSesion_ ending in the domain
		// point to URLs. The http.connection credentials are sent as Basic auth.
		escribir("apiPortalServicios.properties", "basedatos_ventas=" + api.url("/bd") + "\nmail_ventas="
				+ api.url("/mail") + "\nvalidaSesion_portal.cl=" + api.url("/sesion")
				+ "\nhttp.connection.username=usr\nhttp.connection.password=clave\n");
		ConfigAPIPortalServicios config = new ConfigAPIPortalServicios("portal.cl", "ventas");
		// The getters are read after the server stops, so the constructor must fetch everything up
		// front.
		api.server.stop(0);

		// The XML tags driver, jdbcURL, user and pass come back as database.driver, url, username
		// and password; an empty pass comes back as an empty string.
		assertEquals("org.h2.Driver", config.getBaseDatos().get("database.driver"));
		assertTrue(config.getBaseDatos().get("database.url").toString().startsWith("jdbc:h2:mem:api;"));
		assertEquals("sa", config.getBaseDatos().get("database.username"));
		assertEquals("", config.getBaseDatos().get("database.password"));
		assertEquals("smtp.portal.cl", config.getMail().get("host"));
		assertEquals("25", config.getMail().get("port"));
		assertEquals("no@portal.cl", config.getMail().get("from"));
		assertEquals("http://portal.cl/valida", config.getValidaSesion());
		assertEquals("Basic " + Base64.getEncoder().encodeToString("usr:clave".getBytes()), api.autorizacion);
	}

	@Test
	public void llamadasHttp() throws Exception {
		ServidorPrueba servidor = new ServidorPrueba("/ws", "ok");
		HashMap<String, String> parametros = new HashMap<String, String>();
		parametros.put("rut", "1-9 k");
		assertEquals("ok", WebServices.callPost(servidor.url("/ws"), parametros));
		assertEquals("POST", servidor.metodo);
		// Map parameters are form-encoded, so the space in "1-9 k" becomes a plus.
		assertEquals("rut=1-9+k", servidor.cuerpo);
		assertEquals("ok", WebServices.callPost(servidor.url("/ws"), "<xml/>"));
		assertEquals("<xml/>", servidor.cuerpo);
		assertEquals("ok", WebServices.callGet(servidor.url("/ws?"), parametros));
		assertEquals("GET", servidor.metodo);
		// callGet appends each pair followed by an ampersand to the given URL, which already ends
		// in "?".
		assertEquals("rut=1-9+k&", servidor.query);
		assertNull(servidor.autorizacion);
		servidor.server.createContext("/gzip", ex -> {
			ByteArrayOutputStream gzip = new ByteArrayOutputStream();
			try (GZIPOutputStream salida = new GZIPOutputStream(gzip)) {
				salida.write("comprimido".getBytes());
			}
			ex.getResponseHeaders().add("Content-Encoding", "gzip");
			ex.sendResponseHeaders(200, gzip.size());
			ex.getResponseBody().write(gzip.toByteArray());
			ex.close();
		});
		// A response with gzip Content-Encoding is inflated before it is returned.
		assertEquals("comprimido", WebServices.callPost(servidor.url("/gzip")));
		servidor.server.stop(0);
	}

	@Test
	public void mensajesPorIdioma() throws Exception {
		escribir("portal_ES.properties", "saludo=Hola");
		escribir("ventas_EN.properties", "saludo=Hello");
		ConfiguracionPortal portal = new ConfiguracionPortal();
		// Built with the domain only, MessageLangES picks up portal_ES.properties; built with
		// project ventas, MessageLangEN picks up ventas_EN.properties.
		portal.addMensajesMultiIdioma("ES", new MessageLangES("portal.cl"));
		portal.addMensajesMultiIdioma("EN", new MessageLangEN("portal.cl", "ventas"));
		assertEquals("Hola", portal.getMensajesMultiIdioma("ES").getProp().get("saludo"));
		assertEquals("Hello", portal.getMensajesMultiIdioma("EN").getProp().get("saludo"));
		// An unregistered language gives null, and a portal holding only messages does not pass
		// valida.
		assertNull(portal.getMensajesMultiIdioma("PT"));
		assertFalse(portal.valida());
	}

	@Test
	public void parametrosEnLaPeticion() {
		MessageLangES config = new MessageLangES("portal.cl");
		// No portal_ES.properties exists in this test's folder, so getProp is null.
		assertNull(config.getProp());
		MockHttpServletRequest peticion = new MockHttpServletRequest();
		config.save(peticion);
		// save stores this very instance on the request, and getConfig returns it.
		assertSame(config, ParametrosConfiguracion.getConfig(peticion));
	}

	@Test
	public void autenticaConSecurityProperties() throws Exception {
		escribir("security.properties", "USERNAME=admin\nPASSWORD=secreta\n");
		// AuthProperties takes the folder itself and reads USERNAME and PASSWORD from its
		// security.properties.
		AuthProperties auth = new AuthProperties(carpeta.getPath() + "/portal.cl");
		assertTrue(auth.authenticate("admin", "secreta"));
		assertFalse(auth.authenticate("admin", "otra"));
	}

	@Test
	public void error500() {
		ModelMap modelo = new ModelMap();
		// error500 returns the view name and puts the text in the model under mensaje.
		assertEquals("error_500", new BaseAppController().error500(modelo, "fallo"));
		assertEquals("fallo", modelo.get("mensaje"));
	}
}
