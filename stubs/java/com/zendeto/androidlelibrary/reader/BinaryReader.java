/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): reads the
 * binary answers of the server and of devices, and writes the binary records the app uploads.
 * Multi-byte numbers are little endian unless the method says otherwise. A string is written as
 * its UTF-8 byte count (7-bit groups, low group first, high bit set on all but the last byte)
 * followed by the bytes; null is written as an empty string. A double is 8 bytes IEEE 754. */
package com.zendeto.androidlelibrary.reader;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.nio.charset.StandardCharsets;

/**
 * Sequential reader over a byte array, and static writers to a ByteArrayOutputStream.
 */
public class BinaryReader implements Closeable {

    private final byte[] data;
    private int position;

    public BinaryReader(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    /** Number of bytes not read yet. */
    public int available() {
        return data.length - position;
    }

    /** The next byte (0-255), or -1 at the end. */
    public int read() {
        return position < data.length ? data[position++] & 0xFF : -1;
    }

    /** Fills buffer with the next bytes (fewer at the end); returns the number read, -1 at the end. */
    public int read(byte[] buffer) {
        if (position >= data.length) {
            return -1;
        }
        int count = Math.min(buffer.length, data.length - position);
        System.arraycopy(data, position, buffer, 0, count);
        position += count;
        return count;
    }

    /** Skips up to count bytes; returns the number skipped. */
    public int skip(int count) {
        int skipped = Math.max(0, Math.min(count, data.length - position));
        position += skipped;
        return skipped;
    }

    /** The next two bytes as an unsigned little-endian number (0-65535). */
    public int readWord() {
        return (int) readLittleEndian(2);
    }

    /** The next two bytes as a signed little-endian number; a lone last byte counts as the low byte. */
    public int readTwoByteShort() {
        return (short) readLittleEndian(2);
    }

    /** The next two bytes as a signed big-endian number; a lone last byte counts as the low byte. */
    public int readTwoByteShortBig() {
        return (short) readBigEndian(2);
    }

    /** The next byte as a signed number (-128 to 127). */
    public int readShort() {
        return (byte) read();
    }

    /** The next four bytes as a signed big-endian number. */
    public int readInt32BE() {
        return (int) readBigEndian(4);
    }

    /** The next count bytes as upper-case hex, e.g. a MAC address "AABBCCDDEEFF". */
    public String readHex(int count) {
        StringBuilder builder = new StringBuilder(count * 2);
        for (int i = 0; i < count && position < data.length; i++) {
            builder.append(String.format("%02X", data[position++] & 0xFF));
        }
        return builder.toString();
    }

    private long readLittleEndian(int count) {
        long value = 0;
        for (int i = 0; i < count && position < data.length; i++) {
            value |= (long) (data[position++] & 0xFF) << (8 * i);
        }
        return value;
    }

    private long readBigEndian(int count) {
        long value = 0;
        for (int i = 0; i < count && position < data.length; i++) {
            value = (value << 8) | (data[position++] & 0xFF);
        }
        return value;
    }

    /** Ends reading; later reads find no bytes. */
    @Override
    public void close() {
        position = data.length;
    }

    /** Writes the low 16 bits of value, little endian. */
    public static void writeUInt16(ByteArrayOutputStream out, int value) {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    /** Writes the low 32 bits of value, little endian. */
    public static void writeUInt32(ByteArrayOutputStream out, long value) {
        for (int i = 0; i < 4; i++) {
            out.write((int) (value >> (8 * i)) & 0xFF);
        }
    }

    /** Writes a double as 8 bytes IEEE 754, little endian. */
    public static void writeDouble(ByteArrayOutputStream out, double value) {
        long bits = Double.doubleToLongBits(value);
        for (int i = 0; i < 8; i++) {
            out.write((int) (bits >> (8 * i)) & 0xFF);
        }
    }

    /** Writes a string: its UTF-8 length (7-bit groups) then its bytes; null as "". */
    public static void writeString(ByteArrayOutputStream out, String value) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        int length = bytes.length;
        while (length >= 0x80) {
            out.write((length & 0x7F) | 0x80);
            length >>>= 7;
        }
        out.write(length);
        out.write(bytes, 0, bytes.length);
    }
}
