/*
 * Holds the fields of one protocol package with a getter and setter for each, and implements
 * Parcelable so it can be written to and rebuilt from an Android Parcel. PackageCodec fills one in
 * parse and reads one in encode; the Parcel constructor and writeToParcel handle the fields in one
 * fixed order.
 */
package com.taldevan.jctx.mobile_core.packages;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * @ClassName: PackageObj 表示一个协议包的实体类
 */
public class PackageObj implements Parcelable {
    private byte header;

    /**
     * Whole package size in bytes including header, checksum and end byte; encode recomputes it as
     * 25 plus the content size.
     */
    private int packageLength;

    private short messageID;

    private int token;

    private int sessionID;

    /**
     * Value 0x01 marks content that PackageCodec encrypts or decrypts; other values leave the
     * content as it is.
     */
    private byte messageParam;

    private short messageSerial;

    private byte mainClassNumber;

    private short subClassNumber;

    private byte returnCode;

    /**
     * Null until set; PackageCodec.encode needs it set, and parse leaves it null for a plain
     * package with no content.
     */
    private byte[] content;

    private short crc ;

    private byte end ;

    /**
     * Presets the fixed header and end bytes and a zero checksum; the other numeric fields start
     * at zero and content at null.
     */
    public PackageObj() {
        this.header = (byte) 0xff;
        this.crc = 0;
        this.end = (byte) 0xee;
    }

    public int getPackageLength() {
        return packageLength;
    }

    public short getMessageID() {
        return messageID;
    }

    public int getToken() {
        return token;
    }

    public int getSessionID() {
        return sessionID;
    }

    public short getMessageSerial() {
        return messageSerial;
    }

    public byte getMainClassNumber() {
        return mainClassNumber;
    }

    public short getSubClassNumber() {
        return subClassNumber;
    }

    public byte getReturnCode() {
        return returnCode;
    }

    public byte[] getContent() {
        return content;
    }

    public short getCrc() {
        return crc;
    }

    public byte getEnd() {
        return end;
    }

    public void setHeader(byte header) {
        this.header = header;
    }

    public void setPackageLength(int packageLength) {
        this.packageLength = packageLength;
    }

    public void setMessageID(short messageID) {
        this.messageID = messageID;
    }

    public void setToken(int token) {
        this.token = token;
    }

    public void setSessionID(int sessionID) {
        this.sessionID = sessionID;
    }

    public void setMessageSerial(short messageSerial) {
        this.messageSerial = messageSerial;
    }

    public void setMainClassNumber(byte mainClassNumber) {
        this.mainClassNumber = mainClassNumber;
    }

    public void setSubClassNumber(short subClassNumber) {
        this.subClassNumber = subClassNumber;
    }

    public void setReturnCode(byte returnCode) {
        this.returnCode = returnCode;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public void setCrc(short crc) {
        this.crc = crc;
    }

    public void setEnd(byte end) {
        this.end = end;
    }

    public byte getHeader() {
        return header;
    }

    /**
     * @return messageParam
     */
    public byte getMessageParam() {
        return messageParam;
    }

    /**
     * @param messageParam
     *            设置messageParam 为传入参数
     */
    public void setMessageParam(byte messageParam) {
        this.messageParam = messageParam;
    }

    /**
     * Android looks up a static field named CREATOR to rebuild Parcelable objects;
     * PackageObjCreator calls the Parcel constructor below.
     */
    public static final Parcelable.Creator<PackageObj> CREATOR = new PackageObjCreator();
    /**
     * Create a new instance of the Parcelable class, instantiating it from the given Parcel whose
     * data had previously been written by Parcelable.writeToParcel().
     */
    PackageObj(Parcel in) {
        this.header = in.readByte();
        this.packageLength = in.readInt();
        // Short fields are written as ints by writeToParcel, so they are read as ints and narrowed
        // back, keeping their value.
        this.messageID = (short) in.readInt();
        this.token = in.readInt();
        this.sessionID = in.readInt();
        this.messageParam = in.readByte();
        this.messageSerial = (short) in.readInt();
        this.mainClassNumber = in.readByte();
        this.subClassNumber = (short) in.readInt();
        this.returnCode = in.readByte();
        // The explicit count written before the array sizes the buffer that readByteArray fills;
        // it must match the length that writeByteArray stored.
        int contentLength = in.readInt();
        this.content = new byte[contentLength];
        in.readByteArray(this.content);
        this.crc = (short) in.readInt();
        this.end = in.readByte();
    }

    @Override
    public int describeContents() {
        // Zero: the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     * 
     * @param dest The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written. May be 0 or
     *            {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in PackageObj(Parcel) field by field, since
        // Parcel values carry no names.
        dest.writeByte(this.header);
        dest.writeInt(this.packageLength);
        dest.writeInt(this.messageID);
        dest.writeInt(this.token);
        dest.writeInt(this.sessionID);
        dest.writeByte(this.messageParam);
        dest.writeInt(this.messageSerial);
        dest.writeByte(this.mainClassNumber);
        dest.writeInt(this.subClassNumber);
        dest.writeByte(this.returnCode);

        // A null content is written as one zero byte, so after a round trip content is a
        // one-element array rather than null.
        if (this.content == null) {
            dest.writeInt(1);
            dest.writeByteArray(new byte[] {
                0
            });
        } else {
            dest.writeInt(this.content.length);
            dest.writeByteArray(this.content);
        }

        dest.writeInt(this.crc);
        dest.writeByte(this.end);
    }
}
