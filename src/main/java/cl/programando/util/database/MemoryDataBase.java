/*
 * Keeps lists and single values in one per-instance HashMap. The list methods store and read under
 * key + "list", and the single-value methods use key + "map", so one key can hold one of each.
 * Each getter adds the same suffix and casts what it finds. A value stored through add(String,
 * Object) that is not a HashMap fails with ClassCastException when read through getHashMap.
 */
package cl.programando.util.database;

import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class MemoryDataBase {
	
	protected static Logger logger = Logger.getLogger(MemoryDataBase.class);
	
	private HashMap<String, Object> thisMemory = new HashMap<String, Object>();

	public MemoryDataBase() {
		logger.info("Se inicializa la memoria...");
	}
	
	/**
	 * Storing again under the same key replaces the earlier list. This method and addListObject
	 * share the same "list" slot.
	 */
	public void add(String key, List<HashMap<String, Object>> datos){
		logger.info("Se guarda la lista "+key+" en memoria...");
		thisMemory.put(key + "list",datos);
	}
	public void addListObject(String key, List<Object> datos){
		logger.info("Se guarda la lista "+key+" en memoria...");
		thisMemory.put(key + "list",datos);
	}
	
	public void add(String key, HashMap<String, Object> datos){
		logger.info("Se guarda el map "+key+" en memoria...");
		thisMemory.put(key + "map", datos);
	}
	
	/**
	 * Java overload resolution sends HashMap arguments to the add above and everything else here.
	 * Both methods write the same "map" slot.
	 */
	public void add(String key, Object datos){
		logger.info("Se guarda el map "+key+" en memoria...");
		thisMemory.put(key + "map", datos);
	}
	
	/**
	 * A key that was never stored returns null, not an exception.
	 */
	public HashMap<String, Object> getHashMap(String key) {
		logger.info("Se recupera el map "+key+" de memoria...");
		return (HashMap<String, Object>) thisMemory.get(key + "map");
	}
	
	public Object get(String key) {
		logger.info("Se recupera el map "+key+" de memoria...");
		return thisMemory.get(key + "map");
	}
	
	@SuppressWarnings("unchecked")
	public List<HashMap<String, Object>> getListHashMap(String key) {
		logger.info("Se recupera el map "+key+" de memoria...");
		return (List<HashMap<String, Object>>) thisMemory.get(key + "list");
	}
	
	public List<Object> getList(String key) {
		logger.info("Se recupera el map "+key+" de memoria...");
		return (List<Object>) thisMemory.get(key + "list");
	}
	
	/**
	 * Clears both the "list" and the "map" entries for every key.
	 */
	public void removeAll() {
		logger.info("Se intenta eliminar la memoria...");
		logger.info("Antes de eliminar la memoria tiene "+thisMemory.size()+" elementos");
		thisMemory.clear();
		logger.info("Despues de eliminar la memoria tiene "+thisMemory.size()+" elementos");
	}
	
}
