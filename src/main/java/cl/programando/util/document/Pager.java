package cl.programando.util.document;

public class Pager {

	/**
	 * Genera la paginacion para los resultados
	 * @param total cantidad total de resultados
	 * @param limit numero de resultados por pagina
	 * @param offset numero de pagina
	 * @param url url para paginacion
	 * @return html con los enlaces de paginacion
	 */
	public static String paginacion(long total, long limit, long offset, String url) {

		long pages = 0;
		long current_page = offset;
		long first_page = 1;
		long last_page = 0;
		long resto;

		String page_nav = "";
		String page_last = "";
		String page_next = "";
		String page_first = "";
		String page_previous = "";

		// When total fits in one page, no links are built and the result is an empty string.
		if (total > limit) {
			resto = total % limit;
			if (resto == 0) {
				pages = total / limit;
			} else {
				// Ceiling division: total 25 with limit 10 gives resto 5 and pages 3.
				pages = ((total - resto) / limit) + 1;
			}
			// Se seleccan las paginas a mostrar
			if (pages > 10) {

				// Primera pagina
				if (offset == 1) {
					// The window shows at most ten links. Indices are 0-based and printed as i +
					// 1.
					first_page = 0;
					last_page = 10;
				} else {
					if ((current_page >= 5) && (current_page <= (pages - 5))) {
						first_page = current_page - 5;
						last_page = current_page + 5;
					} else {
						if (current_page < 5) {
							first_page = 0;
							// Near the start the window is padded to ten: current 3 gives
							// last_page 3 + 5 + 2 = 10.
							last_page = current_page + 5 + (5 - current_page);
						} else {
							// Near the end the window is shifted back to keep ten links: pages 20
							// and current 18 give first 10 and last 20, so links 11 to 20.
							first_page = current_page - 5 - ((current_page + 5) - pages);
							last_page = pages;
						}
					}
				}
			} else {
				first_page = 0;
				last_page = pages;
			}

			for (long i = first_page; i < last_page; ++i) {

				long pge = (i + 1);
				// The current page is written as plain text, not a link.
				if (offset == pge) {
					page_nav += "" + pge;
				} else {
					page_nav += "<a href='" + url + "(" + pge + ")'>" + pge + "</a>";
				}
			}

			// Offset 0 is treated as page 1 when building the next link.
			if (offset == 0) {
				current_page = 1;
			}

			if (current_page < pages) {
				page_next += "<a href='" + url + "(" + (current_page + 1) + ")'>Siguente >></a>";
			}

			if (offset > 1) {
				page_previous += "<a href='" + url + "(" + (current_page - 1) + ")'><< Anterior</a>";
			}

		}
		
		return page_first+page_previous+page_nav+page_next+page_last;
	}
}
