package com.taldevan.jctx.mobile_core.net;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.taldevan.jctx.mobile_core.utils.Logger;
import com.taldevan.jctx.mobile_core.utils.MessageHandlerHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络通信服务：负责TCP连接的建立、断开以及数据的收发
 */
public class NetComponent extends Service
{

	/** 连接线程对象 */
	private Thread connectThread;

	/** 接收线程对象 */
	Thread receiveThread;
	/** 输出流对象 */
	OutputStream outputStream;

	/** 输入流对象 */
	InputStream inputStream;

	/** Tcp连接 */
	Socket socket;

	/** 发送线程：写Socket不在主线程，发送与断开按到达顺序执行 */
	private final ExecutorService sendExecutor = Executors.newSingleThreadExecutor();

	@Override
	public IBinder onBind(Intent intent)
	{
		// Binding is not supported; the service is driven only through start commands.
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

	}

	/**
	 * 接收启动命令，根据Action连接服务器、断开连接或发送数据
	 * 
	 * @param intent
	 * @return
	 */

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		try
		{
			// Each start command carries one action and unknown actions are ignored. Any
			// exception, including one from a null intent or action, is printed and swallowed.
			if (intent.getAction().equals("INTENT_ACTION_CONNECT_SERVER"))
			{
				// The port falls back to 0 when the extra is absent.
				connect(intent.getStringExtra("BUNDLE_KEY_SERVER_IP"), intent.getIntExtra("BUNDLE_KEY_SERVER_PORT", 0));
			}
			else if (intent.getAction().equals("INTENT_ACTION_DISCONNECT"))
			{
				disconnect();
			}
			else if (intent.getAction().equals("INTENT_ACTION_SEND_MESSAGE"))
			{
				final byte[] data = intent.getByteArrayExtra("BUNDLE_KEY_MESSAGE_CONENT");
				sendExecutor.execute(new Runnable()
				{
					@Override
					public void run()
					{
						sendData(data);
					}
				});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 *<br>功能说明： 断开连接，并停止服务
	 * 
	 */

	private void disconnect()
	{
		// The close runs on the send thread after the data queued before it; the thread ends then.
		sendExecutor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				closeConnection();
			}
		});
		sendExecutor.shutdown();

		// The service stops; a later start command creates it again.
		this.stopSelf();
	}

	/**
	 *<br>功能说明： 通知主程序发生网络错误
	 * 
	 * @param e
	 */
	void notifyError(Exception e)
	{
		// socket连接错误
		Message message = MessageHandlerHolder.handler.obtainMessage();
		// what = 1 marks a network error, with the exception as obj.
		message.what = 1;
		message.obj = e;
		MessageHandlerHolder.handler.sendMessage(message);
	}

	/**
	 *<br>功能说明： 连接
	 *<br>&nbsp;&nbsp;&nbsp;&nbsp;新建连接线程，并启动该线程；
	 *<br>参数说明： 
	 *<br>&nbsp;&nbsp;变量名：serverIp			   变量类型：String			   变量描述：服务器地址
	 *<br>&nbsp;&nbsp;变量名：serverPort		   变量类型：int			   变量描述：服务器端口
	 */
	private void connect(String serverIp, int serverPort)
	{
		this.connectThread = new Thread(new ConnectTask(this, serverIp, serverPort));
		this.connectThread.start();
	}

	/**
	 *<br>功能说明： 发送数据
	 *<br>&nbsp;&nbsp;&nbsp;通过TCP通道发送数据
	 *<br>参数说明： 
	 *<br>&nbsp;&nbsp;变量名：data		变量类型：byte[]		变量描述：待发送的数据
	 * 
	 * @param data
	 */
	private void sendData(byte[] data)
	{
		// Data is dropped without notice when there is no open socket.
		if (this.socket == null || this.socket.isClosed())
		{
			return;
		}

		try
		{
			this.outputStream.write(data);
			this.outputStream.flush();

		}
		catch (IOException e)
		{
			Logger.info("NetComponent", "网络断开，发送数据失败！");
			e.printStackTrace();
			// On a write failure the connection is torn down before the error is reported.
			closeConnection();
			notifyError(e);
		}
	}

	/**
	 * 关闭连接：中断连接和接收线程，并关闭输入输出流和Socket
	 */
	final synchronized void closeConnection()
	{
		// Threads are interrupted first, even when the socket is already closed; the receive loop
		// checks its interrupt flag. The receive, connect and send threads may all close, one at
		// a time.
		if (this.receiveThread != null)
		{
			this.receiveThread.interrupt();
		}
		if (this.connectThread != null)
		{
			this.connectThread.interrupt();
		}

		// Returns early when already closed, so repeated calls only interrupt the threads again.
		if (this.socket == null || this.socket.isClosed())
		{
			return;
		}

		try
		{
			if (this.inputStream != null)
				inputStream.close();
			if (this.outputStream != null)
				outputStream.close();
			if (this.socket != null)
			{
				this.socket.close();
				// Clearing the field lets the next connect build a new socket.
				this.socket = null;
			}

		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}
}
