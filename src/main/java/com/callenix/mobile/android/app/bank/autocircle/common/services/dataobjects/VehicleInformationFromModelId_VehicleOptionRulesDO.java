/*
 * Holds one option rule as an id, an opt value, an op string and an array of long operands. The
 * numeric fields start at zero and op starts null.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

public class VehicleInformationFromModelId_VehicleOptionRulesDO implements Serializable {
	 
	private static final long serialVersionUID = -8336098735501556347L;
	
	private long id = 0;
	private long opt = 0;
	private String op = null;
	/**
	 * Unlike the other fields, operand has no explicit initializer, so it is null until setOperand
	 * runs. getOperand returns the stored array itself rather than a copy.
	 */
	private long [] operand;
	
	public long getId(){
		return this.id;
	}
	public void setId(long id){
		 this.id = id;
	}
	public long getOpt(){
		return this.opt;
	}
	
	public void setOpt(long opt){
		this.opt = opt;
	}
	public String getOp(){
		return this.op;
	}
	public void setOp(String op){
		this.op = op;
	}
	
	public long [] getOperand(){
		return operand;
	}
	public void setOperand(long [] operand){
		this.operand= operand;
	}

}
