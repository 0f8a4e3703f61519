/*
 * Converts between the wire form of a protocol package and PackageObj. The layout is a header
 * byte, a little-endian int length counting the whole package, message ID, token, session ID, a
 * parameter byte, serial, main class byte, sub class, return code, the content, a two-byte
 * checksum and an end byte, so a package is 25 bytes plus its content. A parameter byte of 0x01
 * runs the content through SecureCipher with the shared key: encrypt in encode, decrypt in parse.
 */
package com.taldevan.jctx.mobile_core.packages;

import com.taldevan.jctx.mobile_core.utils.Checksum;
import com.taldevan.jctx.mobile_core.utils.SecureCipher;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 
 * @ClassName: PackageCodec
 * @Description: 协议包的编解码类
 */
public class PackageCodec {

    /**
     * Key handed to a new SecureCipher on each encrypted parse or encode; it must be set before
     * the first package with parameter byte 0x01 passes through.
     */
    public static String key;

    /**
     * 
     * @Title: 字符数组转换为对象
     * @Description: 将协议包数据转为协议对象
     * @param original
     */
    public static PackageObj parse(ArrayList<Byte> original) throws UnsupportedEncodingException, InvalidKeyException,
        NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        PackageObj packageObj = new PackageObj();
        packageObj.setHeader((byte) 0xff);
        // The length is read before it is checked, so a list shorter than five bytes fails in
        // ArrayList.get with the same IndexOutOfBoundsException type.
        int packageLength =
            bytesToInt(original.get(1).byteValue(), original.get(2).byteValue(), original.get(3).byteValue(), original
                .get(4).byteValue());
        // A length of at least 25 makes len - 3 at least 22, so passing this check guarantees
        // indices 1 to 21 exist and the content loop, which reads up to index len - 4, stays in
        // bounds; the checksum and end byte need not be present.
        if (packageLength < 25 || packageLength - 3 > original.size()) {
            throw new IndexOutOfBoundsException("package length " + packageLength + " out of range, size "
                + original.size());
        }
        packageObj.setPackageLength(packageLength);

        packageObj.setMessageID(bytesToShort(original.get(5).byteValue(), original.get(6).byteValue()));
        packageObj.setToken(bytesToInt(original.get(7).byteValue(), original.get(8).byteValue(),
            original.get(9).byteValue(), original.get(10).byteValue()));
        packageObj.setSessionID(bytesToInt(original.get(11).byteValue(), original.get(12).byteValue(),
            original.get(13).byteValue(), original.get(14).byteValue()));
        packageObj.setMessageParam(original.get(15).byteValue());
        packageObj.setMessageSerial(bytesToShort(original.get(16).byteValue(), original.get(17).byteValue()));
        packageObj.setMainClassNumber(original.get(18).byteValue());
        packageObj.setSubClassNumber(bytesToShort(original.get(19).byteValue(), original.get(20).byteValue()));
        packageObj.setReturnCode(original.get(21).byteValue());
        // Content runs from index 22 to len - 4: a length of 30 gives 5 bytes at indices 22 to 26
        // and needs at least 27 list entries.
        byte[] content = new byte[packageObj.getPackageLength() - 25];
        for (int i = 22; i < packageObj.getPackageLength() - 3; i++) {
            content[i - 22] = original.get(i);
        }

        // Encrypted content is decrypted and stored; plain content is stored only when non-empty,
        // so a plain 25-byte package leaves content null.
        if (packageObj.getMessageParam() == 0x01) {
            SecureCipher cipher = new SecureCipher(key);
            content = cipher.decrypt(content);
            packageObj.setContent(content);
        }
        else if (packageObj.getPackageLength() > 25) {
            packageObj.setContent(content);
        }
        // The received checksum and end bytes are not read; these fields get the same values the
        // constructor gives.
        packageObj.setCrc((short) 0);
        packageObj.setEnd((byte) 0xee);

