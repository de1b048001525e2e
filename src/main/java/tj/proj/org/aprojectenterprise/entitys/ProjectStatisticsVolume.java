/*
 * Holds, for one concrete grade, the produced volume next to the signed-for and checked volumes.
 * Each value is set and read on its own.
 */
package tj.proj.org.aprojectenterprise.entitys;

public class ProjectStatisticsVolume {
	
	private String Id;//id
	
	private String ProductName;//标号
	
	/**
	 * The produced, signed and checked volumes are three independent doubles. Any difference
	 * between them, for example 10.0 produced against 9.5 signed, is left for the caller to show.
	 */
	private double Number;//砼生产方量
	
	private double SignVolume;//签收方量
	
	private double CheckVolume;//核对方量
	
	
	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public double getNumber() {
		return Number;
	}

	public void setNumber(double number) {
		Number = number;
	}

	public double getSignVolume() {
		return SignVolume;
	}

	public void setSignVolume(double signVolume) {
		SignVolume = signVolume;
	}

	public double getCheckVolume() {
		return CheckVolume;
	}

	public void setCheckVolume(double checkVolume) {
		CheckVolume = checkVolume;
	}
}
