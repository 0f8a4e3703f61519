package com.taldevan.jctx.mobile_core.packages;

/**
 * 
 * @ClassName: ReceivedData
 * @Description: 一次接收到的数据及实际读取的字节数
 */
public class ReceivedData {
    /**
     * Number of valid bytes in bytes; may be less than bytes.length.
     */
    public int readCount;

    public byte[] bytes;
}