        return packageObj;
    }

    /**
     * 
     * @Title: bytesToShort
     * @Description: 双字节转整型
     * @param b1
     * @param b2
     * @return
     */
    public static short bytesToShort(byte b1, byte b2) {
        byte[] bytes = {
                b1, b2
        };
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        // Little-endian: b1 is the low byte, so (0x34, 0x12) gives 0x1234 = 4660, and (0xFF, 0xFF)
        // gives -1 because the result is signed.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return buffer.getShort();
    }

    /**
     * 
     * @Title: bytesToInt
     * @Description: 四字节转整型
     * @param b4
     * @param b3
     * @param b2
     * @param b1
     * @return
     */
    public static int bytesToInt(byte b4, byte b3, byte b2, byte b1) {
        byte[] bytes = {
                b4, b3, b2, b1
        };
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        // Little-endian again, so the first argument b4 is the lowest byte: (0x1E, 0, 0, 0) gives
        // 30.
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        return buffer.getInt();
    }

    /**
     * 
     * @Title: encode
     * @Description: 编码协议包为字符数组
     * @param original
     */
    public static byte[] encode(PackageObj original) throws UnsupportedEncodingException, InvalidKeyException,
        NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        SecureCipher cipher = null;
        byte[] encryptedContent = null;
        if (original.getMessageParam() == 0x01) {
            cipher = new SecureCipher(key);
            encryptedContent = cipher.encrypt(original.getContent());
            // The object's package length is overwritten from the cipher output size, so any
            // earlier value is ignored.
            original.setPackageLength(25 + encryptedContent.length);
        }
        else {

            // Plain content is read with .length here and copied below, so it must be set before
            // calling encode; an empty array gives a 25-byte package.
            original.setPackageLength(25 + original.getContent().length);
        }

        byte[] encodingBytes = new byte[original.getPackageLength()];

        int startPosition = 0;
        int endPosition = 0;

        encodingBytes[startPosition] = original.getHeader();
        ByteBuffer lengthBuffer = ByteBuffer.allocate(4);
        lengthBuffer.order(ByteOrder.LITTLE_ENDIAN);
        lengthBuffer.putInt(original.getPackageLength());
        byte[] lenBytes = lengthBuffer.array();
        startPosition++;
        // endPosition tracks the index just past the last written field: 5 after the length, 7
        // after message ID, 11 after token, 15 after session ID.
        endPosition = lenBytes.length + 1;
        System.arraycopy(lenBytes, 0, encodingBytes, 1, 4);

        ByteBuffer messageIDBuffer = ByteBuffer.allocate(2);
        messageIDBuffer.order(ByteOrder.LITTLE_ENDIAN);
        messageIDBuffer.putShort(original.getMessageID());
        byte[] messageIDBytes = messageIDBuffer.array();
        startPosition = endPosition;
        endPosition = startPosition + messageIDBytes.length;
        System.arraycopy(messageIDBytes, 0, encodingBytes, startPosition, 2);

        ByteBuffer tokenBuffer = ByteBuffer.allocate(4);
        tokenBuffer.order(ByteOrder.LITTLE_ENDIAN);
        tokenBuffer.putInt(original.getToken());
        byte[] tokenBytes = tokenBuffer.array();
        startPosition = endPosition;
        endPosition = startPosition + tokenBytes.length;
        System.arraycopy(tokenBytes, 0, encodingBytes, startPosition, 4);

        ByteBuffer sessionIDBuffer = ByteBuffer.allocate(4);
        sessionIDBuffer.order(ByteOrder.LITTLE_ENDIAN);
        sessionIDBuffer.putInt(original.getSessionID());
        byte[] sessionIDBytes = sessionIDBuffer.array();
        startPosition = endPosition;
        endPosition = startPosition + sessionIDBytes.length;
        System.arraycopy(sessionIDBytes, 0, encodingBytes, startPosition, 4);

        // Single-byte fields go at endPosition and the next multi-byte field starts one past it:
        // parameter at 15, serial at 16-17, main class at 18, sub class at 19-20, return code at
        // 21, content from 22.
        encodingBytes[endPosition] = original.getMessageParam();
        ByteBuffer messageSerialBuffer = ByteBuffer.allocate(2);
        messageSerialBuffer.order(ByteOrder.LITTLE_ENDIAN);
        messageSerialBuffer.putShort(original.getMessageSerial());
        byte[] messageSerialBytes = messageSerialBuffer.array();
        startPosition = endPosition + 1;
        endPosition = startPosition + messageSerialBytes.length;
        System.arraycopy(messageSerialBytes, 0, encodingBytes, startPosition, 2);

        encodingBytes[endPosition] = original.getMainClassNumber();
        ByteBuffer subClassNumberBuffer = ByteBuffer.allocate(2);
        subClassNumberBuffer.order(ByteOrder.LITTLE_ENDIAN);
        subClassNumberBuffer.putShort(original.getSubClassNumber());
        byte[] subClassNumberBytes = subClassNumberBuffer.array();
        startPosition = endPosition + 1;
        endPosition = startPosition + subClassNumberBytes.length;
        System.arraycopy(subClassNumberBytes, 0, encodingBytes, startPosition, 2);

        encodingBytes[endPosition] = original.getReturnCode();
        startPosition = endPosition + 1;

        if (original.getMessageParam() == 0x01) {

            System.arraycopy(encryptedContent, 0, encodingBytes, startPosition, encryptedContent.length);
            endPosition = encryptedContent.length + startPosition;
        }
        else {
            System.arraycopy(original.getContent(), 0, encodingBytes, startPosition, original.getContent().length);
            endPosition = original.getContent().length + startPosition;
        }

        // The checksum covers index 5 through the last content byte, leaving out the header and
        // length field; with 3 content bytes that is 20 bytes, indices 5 to 24.
        byte[] checkedBytes = new byte[endPosition - 5];
        System.arraycopy(encodingBytes, 5, checkedBytes, 0, checkedBytes.length);

        int crcValue = Checksum.calculate(checkedBytes, 0, checkedBytes.length);
        ByteBuffer crcBuffer = ByteBuffer.allocate(2);
        crcBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // Only the low 16 bits of the checksum result are kept, stored little-endian right after
        // the content.
        crcBuffer.putShort((short) crcValue);
        byte[] crcBytes = crcBuffer.array();
        startPosition = endPosition;
        endPosition = startPosition + crcBytes.length;
        System.arraycopy(crcBytes, 0, encodingBytes, startPosition, 2);

        // endPosition is now len - 1, so the end byte fills the last slot: index 27 for a 28-byte
        // package.
        encodingBytes[endPosition] = original.getEnd();

        return encodingBytes;
    }
}
