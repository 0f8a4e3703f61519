package com.taldevan.jctx.mobile_core.utils;

/**
 * 
 * @ClassName: Checksum
 * @Description: 协议包校验码 (CRC-16/CCITT-FALSE: poly 0x1021, init 0xFFFF)
 */
public class Checksum {

    /**
     * @Title: calculate
     * @Description: 计算 data[offset, offset + length) 的校验码
     * @return the 16-bit checksum in the low bits of an int
     */
    public static int calculate(byte[] data, int offset, int length) {
        int crc = 0xFFFF;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
