/*
 * Holds one HTML helper, whose image method returns an empty string.
 */
package cl.programando.util.document.html;

public class GenerateHtml {
	public String generateImg() {
		return "";
	}
}
