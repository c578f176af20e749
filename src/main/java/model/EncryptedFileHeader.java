package model;

/** A zip entry's header as read from the archive: raw bytes, DOS modification time, attributes. */
public class EncryptedFileHeader {
    public byte[] headerBytes;
    /** DOS date/time: year-1980, month, day, hour, minute, seconds/2 packed in bit fields. */
    public int lastModifiedTime;
    /** The DOS attribute bytes; bit 0 of the first is read-only. */
    public byte[] externalAttributes;
}
