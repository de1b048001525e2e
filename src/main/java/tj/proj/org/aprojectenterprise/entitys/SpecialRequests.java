/*
 * Describes a special requirement option with an id, name, code and a mutex id. All four are plain
 * Strings.
 */
package tj.proj.org.aprojectenterprise.entitys;

public class SpecialRequests {
	private String Id;// id
	private String Name;// 名称
	private String Code;// 编码
	/**
	 * MutexId is only stored here; whatever excludes conflicting options has to read it elsewhere.
	 */
	private String MutexId;// 互斥id

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getMutexId() {
		return MutexId;
	}

	public void setMutexId(String mutexId) {
		MutexId = mutexId;
	}
}
