/*
 * Opens the owner NetComponent's TCP socket on a worker thread, stores the socket and its streams
 * in the owner's fields, posts a what = 2 message carrying a ConnectionInfo, then starts a
 * ReceiveTask thread. An already open socket makes it only log; a failure closes the connection
 * and goes to notifyError.
 */
package com.taldevan.jctx.mobile_core.net;

import android.os.Message;

import com.taldevan.jctx.mobile_core.utils.Logger;
import com.taldevan.jctx.mobile_core.utils.MessageHandlerHolder;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * 连接服务器的任务：建立TCP连接后启动接收线程
 */
class ConnectTask implements Runnable
{
	/**提供一个对底层类的引用*/
	final NetComponent owner;
	final String host;
	final int port;
	ConnectTask(NetComponent owner, String host, int port)
	{
		this.owner = owner;
		this.host = host;
		this.port = port;
	}

	@Override
	public void run()
	{
		try
		{
			// A null or closed socket starts a new connection; a socket that is open, even one
			// still connecting from an earlier task, is left alone.
			if (this.owner.socket == null || this.owner.socket.isClosed())
			{
				this.owner.socket = new Socket();
				synchronized (this.owner.socket)
				{
					// 创建网络连接对象
					InetSocketAddress socketAddress = new InetSocketAddress(host, port);

					// 建立Socket连接
					owner.socket.connect(socketAddress, 10 * 1000);

					// 获取输入输出流
					this.owner.inputStream = owner.socket.getInputStream();
					this.owner.outputStream = owner.socket.getOutputStream();

					String localIp = ((InetSocketAddress) this.owner.socket.getLocalSocketAddress()).getHostName();
					int localPort = ((InetSocketAddress) this.owner.socket.getLocalSocketAddress()).getPort();

					Message message = MessageHandlerHolder.handler.obtainMessage();
					message.what = 2;
					message.obj = new ConnectionInfo(this.owner, this.owner.socket, host, port, localIp, localPort);
					MessageHandlerHolder.handler.sendMessage(message);

					Logger.info("NetComponent", String.format("成功连接服务端,远程IP:%s,远程端口号:%d,本地IP:%s,本地端口号:%d", host, port, localIp, localPort));
				}
				
				// owner.receiveThread is assigned before start because ReceiveTask's loop tests
				// that field's interrupt flag; the streams it reads are already set at this point.
				owner.receiveThread = new Thread(new ReceiveTask(owner));
				owner.receiveThread.start();
			}
			else
			{
				Logger.info("NetComponent", String.format("当前已经连接到服务器"));
			}
		}
		catch (UnknownHostException ex)
		{
			// closeConnection interrupts the threads and closes the socket created above before
			// the error is posted.
			owner.closeConnection();
			owner.notifyError(ex);
			ex.printStackTrace();
		}
		catch (IOException ex)
		{
			// 连接失败，通知主程序
			owner.closeConnection();
			owner.notifyError(ex);
			ex.printStackTrace();
		}
	}

}
