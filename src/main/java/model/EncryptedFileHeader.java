package model;

/**
 * The header of one entry of an encrypted (zip) archive: the raw header bytes the decryptor
 * checks, and the entry's DOS modification time and external attributes restored on extraction.
 */
public class EncryptedFileHeader {
    public byte[] headerBytes;
    public int lastModifiedTime;
    public byte[] externalAttributes;
}
