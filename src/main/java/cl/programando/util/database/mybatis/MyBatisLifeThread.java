/*
 * Keep-alive loop that runs the probe query through the given MyBatisBase every two minutes and
 * logs the result, tagged with dominio and servicio. Query failures never stop it, because
 * selectOne returns null instead of throwing; only an interrupt ends the loop.
 */
package cl.programando.util.database.mybatis;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class MyBatisLifeThread implements Runnable {

	private String dominio;
	private String servicio;
	private MyBatisBase sql;
	private static Logger logger = Logger.getLogger(MyBatisLifeThread.class);

	public MyBatisLifeThread(String dominio, String servicio, MyBatisBase myBatisConfig) {

		this.sql = myBatisConfig;
		this.dominio = dominio;
		this.servicio = servicio;
	}

	@Override
	public void run() {
		
		logger.info("Se inicial el Thread LifeSQL para el dominio "+dominio+" servicio "+servicio);
		while (true) {

			try {

				logger.info("Verficiando SQL para el dominio " + dominio+ " servicio "+servicio);
				HashMap<String, Object> testMap = sql.selectOne("1 as retorno", "DUAL", "1=1", false);
				logger.info("DOMINIO "+dominio+ "SERVICIO " + servicio + " RETORNO TEST SQL : "+testMap);
				// 120000 ms is two minutes; an interrupt during this sleep is the only exit.
				Thread.sleep(120000);
				
			} catch (InterruptedException e) {
				// la interrupcion detiene el hilo
				logger.error("ERRRO THREAD LIFESQL:", e);
				// Restores the interrupt flag before returning so the thread's owner can still see
				// it.
				Thread.currentThread().interrupt();
				return;
			}
		}

	}

}
