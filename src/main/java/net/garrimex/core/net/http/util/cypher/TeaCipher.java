/*
 * Encrypts and decrypts byte arrays with TEA, one 8-byte block at a time with no chaining between
 * blocks. Each block is packed into two little-endian ints, run through 32 rounds against the four
 * key words, and unpacked in the same byte order. A single shared instance comes from getInstance,
 * and setKey must fill the key before encrypt or decrypt is used. Encryption zero-pads the input,
 * and decryption strips every trailing zero byte.
 */
package net.garrimex.core.net.http.util.cypher;

import java.nio.charset.StandardCharsets;

// TEA block cipher: 64-bit blocks, 128-bit key, 32 rounds, little-endian word packing
public class TeaCipher {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile TeaCipher instance;
    private final int[] key = new int[4];

    private TeaCipher() {
    }

    /**
     * Scans back from the end past zero bytes, so an empty or all-zero array gives an empty
     * result.
     */
    private byte[] trimTrailingZeros(byte[] data) {
        int last = data.length - 1;
        while (last >= 0 && data[last] == 0) {
            last--;
        }
        byte[] trimmed = new byte[last + 1];
        System.arraycopy(data, 0, trimmed, 0, last + 1);
        return trimmed;
    }

    // Input is zero-padded to a multiple of 8 bytes
    public byte[] encrypt(byte[] data) {
        int length = data.length;
        if (length % 8 != 0) {
            // Rounds up to the next multiple of 8, so 13 bytes become 16, or two blocks. An exact
            // multiple such as 16 is unchanged, and an empty input gives an empty output.
            length = ((length / 8) + 1) * 8;
        }
        byte[] padded = new byte[length];
        System.arraycopy(data, 0, padded, 0, data.length);
        int blockCount = length / 8;
        byte[] output = new byte[length];
        for (int block = 0; block < blockCount; block++) {
            // Bytes are packed least significant first, so bytes 01 02 03 04 form the word
            // 0x04030201.
            int first = (padded[block * 8] & 255) | ((padded[(block * 8) + 1] & 255) << 8) | ((padded[(block * 8) + 2] & 255) << 16) | ((padded[(block * 8) + 3] & 255) << 24);
            int[] words = {first, ((padded[(block * 8) + 4] & 255) | ((padded[(block * 8) + 5] & 255) << 8) | ((padded[(block * 8) + 6] & 255) << 16) | ((padded[(block * 8) + 7] & 255) << 24))};
            encryptBlock(words);
            for (int byteIndex = 0; byteIndex < 4; byteIndex++) {
                // The unsigned shift and byte cast unpack each word in the same little-endian
                // order it was packed in.
                output[(block * 8) + byteIndex] = (byte) (words[0] >>> (byteIndex * 8));
                output[(block * 8) + byteIndex + 4] = (byte) (words[1] >>> (byteIndex * 8));
            }
        }
        return output;
    }

    public static TeaCipher getInstance() {
        if (instance == null) {
            synchronized (TeaCipher.class) {
                if (instance == null) {
                    instance = new TeaCipher();
                }
            }
        }
        return instance;
    }

    public TeaCipher setKey(String keyText) {
        if (keyText.length() != 16) {
            throw new IllegalArgumentException("Key length must be 16 bytes.");
        }
        // The text is lower-cased before its UTF-8 bytes are read, so keys differing only in
        // letter case give the same key words. Each group of four bytes becomes one little-endian
        // word.
        byte[] bytes = keyText.toLowerCase().getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < 4; i++) {
            this.key[i] = (bytes[i * 4] & 255) | ((bytes[(i * 4) + 1] & 255) << 8) | ((bytes[(i * 4) + 2] & 255) << 16) | ((bytes[(i * 4) + 3] & 255) << 24);
        }
        return instance;
    }

    private void encryptBlock(int[] block) {
        int v0 = block[0];
        int v1 = block[1];
        int sum = 0;
        for (int round = 0; round < 32; round++) {
            // Subtracting this constant each round builds up the round sum in wrapping int
            // arithmetic, ending at the value decryptBlock starts from.
            sum -= 1640531527;
            v0 += (v1 << 4) + this.key[0] ^ (sum + v1) ^ ((v1 >>> 5) + this.key[1]);
            v1 += (v0 << 4) + this.key[2] ^ (sum + v0) ^ ((v0 >>> 5) + this.key[3]);
        }
        block[0] = v0;
        block[1] = v1;
    }

    // Trailing zero bytes (padding) are removed from the result
    public byte[] decrypt(byte[] data) {
        int blockCount = data.length / 8;
        byte[] output = new byte[data.length];
        for (int block = 0; block < blockCount; block++) {
            int offset = block * 8;
            int[] words = {(data[offset] & 255) | ((data[offset + 1] & 255) << 8) | ((data[offset + 2] & 255) << 16) | ((data[offset + 3] & 255) << 24), (data[offset + 4] & 255) | ((data[offset + 5] & 255) << 8) | ((data[offset + 6] & 255) << 16) | ((data[offset + 7] & 255) << 24)};
            decryptBlock(words);
            for (int byteIndex = 0; byteIndex < 4; byteIndex++) {
                output[offset + byteIndex] = (byte) (words[0] >>> (byteIndex * 8));
                output[offset + byteIndex + 4] = (byte) (words[1] >>> (byteIndex * 8));
            }
        }
        return trimTrailingZeros(output);
    }

    private void decryptBlock(int[] block) {
        int v0 = block[0];
        int v1 = block[1];
        // sum starts at delta * 32
        int sum = -957401312;
        for (int round = 0; round < 32; round++) {
            // Rounds run in reverse: v1 is undone before v0, and sum steps back down. Any change
            // to one round function must be mirrored in encryptBlock.
            v1 -= (sum + v0) ^ ((v0 << 4) + this.key[2]) ^ ((v0 >>> 5) + this.key[3]);
            v0 -= (sum + v1) ^ ((v1 << 4) + this.key[0]) ^ ((v1 >>> 5) + this.key[1]);
            sum += 1640531527;
        }
        block[0] = v0;
        block[1] = v1;
    }
}
