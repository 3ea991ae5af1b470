/*
 * Lets XSLT includes, imports and document() calls load from the classpath first, and otherwise
 * falls back to the transformer's own resolution against the base URI.
 */
package cl.programando.util.document.xml.xsl;

import java.io.InputStream;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

/**
 * Resuelve xsl:include, xsl:import y document() como recursos del classpath, relativos al
 * paquete de XSLUtil (absolutos con "/" inicial), igual que XSLUtil.transform lee su xsl.
 */
public class XslURIResolver implements URIResolver {

	/**
	 * Sin recurso responde null, y el transformador resuelve href contra base, como un archivo
	 * junto al xsl en disco.
	 */
	@Override
	public Source resolve(String href, String base) throws TransformerException {
		// A href with no leading slash is looked up relative to this class's package, so a bare
		// "pie.xsl" means a sibling resource.
		InputStream is = XslURIResolver.class.getResourceAsStream(href);
		if (is == null) {
			return null;
		}
		return new StreamSource(is);
	}
}
