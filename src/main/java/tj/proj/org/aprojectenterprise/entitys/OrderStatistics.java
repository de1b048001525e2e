/*
 * Holder for one statistics row: Number and SendedVolume as doubles, a contract flag, salesman
 * name and project name. Nothing is derived here; isContract and setContract read and write
 * IsContract, which defaults to false.
 */
package tj.proj.org.aprojectenterprise.entitys;

public class OrderStatistics {

	private double Number;
	private double SendedVolume;
	private boolean IsContract;
	private String BSalesman;
	private String ProjectName;
	
	public String getProjectName() {
		return ProjectName;
	}

	public void setProjectName(String projectName) {
		ProjectName = projectName;
	}

	public String getBSalesman() {
		return BSalesman;
	}

	public void setBSalesman(String bSalesman) {
		BSalesman = bSalesman;
	}

	public double getNumber() {
		return Number;
	}

	public void setNumber(double number) {
		Number = number;
	}
	
	public double getSendedVolume() {
		return SendedVolume;
	}

	public void setSendedVolume(double sendedVolume) {
		SendedVolume = sendedVolume;
	}

	public boolean isContract() {
		return IsContract;
	}

	public void setContract(boolean isContract) {
		IsContract = isContract;
	}
	
}
