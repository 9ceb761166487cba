// Stand-in for the ByteConverter library: converts between hex strings and bytes.
package anywheresoftware.b4a.agraham.byteconverter;

public class ByteConverter {
    private boolean littleEndian;

    /** The byte order of multi-byte number conversions; hex to bytes keeps the text's order either way. */
    public void setLittleEndian(boolean littleEndian) {
        this.littleEndian = littleEndian;
    }

    /** Each pair of hex digits becomes one byte; a non-hex pair or an odd length throws. */
    public byte[] HexToBytes(String hex) {
        if (hex.length() % 2 != 0)
            throw new IllegalArgumentException("Hex string has an odd length: " + hex.length());
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0)
                throw new NumberFormatException("Not a hex byte: " + hex.substring(2 * i, 2 * i + 2));
            bytes[i] = (byte) (high * 16 + low);
        }
        return bytes;
    }
}
