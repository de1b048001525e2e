/*
 * Serializable record of one approval: record id, auditor name, whether it was agreed, the opinion
 * text and the date kept as an unparsed String. OrderDetail holds one of these in OrderApprovals,
 * and isIsAgree reads the IsAgree flag, which defaults to false.
 */
package tj.proj.org.aprojectenterprise.entitys;

import java.io.Serializable;

public class OrderApproval implements Serializable {

	// 审批记录编号
	private int Id;
	// 审批人
	private String Auditor;
	// 是否通过
	private boolean IsAgree;
	// 审批意见
	private String AuditOpinion;
	// 审批日期
	private String AuditDate;
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getAuditor() {
		return Auditor;
	}
	public void setAuditor(String auditor) {
		Auditor = auditor;
	}
	public boolean isIsAgree() {
		return IsAgree;
	}
	public void setIsAgree(boolean isAgree) {
		IsAgree = isAgree;
	}
	public String getAuditOpinion() {
		return AuditOpinion;
	}
	public void setAuditOpinion(String auditOpinion) {
		AuditOpinion = auditOpinion;
	}
	public String getAuditDate() {
		return AuditDate;
	}
	public void setAuditDate(String auditDate) {
		AuditDate = auditDate;
	}
	
}
