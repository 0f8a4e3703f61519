package com.taldevan.jctx.mobile_core.net;

import android.os.Message;

import com.taldevan.jctx.mobile_core.packages.ReceivedData;
import com.taldevan.jctx.mobile_core.utils.Logger;
import com.taldevan.jctx.mobile_core.utils.MessageHandlerHolder;

import java.io.EOFException;
import java.io.IOException;

/**
 * 接收数据的任务：循环读取输入流并将收到的数据通知主程序
 */
class ReceiveTask implements Runnable
{

	/**提供一个对底层类的引用*/
	final NetComponent owner;
	
	/** 最近一次接收到的数据 */
	private ReceivedData packet;

	ReceiveTask(NetComponent owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		try
		{

			int count = 0;

			// 接收线程未被中断时持续接收
			while (!owner.receiveThread.isInterrupted())
			{
				// 读取接收到的数据长度
				count = owner.inputStream.available();
				// 创建存放接收数据的对象
				packet = new ReceivedData();

				// 读取接收到的数据: read blocks until data arrives and returns -1 once the server
				// closes the connection, which is reported like a read failure.
				packet.bytes = new byte[Math.max(count, 4096)];
				// read may return fewer bytes than the array holds; readCount records how many are valid.
				packet.readCount = owner.inputStream.read(this.packet.bytes);
				if (packet.readCount < 0)
				{
					throw new EOFException("服务端已关闭连接");
				}
				Logger.info("NetComponent", "接收到数据！");
				// 发送收到的数据通知主程序
				if (packet.readCount > 0)
				{
					// A new ReceivedData is made per read, so the handler may hold on to the
					// posted one.
					Message message = MessageHandlerHolder.handler.obtainMessage();
					message.what = 10;
					message.obj = this.packet;
					MessageHandlerHolder.handler.sendMessage(message);
				}
			}
		}
		catch (IOException ex)
		{
			// closeConnection interrupts this thread before it closes the socket: a close the app
			// asked for (disconnect, reconnect) is no network error.
			if (Thread.currentThread().isInterrupted())
			{
				return;
			}
			Logger.info("NetComponent", "网络断开，接收数据失败！");
			ex.printStackTrace();
			// A read failure closes the connection and reports it as what = 1, like a connect
			// failure.
			owner.closeConnection();
			owner.notifyError(ex);
		}
	}

}
