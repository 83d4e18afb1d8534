package unnamed;

/**
 * RC4 stream cipher state: a 256-byte permutation plus two indices that carry over between crypt
 * calls.
 */
public final class Rc4Cipher {
	public final byte[] sbox = new byte[256];
	public int indexI;
	public int indexJ;

	public Rc4Cipher(byte[] key) {
		for (int iterator = 0; iterator < 256; iterator++) {
			sbox[iterator] = (byte) iterator;
		}

		// key scheduling: permute the state box with the key bytes
		int indexj = 0;
		for (int iterator2 = 0; iterator2 < 256; iterator2++) {
			// Bytes are signed, so the sum can be negative; masking with 255 keeps the index in
			// 0..255. An empty key throws ArithmeticException on the modulo.
			indexj = (indexj + sbox[iterator2] + key[iterator2 % key.length])
					& 255;

			byte tmp = sbox[iterator2];
			sbox[iterator2] = sbox[indexj];
			sbox[indexj] = tmp;
		}

		indexI = 0;
		indexJ = 0;
	}

	/**
	 * Encrypts or decrypts in place. Keystream continues from the previous call, so both sides
	 * must process the same bytes in the same order.
	 */
	public final void crypt(byte[] data) {
		int x = indexI;
		int y = indexJ;
		int z;
		for (int iterator = 0; iterator < data.length; iterator++) {
			x = (x + 1) & 0xff;
			y = (y + sbox[x]) & 0xff;

			byte tmp = sbox[x];
			sbox[x] = sbox[y];
			sbox[y] = tmp;

			z = sbox[(sbox[x] + sbox[y]) & 0xff];
			data[iterator] = (byte) (data[iterator] ^ z);
		}
		indexI = x;
		indexJ = y;
	}
}
