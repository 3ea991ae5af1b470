package cl.programando.util.document.xml;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;

public class XmlConvertUtil {

	
	/**
	 * Returns null when parsing or binding fails; the error is only printed.
	 */
	public static Object convertXmlToObject(String xml, Class<?> clase) {
		Object object=null;
		JAXBContext jaxbContext;
		try {
			jaxbContext = JAXBContext.newInstance(clase);
			Unmarshaller unmarshall = jaxbContext.createUnmarshaller();
			StringReader reader = new StringReader(xml);
			// Lectura sin DTD ni entidades externas
			XMLInputFactory inputFactory = XMLInputFactory.newFactory();
			// With DTDs and external entities off, the input cannot pull in outside content
			// through entity references.
			inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			object = unmarshall.unmarshal(inputFactory.createXMLStreamReader(reader));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	public static String convertObjectToXml(Object object, boolean title) throws JAXBException {
		StringWriter sw=new StringWriter();
    	JAXBContext context = JAXBContext.newInstance(object.getClass());
    	
        Marshaller marshaller = context.createMarshaller();
        // Without title, jaxb.fragment leaves out the XML declaration.
        if(!title) {
        	marshaller.setProperty("jaxb.fragment", true);
        }
    	marshaller.marshal(object, sw);
		return sw.toString();
	}
	
	/**
	 * External entities and external DTD loading are off, so parsing reads only the given string.
	 */
	private static SAXBuilder createBuilder() {
		// Parser sin entidades externas ni carga de DTD externos
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return builder;
	}
	
	/**
	 * Convierte un documento XML a un Hashmap
	 * @param rootXml nodo que se buscara en el xml
	 * @param xml contenido a cargar en el HashMap
	 * @return Hashmap conteniendo el xml en formato nombre_nodo = valor
	 */
	public static HashMap<String,Object> xmlToHashMap(String rootXml, String xml) throws JDOMException, IOException {
		HashMap<String,Object> hashMap = new HashMap<String, Object>();
		// Stripping the outer slashes keeps split from yielding empty segments: "/a/b/" becomes
		// "a/b".
		rootXml = clearStartEnd(rootXml);
	    SAXBuilder builder = createBuilder();
	    Reader in = new StringReader(xml);
	    Document doc = builder.build(in);
	    String[] rootNodes = rootXml.split("/");
	    if(rootNodes.length > 0) {
		    Element root = doc.getRootElement();
		    for(int j=0;j<rootNodes.length && root != null;j++) {
		    	// The first segment is compared case-insensitively with the document root. If it
		    	// differs it is looked up as a child instead, and every later segment is a child
		    	// lookup. If any segment is missing, the result is an empty map.
		    	if(!root.getName().equalsIgnoreCase(rootNodes[j]) && j==0) { 
		    		root = root.getChild(rootNodes[j]);
		    	}
		    	else {
		    		if(j!=0) {
		    			root = root.getChild(rootNodes[j]);
		    		}
		    	}
		    }
		    if(root != null) {
				for (Element node : root.getChildren()) {
					// Values are the child text as strings. Repeated child names keep one entry
					// holding the first child's text.
					hashMap.put(node.getName(), root.getChildText(node.getName()));
				}
	    	}
	    }
	    return hashMap;
	}

	private static String clearStartEnd(String rootXml) {
		if(rootXml.startsWith("/")) { 
			rootXml = rootXml.substring(1); 
		}
		if(rootXml.endsWith("/")) { 
			rootXml = rootXml.substring(0, rootXml.length() - 1); 
		}
		return rootXml;
	}

	
	
	
	
	
	/**
	 * Convierte un documento XML a una lista de Hashmap
	 * @param rootXml nodo que se buscara en el xml
	 * @param xml contenido a cargar en la lista
	 * @return lista de Hashmap, uno por nodo hijo, en formato nombre_nodo = valor
	 */
	public static List<HashMap<String,Object>> xmlToHashMapList(String rootXml, String xml) throws JDOMException, IOException {
		List<HashMap<String,Object>> hashMapList = new ArrayList<HashMap<String,Object>>();
		rootXml = clearStartEnd(rootXml);
	    SAXBuilder builder = createBuilder();
	    Reader in = new StringReader(xml);
	    Document doc = builder.build(in);
	    String[] rootNodes = rootXml.split("/");
	    if(rootNodes.length > 0) {
		    Element root = doc.getRootElement();
		    // Walks every segment except the last one. For "lista/item", each child of lista
		    // becomes one map, whatever its name.
		    for(int j=0;j<rootNodes.length-1 && root != null;j++) {
		    	if(!root.getName().equalsIgnoreCase(rootNodes[j]) && j==0) { 
		    		root = root.getChild(rootNodes[j]);
		    	}
		    	else {
		    		if(j!=0) {
		    			root = root.getChild(rootNodes[j]);
		    		}
		    	}
		    }
		    if(root != null) {
				for (Element nodeRoot : root.getChildren()) {
					HashMap<String,Object> hm = new HashMap<String, Object>();
					for (Element node : nodeRoot.getChildren()) {
						// Repeated names inside one entry keep the first child's text.
						hm.put(node.getName(), nodeRoot.getChildText(node.getName()));	
					}
					hashMapList.add(hm);
				}
	    	}
	    }
	    return hashMapList;
	}

	/**
	 * Element order follows HashMap iteration order, and values are written through their
	 * toString, escaped as XML text.
	 */
	public static String hashMaptoString(String entity, HashMap<String,Object> map) {
		StringBuilder xml = new StringBuilder("<"+entity+">");
		for(String key : map.keySet()) {
			xml.append("<"+key+">"+escapar(map.get(key))+"</"+key+">");
		}
		xml.append("</"+entity+">");
		return xml.toString() ;
	}
	
	/**
	 * Each map in the list is wrapped in its own <objeto> element.
	 */
	public static String hashMaptoString(String entity, List<HashMap<String,Object>> map) {
		StringBuilder xml = new StringBuilder("<"+entity+">");
		for(HashMap<String,Object> object : map) {
			xml.append("<objeto>");
			for(String key : object.keySet()) {
				xml.append("<"+key+">"+escapar(object.get(key))+"</"+key+">");
			}
			xml.append("</objeto>");
		}
		xml.append("</"+entity+">");
		return xml.toString() ;
	}
	
	private static String escapar(Object valor) {
		return Format.escapeText(Format.getRawFormat().getEscapeStrategy(), "\n", String.valueOf(valor));
	}
	
}
