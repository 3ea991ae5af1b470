/*
 * Computes the modulo-11 check digit of a RUT given as a string of digits.
 */
package cl.programando.util.data;

public class UtilsForView {

	/**
	 * Genera el digito verificador de un rut dado
	 * 
	 * @param srut
	 * @return
	 */
	public String getDigitoVerificador(String srut){

		if((srut != null) && (!srut.equals(""))){

			String rut = srut.trim();

			// Weights run 2 to 7 from the rightmost digit and then repeat. For "12", the sum is
			// 2*2 + 1*3 = 7, and 11 - 7 gives "4".
			int m = 2;
			int s = 0;
			for (int i = rut.length() - 1; i >= 0; i--) {
				String c = String.valueOf(rut.charAt(i));
				// Any non-digit character throws NumberFormatException.
				s += (Integer.parseInt(c) * m);

				m++;
				if(m > 7){m = 2;}
			}

			String dig = String.valueOf(11 - s % 11);

			if (dig.equals("11")) {
				dig = "0";
			} else if (dig.equals("10")) {
				dig = "K";
			}

			return dig;
		}else{
			return null;			
		}
	}
}
