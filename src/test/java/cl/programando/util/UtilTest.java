/*
 * Checks small utility helpers against hand-worked values: date differences and formats, Chilean
 * phone numbers, RUT check digits, page links, the access key and the in-memory store.
 */
package cl.programando.util;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

import cl.programando.util.data.UtilsForView;
import cl.programando.util.database.MemoryDataBase;
import cl.programando.util.document.Pager;
import cl.programando.util.security.KeyAccessDomain;

public class UtilTest {

	@Test
	public void diferenciasYFormatosDeFecha() throws Exception {
		String formato = "yyyy-MM-dd HH:mm:ss";
		// The two instants are 25 minutes 58 seconds apart, so difOnlyMinutos gives the minute
		// part and difOnlySegundos the leftover seconds. The trailing ".0" is outside the pattern
		// and is ignored by parsing.
		assertEquals(25, DateUtil.difOnlyMinutos(formato, "2014-05-14 23:45:22.0", "2014-05-15 00:11:20.0"));
		assertEquals(58, DateUtil.difOnlySegundos(formato, "2014-05-14 23:45:22.0", "2014-05-15 00:11:20.0"));
		// One second short of two days counts as one whole day.
		assertEquals(1, DateUtil.difDias(formato, "2014-05-14 23:45:22", "2014-05-16 23:45:21"));
		java.util.Date fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse("2014-05-14 09:08:07.123");
		assertEquals("20140514090807123", DateUtil.getDateTimeYYYYMMDDHHMMSS(fecha));
		assertEquals("2014/05/14 09:08:07", DateUtil.getDateTimeYYYYMMDDHHMMSSSlash(fecha));
		assertEquals("14/05/2014", DateUtil.getDateTimeDDMMYYYY(fecha));
		assertEquals("05/14/2014", DateUtil.getDateTimeMMDDYYYY(fecha));
	}

	@Test
	public void formatoMsisdnChileno() {
		// Eight digits get the +569 prefix and nine digits only +56; spaces, plus signs and dashes
		// are stripped first.
		assertEquals("+56912345678", FormatUtil.formatMSISDN_CL("12345678"));
		assertEquals("+56221234567", FormatUtil.formatMSISDN_CL("221234567"));
		assertEquals("+56912345678", FormatUtil.formatMSISDN_CL(56912345678L));
		assertEquals("+56912345678", FormatUtil.formatMSISDN_CL(" +56 9 1234-5678 "));
		assertNull(FormatUtil.formatMSISDN_CL("10000000"));
		assertNull(FormatUtil.formatMSISDN_CL("123"));
		assertNull(FormatUtil.formatMSISDN_CL(null));
		assertNull(FormatUtil.formatString(null));
	}

	@Test
	public void digitoVerificadorRut() {
		UtilsForView utils = new UtilsForView();
		// The expected digits follow the modulo-11 rule. For 12345678, weights 2,3,4,5,6,7,2,3
		// applied from the right sum to 138; 138 mod 11 is 6, and 11-6 gives 5. A result of 10
		// shows as K and 11 as 0, and surrounding spaces are ignored.
		assertEquals("5", utils.getDigitoVerificador("12345678"));
		assertEquals("K", utils.getDigitoVerificador(" 1000005 "));
		assertEquals("0", utils.getDigitoVerificador("1000013"));
		assertNull(utils.getDigitoVerificador(null));
		assertNull(utils.getDigitoVerificador(""));
	}

	@Test
	public void paginacion() {
		// Ten records at ten per page make a single page, so there are no links at all.
		assertEquals("", Pager.paginacion(10, 10, 1, "u"));
		String primera = Pager.paginacion(200, 10, 1, "u");
		assertTrue(primera.startsWith("1<a href='u(2)'>2</a>"));
		assertTrue(primera.endsWith("<a href='u(10)'>10</a><a href='u(2)'>Siguente >></a>"));
		assertFalse(primera.contains("Anterior"));
		// On page 10 of 20 the window runs five pages each side, 6 to 15, with the current page as
		// plain text.
		String media = Pager.paginacion(200, 10, 10, "u");
		assertTrue(media.startsWith("<a href='u(9)'><< Anterior</a><a href='u(6)'>6</a>"));
		assertTrue(media.contains("</a>10<a href='u(11)'>11</a>"));
		assertTrue(media.endsWith("<a href='u(15)'>15</a><a href='u(11)'>Siguente >></a>"));
		// 195 records round up to 20 pages; on the last page the window is 11 to 20 and there is
		// no next link.
		String ultima = Pager.paginacion(195, 10, 20, "u");
		assertTrue(ultima.startsWith("<a href='u(19)'><< Anterior</a><a href='u(11)'>11</a>"));
		assertTrue(ultima.endsWith("<a href='u(19)'>19</a>20"));
	}

	@Test
	public void llaveDeAcceso() {
		// md5 de "portal.cl" + "ana" + "76086420-5" + "ONEOFF", calculado con md5sum
		assertEquals("29fc5a7c3f1b66ccf5e39a1720a29c90", KeyAccessDomain.generateKeyAccess("portal.cl", "ana", "76086420-5"));
	}

	@Test
	public void memoriaGuardaListaYMapaBajoUnaLlave() {
		MemoryDataBase memoria = new MemoryDataBase();
		HashMap<String, Object> mapa = new HashMap<String, Object>();
		ArrayList<HashMap<String, Object>> lista = new ArrayList<HashMap<String, Object>>();
		// One key holds a map and a list side by side without either replacing the other, and
		// removeAll clears both.
		memoria.add("k", mapa);
		memoria.add("k", lista);
		assertSame(mapa, memoria.getHashMap("k"));
		assertSame(lista, memoria.getListHashMap("k"));
		memoria.removeAll();
		assertNull(memoria.get("k"));
		assertNull(memoria.getList("k"));
	}
}
