/*
 * RC4 stream cipher. The constructor permutes the 256-byte state with the key, and crypt XORs data
 * in place with the keystream, so one call both encrypts and decrypts. indexI and indexJ persist,
 * so successive calls continue a single stream.
 */
package unnamed;

public final class Rc4Cipher {
	public final byte[] sbox = new byte[256];
	public int indexI;
	public int indexJ;

	public Rc4Cipher(byte[] key) {
		for (int i = 0; i < 256; i++) {
			sbox[i] = (byte) i;
		}

		// key scheduling: permute the state box with the key bytes
		int j = 0;
		for (int i = 0; i < 256; i++) {
			// An empty key makes i % key.length throw ArithmeticException.
			j = (j + sbox[i] + key[i % key.length])
					& 255;

			byte tmp = sbox[i];
			sbox[i] = sbox[j];
			sbox[j] = tmp;
		}

		indexI = 0;
		indexJ = 0;
	}

	public final void crypt(byte[] data) {
		int x = indexI;
		int y = indexJ;
		int z;
		for (int i = 0; i < data.length; i++) {
			x = (x + 1) & 0xff;
			y = (y + sbox[x]) & 0xff;

			byte tmp = sbox[x];
			sbox[x] = sbox[y];
			sbox[y] = tmp;

			z = sbox[(sbox[x] + sbox[y]) & 0xff];
			data[i] = (byte) (data[i] ^ z);
		}
		indexI = x;
		indexJ = y;
	}
}
