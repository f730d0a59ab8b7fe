/*
 * Holds connection settings: a primary server address and port, an alternative address and port,
 * the local address and the last password, each kept as given with no parsing or validation.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

public class ConnectionsModel implements IVO {

	private String serverIpAddress;
	/**
	 * An int port that starts at 0 until set; the setter accepts any int without checking the 0 to
	 * 65535 range.
	 */
	private int serverPort;
	private String alternativeServerIpAddress;
	private int alternativeServerPort;
	private String localIpAddress;
	/**
	 * Stored and returned as the same String passed to the setter.
	 */
	private String lastPassword;

	public String getLastPassword() {
        return lastPassword;
    }

    public void setLastPassword(String lastPassword) {
        this.lastPassword = lastPassword;
    }
    
    public String getServerIpAddress() {
        return serverIpAddress;
    }

    public void setServerIpAddress(String serverIpAddress) {
        this.serverIpAddress = serverIpAddress;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public String getAlternativeServerIpAddress() {
        return alternativeServerIpAddress;
    }

    public void setAlternativeServerIpAddress(String alternativeServerIpAddress) {
        this.alternativeServerIpAddress = alternativeServerIpAddress;
    }

    public int getAlternativeServerPort() {
        return alternativeServerPort;
    }

    public void setAlternativeServerPort(int alternativeServerPort) {
        this.alternativeServerPort = alternativeServerPort;
    }
    
    public String getLocalIpAddress() {
		return localIpAddress;
	}

	public void setLocalIpAddress(String localIpAddress) {
		this.localIpAddress = localIpAddress;
	}
    
    
}
