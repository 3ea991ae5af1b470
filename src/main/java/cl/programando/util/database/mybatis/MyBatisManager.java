/*
 * Wraps one MyBatis SqlSession per instance, opened from the shared MyBatisConnection by init(xml,
 * properties), which must run before any query or write except selectList(mapper). Queries return
 * the mapped result, and writes return true or false. While the commit flag is true, each write
 * commits at once through endTransaction, which also closes the session when the close flag is
 * set. Every method catches its exceptions, prints the stack trace and closes the session.
 */
package cl.programando.util.database.mybatis;

import java.util.HashMap;
import java.util.List;

import org.apache.ibatis.session.SqlSession;

public class MyBatisManager<T> {

	protected final MyBatisConnection sql;
	protected SqlSession sqlSession;
	/**
	 * When true, each insert, update and delete commits right away; when false, the caller must
	 * call endTransaction.
	 */
	private boolean commit=true;
	/**
	 * Decides whether endTransaction closes the session after committing.
	 */
	private boolean close=true;
	/**
	 * Kept so the private init can reopen a session with the same paths.
	 */
	private String xml,properties;
	
	public MyBatisManager(){
		this.sql = MyBatisConnection.getInstance();
	}
	
	public void init(String xml, String properties) {
		this.xml=xml;
		this.properties=properties;
		this.sql.init(xml, properties);
		sqlSession = this.sql.getSqlSessionFactory().openSession();
	}
	
	private void init() {
		this.sql.init(this.xml, this.properties);
		sqlSession = this.sql.getSqlSessionFactory().openSession();
	}
	
	public boolean isCommit() {
		return commit;
	}
	public void setCommit(boolean commit) {
		this.commit = commit;
	}
	/**
	 * The flag stays false after endTransaction, so later writes also wait for an explicit
	 * endTransaction.
	 */
	public void beginTransaction() {
		this.commit = false;
	}
	public boolean isClose() {
		return close;
	}
	public void setClose(boolean close) {
		this.close = close;
	}
	public SqlSession getSession() {
		return this.sqlSession;
	}



	public T select(String mapper, Object object) {
		try {
			return this.sqlSession.selectOne(mapper, object);
		} 
		catch (Exception e) {
			// A failed query closes the session and returns null, so null can mean either no row
			// or an error.
			e.printStackTrace();
			sqlSession.close();
			return null;
		}
	}

	public Object selectObject(String mapper, Object object) {
		try {
			return this.sqlSession.selectOne(mapper, object);
		} 
		catch (Exception e) {
			e.printStackTrace();
			sqlSession.close();
			return null;
		}
	}
	
	public T select(String mapper) {
		try {
			return this.sqlSession.selectOne(mapper);
		} 
		catch (Exception e) {
			e.printStackTrace();
			sqlSession.close();
			return null;
		}
	}
	
	public List<T> selectList(String mapper, Object object) {
		try {
			return this.sqlSession.selectList(mapper, object);
		} 
		catch (Exception e) {
			e.printStackTrace();
			sqlSession.close();
			return null;
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<T> selectList(String mapper) {
		try {
			// This is the only query that opens a session lazily, using the stored paths.
			if(sqlSession == null)
				this.init();
			return this.sqlSession.selectList(mapper);
		} 
		catch (Exception e) {
			e.printStackTrace();
			sqlSession.close();
			return null;
		}
	}
	
	public boolean insert(String mapper, T object) {
		try {
			this.sqlSession.insert(mapper, object);
			// Skipped while a transaction is open, leaving the write pending in the session.
			if(this.commit) {
				this.endTransaction();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			sqlSession.close();
			return false;
		}
	}
	
	public boolean insert(String mapper, HashMap<String, Object> object) {
		try {
			this.sqlSession.insert(mapper, object);
			if(this.commit) {
				this.endTransaction();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			sqlSession.close();
			return false;
		}
	}
	
	public boolean update(String mapper, T object) {
		try {
			this.sqlSession.update(mapper, object);
			if(this.commit) {
				this.endTransaction();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			sqlSession.close();
			return false;
		}
	}	
	
	public boolean update(String mapper, HashMap<String, Object> object) {
		try {
			this.sqlSession.update(mapper, object);
			if(this.commit) {
				this.endTransaction();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			sqlSession.close();
			return false;
		}
	}	
	
	public boolean delete(String mapper, T object) {
		try {
			this.sqlSession.delete(mapper, object);
			if(this.commit) {
				this.endTransaction();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			sqlSession.close();
			return false;
		}
	}
	
	/**
	 * Commits the pending writes, then closes the session only if close is true; a failed commit
	 * returns false and closes it anyway.
	 */
	public boolean endTransaction() {
		try {
			this.sqlSession.commit();
			if(this.close) {
				this.sqlSession.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			sqlSession.close();
			return false;
		}		
	}
}
