/*
 * Tests XSLUtil transforms from the classpath and from a disk folder, and XmlConvertUtil
 * conversions between XML text, HashMaps and JAXB objects.
 */
package cl.programando.util.document.xml;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import cl.programando.util.document.xml.xsl.XSLUtil;

public class XmlXslTest {

	/**
	 * Two item elements, so each template below prints [a][b].
	 */
	private static final String LISTA = "<lista><item>a</item><item>b</item></lista>";

	@XmlRootElement
	public static class Persona {
		public String nombre;
		public int edad;
	}

	@Test
	public void transformaConXslDelClasspathYDeCarpeta() throws Exception {
		// pagina.xsl, relativo al paquete de XSLUtil, incluye /xsl/pie.xsl del classpath
		assertEquals("<p>[a][b]</p>", XSLUtil.transform(LISTA, "pagina.xsl").trim());
		// carpeta.xsl incluye pie.xsl, que esta junto a el en disco
		String carpeta = new File(getClass().getResource("/xsl/carpeta.xsl").toURI()).getPath();
		// transformFromFolder takes a file system path rather than a classpath name.
		assertEquals("carpeta:[a][b]", XSLUtil.transformFromFolder(LISTA, carpeta));

		MockHttpServletResponse respuesta = new MockHttpServletResponse();
		// A leading slash makes the name absolute on the classpath and reaches the same
		// pagina.xsl; the response is written as text/html.
		XSLUtil.transform(respuesta, LISTA, "/cl/programando/util/document/xml/xsl/pagina.xsl");
		assertEquals("text/html", respuesta.getContentType());
		assertEquals("<p>[a][b]</p>", respuesta.getContentAsString().trim());
	}

	@Test
	public void xmlAHashMap() throws Exception {
		String xml = "<respuesta><basedatos><user>u</user><pass>p</pass></basedatos></respuesta>";
		// The path picks nested elements one by one, surrounding slashes are ignored, and each
		// child's text becomes a value under its tag.
		HashMap<String, Object> desdeRaiz = XmlConvertUtil.xmlToHashMap("/respuesta/basedatos/", xml);
		assertEquals("u", desdeRaiz.get("user"));
		assertEquals("p", desdeRaiz.get("pass"));
		// The bare name basedatos finds the same element, while paths through a missing otro give
		// an empty map rather than null.
		assertEquals(desdeRaiz, XmlConvertUtil.xmlToHashMap("basedatos", xml));
		assertTrue(XmlConvertUtil.xmlToHashMap("respuesta/otro", xml).isEmpty());
		assertTrue(XmlConvertUtil.xmlToHashMap("respuesta/otro/basedatos", xml).isEmpty());

		// Returns one map per matching item with text values, so the id comes back as the string
		// "2".
		List<HashMap<String, Object>> lista = XmlConvertUtil.xmlToHashMapList("lista/item",
				"<lista><item><id>1</id></item><item><id>2</id></item></lista>");
		assertEquals(2, lista.size());
		assertEquals("2", lista.get(1).get("id"));
	}

	@Test
	public void hashMapAXml() {
		HashMap<String, Object> mapa = new HashMap<String, Object>();
		mapa.put("id", 7);
		// The first argument names the root element, each key becomes a child element, and the
		// Integer 7 is written as text.
		assertEquals("<fila><id>7</id></fila>", XmlConvertUtil.hashMaptoString("fila", mapa));
		List<HashMap<String, Object>> lista = new ArrayList<HashMap<String, Object>>();
		lista.add(mapa);
		lista.add(mapa);
		// A list wraps each map in an objeto element under the root.
		assertEquals("<filas><objeto><id>7</id></objeto><objeto><id>7</id></objeto></filas>",
				XmlConvertUtil.hashMaptoString("filas", lista));
	}

	@Test
	public void objetoAXmlYDeVuelta() throws Exception {
		Persona persona = new Persona();
		persona.nombre = "Ana";
		persona.edad = 30;
		// true adds the XML declaration and false leaves it out.
		String conTitulo = XmlConvertUtil.convertObjectToXml(persona, true);
		assertTrue(conTitulo.startsWith("<?xml"));
		String sinTitulo = XmlConvertUtil.convertObjectToXml(persona, false);
		assertEquals("<persona><nombre>Ana</nombre><edad>30</edad></persona>", sinTitulo);
		Persona leida = (Persona) XmlConvertUtil.convertXmlToObject(conTitulo, Persona.class);
		assertEquals("Ana", leida.nombre);
		assertEquals(30, leida.edad);
		// Truncated XML gives null rather than an exception.
		assertNull(XmlConvertUtil.convertXmlToObject("<persona><nombre>", Persona.class));
	}
}
