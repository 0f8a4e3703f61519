package com.taldevan.jctx.mobile_core.net;

import android.os.Message;

import com.taldevan.jctx.mobile_core.packages.ReceivedData;
import com.taldevan.jctx.mobile_core.utils.Logger;
import com.taldevan.jctx.mobile_core.utils.MessageHandlerHolder;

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
				// Polls available() until at least one byte is buffered, so the read below has
				// data to return.
				while (count == 0)
				{
					count = owner.inputStream.available();
				}
				// 创建存放接收数据的对象
				packet = new ReceivedData();

				// 读取接收到的数据
				packet.bytes = new byte[count];
				// read may return fewer than count bytes; readCount records how many are valid.
				packet.readCount = owner.inputStream.read(this.packet.bytes);
				Logger.log("NetComponent", "接收到数据！");
				// 发送收到的数据通知主程序
				if (packet.readCount > 0)
				{
					// A new ReceivedData is made per read, so the handler may hold on to the
					// posted one.
					Message fmsginfo = MessageHandlerHolder.handler.obtainMessage();
					fmsginfo.what = 10;
					fmsginfo.obj = this.packet;
					MessageHandlerHolder.handler.sendMessage(fmsginfo);
				}
			}
		}
		catch (IOException ex)
		{
			Logger.log("NetComponent", "网络断开，接收数据失败！");
			ex.printStackTrace();
			// A read failure closes the connection and reports it as what = 1, like a connect
			// failure.
			owner.closeConnection();
			owner.notifyError(ex);
		}
	}

}
