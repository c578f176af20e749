package model;

/** Header of one entry in an encrypted zip: its raw header bytes, DOS time stamp and DOS attributes. */
public final class EncryptedFileHeader {
    public byte[] headerBytes;
    /** DOS date/time: year-1980, month, day, hour, minute, seconds/2 packed in bit fields. */
    public int lastModifiedTime;
    public byte[] externalAttributes;
}
