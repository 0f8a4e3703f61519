/*
 * Read-only holder of the socket with its remote and local address and port, built by ConnectTask
 * after a successful connect and sent as the obj of a what = 2 message.
 */
package com.taldevan.jctx.mobile_core.net;

import java.net.Socket;

/**
 * 连接成功后的连接信息：Socket、远程及本地地址和端口
 */
public class ConnectionInfo
{
	/**
	 * The owning NetComponent, reachable only inside this package since it has no getter.
	 */
	final NetComponent owner;

	public ConnectionInfo(
			NetComponent owner,
			Socket socket,
			String serverIp,
			int serverPort,
			String localIp,
			int localPort)
	{
		this.owner = owner;
		this.socket = socket;
		this.serverIp = serverIp;
		this.serverPort = serverPort;
		this.localIp = localIp;
		this.localPort = localPort;
	}

	/**
	 * @return socket
	 */
	public Socket getSocket()
	{
		return socket;
	}

	/**
	 * @return serverIp
	 */
	public String getServerIp()
	{
		return serverIp;
	}

	/**
	 * @return serverPort
	 */
	public int getServerPort()
	{
		return serverPort;
	}

	/**
	 * @return localIp
	 */
	public String getLocalIp()
	{
		return localIp;
	}

	/**
	 * @return localPort
	 */
	public int getLocalPort()
	{
		return localPort;
	}

	private Socket socket;
	private String serverIp;
	private int serverPort;
	private String localIp;
	private int localPort;

}
