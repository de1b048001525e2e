/*
 * Gathers the production lines, the vehicle queue and one vehicle's id and status for a queue
 * screen. The lists and values are set and read independently.
 */
package tj.proj.org.aprojectenterprise.entitys;

import java.util.List;

public class QueueEntity {

	public int getVehicleId() {
		return VehicleId;
	}
	public void setVehicleId(int vehicleId) {
		VehicleId = vehicleId;
	}
	
	/**
	 * The accessor pair is named getProductionLine and setProductionLine but works on the
	 * ProductionLineList field.
	 */
	public List<CreationLine> getProductionLine() {
		return ProductionLineList;
	}
	public void setProductionLine(List<CreationLine> productionLine) {
		this.ProductionLineList = productionLine;
	}
	public List<QueueVehicle> getQueuesList() {
		return QueuesList;
	}
	public void setQueuesList(List<QueueVehicle> queuesList) {
		this.QueuesList = queuesList;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		this.Status = status;
	}
	
	/**
	 * Both lists stay null until they are set, so an empty queue needs a null check.
	 */
	private List<CreationLine> ProductionLineList;// 生产线
	
	private List<QueueVehicle> QueuesList;// 排队列表
	
	private int VehicleId;//车辆编号
	
	/**
	 * The status is a plain int, and nothing here limits it to the QueueVehicle status constants.
	 */
	private int Status;//车辆状态
}
