package cl.programando.util.document.xml.xsl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XSLUtil {

	/**
	 * Namespace awareness lets stylesheets match prefixed elements. External entities and DTD
	 * loading are off, so the input reads only its own content. Parser errors are wrapped as
	 * TransformerException so callers handle a single type.
	 */
	private static SAXSource createSource(Reader reader) throws TransformerException {
		// Lectura del XML sin entidades externas ni carga de DTD externos
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			XMLReader xmlReader = spf.newSAXParser().getXMLReader();
			return new SAXSource(xmlReader, new InputSource(reader));
		} catch (ParserConfigurationException e) {
			throw new TransformerException(e);
		} catch (SAXException e) {
			throw new TransformerException(e);
		}
	}

	/**
	 * Aplica transformacion XSL a un XML y escribe el html en la respuesta
	 * @param res respuesta donde se escribe el html
	 * @param xml contenido del XML en String
	 * @param xslUrl ruta del xsl directamente
	 * @return texto del writer de la respuesta
	 * @throws IOException
	 * @throws TransformerException
	 */
	public static String transform(HttpServletResponse res, String xml, String xslUrl) throws IOException, TransformerException {
		// The content type is set before getWriter, because encoding changes made after getWriter
		// have no effect.
		res.setContentType("text/html");
		PrintWriter out = res.getWriter();
		StringReader reader = new StringReader(xml);
		TransformerFactory factory = TransformerFactory.newInstance();
		// The resolver set on the factory is used for xsl:include and xsl:import while the
		// stylesheet compiles.
		factory.setURIResolver(new XslURIResolver());
		SAXSource source = createSource(reader);
		// xslUrl is a classpath resource, relative to XSLUtil's package unless it starts with "/".
		// A missing resource gives a null stream.
		InputStream is = XSLUtil.class.getResourceAsStream(xslUrl);
		StreamSource xsl = new StreamSource(is);
		// The HTML is collected as text, then written into the response writer.
		StringWriter html = new StringWriter();
		StreamResult result = new StreamResult(html);
		Transformer tformer = factory.newTransformer(xsl);
		tformer.transform(source, result);
		out.write(html.toString());
		return html.toString();
	}
	
	/**
	 * Aplica transformacion XSL a un XML y escribe el html en la respuesta
	 * @param res respuesta donde se escribe el html
	 * @param xml contenido del XML en String
	 * @param xslPath ruta al xsl - incluyendo el file
	 * @return texto del writer de la respuesta
	 * @throws IOException
	 * @throws TransformerException
	 */
	public static String transformFromFolder(HttpServletResponse res, String xml, String xslPath) throws IOException, TransformerException {
		res.setContentType("text/html");
		PrintWriter out = res.getWriter();
		StringReader reader = new StringReader(xml);
		TransformerFactory factory = TransformerFactory.newInstance();
		factory.setURIResolver(new XslURIResolver());
		SAXSource source = createSource(reader);
		// xslPath is a file system path, unlike transform, which reads a classpath resource.
		File xslInput = new File(xslPath);
		StreamSource xsl = new StreamSource(xslInput);
		StringWriter html = new StringWriter();
		StreamResult result = new StreamResult(html);
		Transformer tformer = factory.newTransformer(xsl);
		tformer.transform(source, result);
		out.write(html.toString());
		return html.toString();
	}
	
	
	/**
	 * Realiza transformacion de XML a html
	 * @param xml contenido del XML en String
	 * @param xslUrl ruta del xsl directamente
	 * @return contenido transformado
	 * @throws IOException
	 * @throws TransformerException
	 */
	public static String transform(String xml, String xslUrl) throws IOException, TransformerException {
		StringReader reader = new StringReader(xml);
		// The output is collected in memory and returned as text rather than written to a
		// response.
		StringWriter out = new StringWriter();
		TransformerFactory factory = TransformerFactory.newInstance();
		factory.setURIResolver(new XslURIResolver());
		SAXSource source = createSource(reader);
		StreamSource xsl = new StreamSource(XSLUtil.class.getResourceAsStream(xslUrl));
		StreamResult result = new StreamResult(out);
		Transformer tformer = factory.newTransformer(xsl);
		// The transformer's own resolver handles URIs met during the transformation, such as
		// document() calls.
		tformer.setURIResolver(new XslURIResolver());
		tformer.transform(source, result);
		return out.toString();
	}
	
	
	/**
	 * Realiza transformacion de XML a html
	 * @param xml contenido del XML en String
	 * @param path ruta al xsl - incluyendo el file
	 * @return contenido transformado
	 * @throws IOException
	 * @throws TransformerException
	 */
	public static String transformFromFolder(String xml, String path) throws IOException, TransformerException {
		StringReader reader = new StringReader(xml);
		StringWriter out = new StringWriter();
		TransformerFactory factory = TransformerFactory.newInstance();
		factory.setURIResolver(new XslURIResolver());
		SAXSource source = createSource(reader);
		// The path is read from the file system, not the classpath.
		File xslInput = new File(path);
		StreamSource xsl = new StreamSource(xslInput);
		StreamResult result = new StreamResult(out);
		Transformer tformer = factory.newTransformer(xsl);
		tformer.setURIResolver(new XslURIResolver());
		tformer.transform(source, result);
		return out.toString();
	}
	
}
