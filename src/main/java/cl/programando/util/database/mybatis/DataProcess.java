/*
 * Is itself a raw HashMap holding a DataResponse under "response", a single value under "value"
 * and a list under "valueList". The typed getters and setters read and write those entries by
 * name, and each constructor seeds a fresh DataResponse.
 */
package cl.programando.util.database.mybatis;

import java.util.HashMap;
import java.util.List;

public class DataProcess<T> extends HashMap {
	private static final long serialVersionUID = 1192172142166950305L;

	public DataProcess(T objectInfo) {
		this.put("response", new DataResponse());
		this.put("value", objectInfo);
	}

	public DataProcess(List<T> objectInfo) {
		this.put("response", new DataResponse());
		this.put("valueList", objectInfo);
	}

	/**
	 * Here "value" holds a control object of any type. getValue's cast to T is unchecked, so a
	 * mismatch surfaces only where the caller uses the result.
	 */
	public DataProcess(Object objectControl, List<T> objectInfo) {
		this.put("response", new DataResponse());
		this.put("value", objectControl);
		this.put("valueList", objectInfo);
	}

	public DataResponse getResponse() {
		return (DataResponse)this.get("response");
	}

	public void setResponse(DataResponse response) {
		this.put("response", response);
	}

	public T getValue() {
		return (T)this.get("value");
	}

	@SuppressWarnings("unchecked")
	public List<T> getValueList() {
		return (List<T>)this.get("valueList");
	}

	public void setValue(T value) {
		this.put("value", value);
	}

	/**
	 * This overload writes "valueList", not "value".
	 */
	public void setValue(List<T> value) {
		this.put("valueList", value);
	}
}
