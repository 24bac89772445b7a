package com.callenix.mobile.android.app.bank.homecircle.dataobjects;

import java.io.Serializable;

/**
 * This class represents the broker information for the application of a moving advisor
 */
public class HomeEventBrokerDO implements Serializable {
	private static final long serialVersionUID = -3084593576296500224L;
	/**
	 * Every field starts as an empty string, so a getter returns "" rather than null unless a
	 * setter was passed null. Setters store the value as given, without trimming or checks.
	 */
	private String brokerName = "";
	private String brokerOID = "";
	private String serviceName = "";
	private String agentFirstName = "";
	private String agentLastName = "";
	private String agentPhone = "";
	private String agentEmail = "";
	/**
	 * Kept separately from brokerOID and serviceName; nothing here ties a status to a particular
	 * service.
	 */
	private String serviceStatus = "";
	/**
	 * Held as text; nothing in this class parses, formats or totals it as a number.
	 */
	private String cashBackAmount = "";

	/**
	 * @return the serviceStatus
	 */
	public String getServiceStatus() {
		return serviceStatus;
	}

	/**
	 * @param _service_status the serviceStatus to set
	 */
	public void setServiceStatus(String _service_status) {
		this.serviceStatus = _service_status;
	}

	/**
	 * @return the brokerName
	 */
	public String getBrokerName() {
		return brokerName;
	}

	/**
	 * @param arg the brokerName to set
	 */
	public void setBrokerName(String arg) {
		this.brokerName = arg;
	}

	/**
	 * @return the brokerOID
	 */
	public String getBrokerOID() {
		return brokerOID;
	}

	/**
	 * @param arg the brokerOID to set
	 */
	public void setBrokerOID(String arg) {
		this.brokerOID = arg;
	}

	/**
	 * @return the serviceName
	 */
	public String getServiceName() {
		return serviceName;
	}

	/**
	 * @param arg the serviceName to set
	 */
	public void setServiceName(String arg) {
		this.serviceName = arg;
	}

	/**
	 * @return the agentFirstName
	 */
	public String getAgentFirstName() {
		return agentFirstName;
	}

	/**
	 * @param arg the agentFirstName to set
	 */
	public void setAgentFirstName(String arg) {
		this.agentFirstName = arg;
	}

	/**
	 * @return the agentLastName
	 */
	public String getAgentLastName() {
		return agentLastName;
	}

	/**
	 * @param arg the agentLastName to set
	 */
	public void setAgentLastName(String arg) {
		this.agentLastName = arg;
	}

	/**
	 * @return the agentPhone
	 */
	public String getAgentPhone() {
		return agentPhone;
	}

	/**
	 * @param arg the agentPhone to set
	 */
	public void setAgentPhone(String arg) {
		this.agentPhone = arg;
	}

	/**
	 * @return the agentEmail
	 */
	public String getAgentEmail() {
		return agentEmail;
	}

	/**
	 * @param arg the agentEmail to set
	 */
	public void setAgentEmail(String arg) {
		this.agentEmail = arg;
	}

	/**
	 * @return the cashBackAmount
	 */
	public String getCashBackAmount() {
		return cashBackAmount;
	}

	/**
	 * @param arg the cashBackAmount to set
	 */
	public void setCashBackAmount(String arg) {
		this.cashBackAmount = arg;
	}

}
