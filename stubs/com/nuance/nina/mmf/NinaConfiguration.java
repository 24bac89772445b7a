// Stand-in for the Nuance NINA MMF NinaConfiguration: where and as whom to connect to the NINA gateway.
package com.nuance.nina.mmf;

public class NinaConfiguration {
	private String gatewayHost;
	private int gatewayPort;
	private boolean gatewaySslEnabled;
	private boolean gatewayValidateSslCertificate;
	private String adkApplicationName;
	private String gatewayApplicationId;
	private byte[] gatewayApplicationKey;
	private LogLevel cloudLogLevel;
	private final EndpointingValues interpretationEndpointingValues = new EndpointingValues();

	public void setGatewayAddress(String host, int port) {
		this.gatewayHost = host;
		this.gatewayPort = port;
	}

	public void setGatewaySslEnabled(boolean enabled) {
		this.gatewaySslEnabled = enabled;
	}

	public void setGatewayValidateSslCertificate(boolean validate) {
		this.gatewayValidateSslCertificate = validate;
	}

	public void setAdkApplicationName(String name) {
		this.adkApplicationName = name;
	}

	public void setGatewayApplicationId(String id) {
		this.gatewayApplicationId = id;
	}

	public void setGatewayApplicationKey(byte[] key) {
		this.gatewayApplicationKey = key;
	}

	public void setCloudLogLevel(LogLevel level) {
		this.cloudLogLevel = level;
	}

	public EndpointingValues getInterpretationEndpointingValues() {
		return interpretationEndpointingValues;
	}

	/** True once a gateway host has been set. */
	public boolean hasGateway() {
		return gatewayHost != null && gatewayHost.length() > 0;
	}

	@Override
	public String toString() {
		return "NinaConfiguration{gateway=" + gatewayHost + ":" + gatewayPort + (gatewaySslEnabled ? " ssl" : "") + (gatewayValidateSslCertificate ? " validated" : "")
				+ ", application=" + adkApplicationName + ", id=" + gatewayApplicationId + ", key=" + (gatewayApplicationKey != null ? gatewayApplicationKey.length + " bytes" : "none")
				+ ", log=" + cloudLogLevel + "}";
	}
}
