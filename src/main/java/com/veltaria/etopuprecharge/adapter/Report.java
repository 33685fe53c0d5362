/*
 * Holds a mobile number and an operator name as a mutable pair, with a constructor that sets both
 * and a getter and setter for each.
 */
package com.veltaria.etopuprecharge.adapter;

public class Report {
	
	private String mobileNumber, operatorName;
	
	public Report(String mobileNumber, String operatorName){
		
		this.mobileNumber = mobileNumber;
		this.operatorName = operatorName;
	}
	
	public String getMobileNumber() {
		return mobileNumber;
	}
public String getOperatorName(){
	return operatorName;
}
	
	public void setMobileNumber(String mobileNumber)
	{
		this.mobileNumber = mobileNumber;
	}
	
	public void setOperatorName(String operatorName)
	{
		this.operatorName = operatorName;
	}

}
