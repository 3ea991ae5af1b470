/*
 * Single shared holder for a SqlSessionFactory, built either from classpath resources
 * (initFromPackage) or from file system paths (init). Each init replaces any earlier factory. On
 * failure it prints the stack trace and returns false, leaving the previous factory, or null, in
 * place. getSqlSessionFactory returns null until an init succeeds.
 */
package cl.programando.util.database.mybatis;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Properties;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PropertiesLoaderUtils;

public class MyBatisConnection {

	private  SqlSessionFactory sqlMapper;

	private Reader reader;
	private static final MyBatisConnection instance = new MyBatisConnection();


	public static MyBatisConnection getInstance() {
		return instance;
	}

	/**
	 * Both names are resolved on the classpath: the XML through MyBatis Resources, the properties
	 * through Spring.
	 */
	public boolean initFromPackage(String fileNameXML ,String fileNameProperties) {
		try {
			this.reader = Resources.getResourceAsReader(fileNameXML);
			this.sqlMapper = new SqlSessionFactoryBuilder().build(this.reader, getDatabaseProperties(fileNameProperties));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Argument order is config XML first, then properties, the reverse of MyBatisBase.init.
	 */
	public boolean init(String configPath,String propertiesPath) {
		try {
			//entrega las propiedades para Mybatis desde la ruta indicada
			Properties properties = new Properties();
			try (FileInputStream inputProperties = new FileInputStream(propertiesPath)) {
				properties.load(inputProperties);
			}
			//entrega el archivo XML Mybatis desde la ruta indicada
			FileInputStream inputConfig = new FileInputStream(configPath);
			this.sqlMapper = new SqlSessionFactoryBuilder().build(inputConfig,properties);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}


	public SqlSessionFactory getSqlSessionFactory() {
		return this.sqlMapper;
	}

	/**
	 * Loads the named classpath properties through Spring's PropertiesLoaderUtils.
	 */
	private static Properties getDatabaseProperties(String fileName) {
		Resource resource = new ClassPathResource(fileName);
		Properties databaseProperties = null;
		try {
			databaseProperties = PropertiesLoaderUtils.loadProperties(resource);
		} catch (IOException e) {
			// sin propiedades initFromPackage responde false
			throw new UncheckedIOException(e);
		}
		return databaseProperties;
	}
}
