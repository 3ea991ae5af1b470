/*
 * Puts the given message in the model under "mensaje" and returns the "error_500" view name.
 */
package cl.programando.util.controller.businesscontroller;

import org.springframework.ui.ModelMap;

public class BaseAppController {
	
	public String error500(ModelMap modelo, String mensaje500){
		modelo.addAttribute("mensaje",mensaje500);
		return "error_500";
	}

}
