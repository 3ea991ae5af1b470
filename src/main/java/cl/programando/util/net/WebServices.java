/*
 * Sends HTTP POST and GET requests with Apache HttpClient and returns the whole response body as
 * one string. Each full method builds a fresh client and adds optional Basic auth and a connect
 * timeout taken from the given properties. It then executes the request, reads the body line by
 * line and shuts the client down. The short overloads only fill the missing arguments with null.
 */
package cl.programando.util.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.ContentEncodingHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

public class WebServices {
	private static Logger logger = Logger.getLogger(WebServices.class);

	/**
	 * Every argument but urlRest may be null; a null props means no auth header and a 5000 ms
	 * connect timeout.
	 */
	public static String callPost(Properties props, String urlRest, String data, HashMap<String, String> parametros) throws IllegalStateException,
			IOException {

		// cada llamada usa su propio cliente, que descomprime la respuesta gzip o deflate
		DefaultHttpClient client = new ContentEncodingHttpClient();

		HttpPost post = new HttpPost(urlRest);

		// add header

		post.setHeader("User-Agent", "PortalOneOff");


		post.addHeader("Accept-Encoding", "gzip,deflate");

		if (props != null && props.getProperty("http.connection.username") != null) {
			logger.info("intentando autenficiar con " + props.getProperty("http.connection.username"));
			// The header value is Base64 of "user:password" in UTF-8, e.g. user a and password b
			// give "Basic YTpi".
			String encodedAuth = Base64.encodeBase64String((props.getProperty("http.connection.username") + ":"
					+ props.getProperty("http.connection.password")).getBytes("UTF-8"));
			post.addHeader("AUTHORIZATION", "Basic " + encodedAuth);
		}
		if (data != null) {
			StringEntity input = new StringEntity(data);
			post.setEntity(input);
		}

		// The timeout is in milliseconds; a non-numeric value makes Integer.valueOf throw
		// NumberFormatException before any request is sent.
		if (props != null && props.getProperty("http.connection.timeout") != null) {
			String timeout = props.getProperty("http.connection.timeout");
			client.getParams().setIntParameter("http.connection.timeout", Integer.valueOf(timeout));
		} else {
			client.getParams().setIntParameter("http.connection.timeout", 5000);
		}


		if (parametros != null) {

			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();

			// HashMap iteration order decides the order of the form fields, so it is not the order
			// in which entries were put.
			for (String keyParametros : parametros.keySet()) {
				postParameters.add(new BasicNameValuePair(keyParametros, parametros.get(keyParametros)));
			}
			// setEntity replaces any raw data body set above, so when both data and parametros are
			// given only the form fields are sent.
			post.setEntity(new UrlEncodedFormEntity(postParameters,"UTF-8"));



		}


		// Only I/O or protocol failures throw here; a 4xx or 5xx status still returns its body as
		// a normal result.
		HttpResponse response = client.execute(post);

		logger.info("Response Code : " + response.getStatusLine().getStatusCode());
		logger.info("Response Body : " + response.getStatusLine().getReasonPhrase());

		// readLine drops the line breaks, so a multi-line body comes back joined into a single
		// line.
		BufferedReader rd = new BufferedReader(new InputStreamReader(response
				.getEntity().getContent()));

		StringBuilder result = new StringBuilder();
		String line = "";
		while ((line = rd.readLine()) != null) {
			result.append(line);
		}

		// Shutdown comes after the body is read because it closes the connection the content
		// stream reads from.
		client.getConnectionManager().shutdown();
		// el cuerpo puede traer claves, como el de un servicio de configuracion
		logger.debug(result.toString());


		return result.toString();
	}

	public static String callGet(HashMap<String, Object> props, String urlRest, HashMap<String, String> parametros) throws IllegalStateException,
			IOException {

		String parametroStr = "";
		if (parametros != null) {
			for (String keyParametros : parametros.keySet()) {
				parametroStr = parametroStr + keyParametros + "=" + URLEncoder.encode(parametros.get(keyParametros)) + "&";
			}
		}

		// Unlike callPost, this client neither asks for nor decodes compressed responses.
		DefaultHttpClient client = new DefaultHttpClient();


		logger.info("URL GET:" + urlRest + parametroStr);

		HttpGet get = new HttpGet(urlRest + parametroStr);


		// props is a map of objects here, so the user and password values are turned into text by
		// string concatenation.
		if (props != null && props.get("http.connection.username") != null) {
			logger.info("intentando autenficiar con " + props.get("http.connection.username"));
			String encodedAuth = Base64.encodeBase64String((props.get("http.connection.username") + ":"
					+ props.get("http.connection.password")).getBytes("UTF-8"));



			get.addHeader("AUTHORIZATION", "Basic " + encodedAuth);
		}


		if (props != null && props.get("http.connection.timeout") != null) {
			// Calling toString lets the timeout be given either as an Integer or as a String.
			String timeout = props.get("http.connection.timeout").toString();
			client.getParams().setIntParameter("http.connection.timeout", Integer.valueOf(timeout));
		} else {
			client.getParams().setIntParameter("http.connection.timeout", 5000);
		}



		HttpResponse response = client.execute(get);
		logger.info("Response Code : " + response.getStatusLine().getStatusCode());
		logger.info("Response Body : " + response.getStatusLine().getReasonPhrase());

		BufferedReader rd = new BufferedReader(new InputStreamReader(response
				.getEntity().getContent()));

		StringBuilder result = new StringBuilder();
		String line = "";
		while ((line = rd.readLine()) != null) {
			result.append(line);
		}

		client.getConnectionManager().shutdown();
		// el cuerpo puede traer claves, como el de un servicio de configuracion
		logger.debug(result.toString());

		return result.toString();
	}

	//más sobrecarga de metodos///////////
	public static String callPost(Properties props, String urlRest, String data) throws IllegalStateException,
			IOException {

		return callPost(props, urlRest, data, null);

	}

	public static String callPost(String urlRest, HashMap<String, String> parametros) throws IllegalStateException,
			IOException {

		return callPost(null, urlRest, null, parametros);

	}

	public static String callPost(String urlRest, String data) throws IllegalStateException,
			IOException {

		return callPost(null, urlRest, data, null);

	}

	/**
	 * Passing a literal null as the third argument is ambiguous between this overload and
	 * callPost(Properties, String, String), so callers must cast it.
	 */
	public static String callPost(Properties props, String urlRest, HashMap<String, String> parametros) throws IllegalStateException,
			IOException {

		return callPost(props, urlRest, null, parametros);

	}

	public static String callPost(String url) throws IllegalStateException, IOException {
		return callPost(null, url, null, null);
	}

	public static String callGet(HashMap<String, Object> props,String url) throws IllegalStateException,
	IOException {
		return callGet(props,url, null);
	}
	
	public static String callGet(String url, HashMap<String, String> parametros) throws IllegalStateException,
			IOException {

		return callGet(null, url, parametros);

	}

	public static String callGet(String url) throws IllegalStateException, IOException {
		return callGet(null, url, null);
	}

	public static String callPost(Properties prop,String url) throws IllegalStateException, IOException {
		return callPost(prop, url, null, null);
	}
}
