/*
 * Key and value pair with a display name; only Key and Value carry @Expose, so a Gson built with
 * excludeFieldsWithoutExposeAnnotation skips Name.
 */
package tj.proj.org.aprojectenterprise.entitys;

import com.google.gson.annotations.Expose;

public class OrderExtraField {

	@Expose
	// 项目编号
	private int Key;
	@Expose
	// 项目内容
	private String Value;
	// 项目名称
	private String Name;
	
	public OrderExtraField() {
		
	}
	
	/**
	 * Arguments come as key, name, value, unlike the field order; swapping name and value still
	 * compiles, since both are Strings.
	 */
	public OrderExtraField(int key, String name, String value) {
		super();
		this.Key = key;
		this.Value = value;
		this.Name = name;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

	public int getKey() {
		return Key;
	}

	public void setKey(int key) {
		Key = key;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}
	
	
}
