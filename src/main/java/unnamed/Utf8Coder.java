package unnamed;

import com.google.android.gms.internal.ads.zzbep;

public final class Utf8Coder extends Utf8Processor
{
	/**
	 * Returns 0 if the given byte array slice is well-formed UTF-8, -1 if it is malformed, or the
	 * state of an incomplete trailing sequence. The incoming state is not used.
	 */
	@Override
	public final int partialState(int state, byte[] bytes, int index, int limit)
	{
		// Skip leading ASCII bytes.
		for (; index < limit && bytes[index] >= 0; index++)
		{
		}
		if (index >= limit)
		{
			return 0;
		}
		while (index < limit)
		{
			byte b = bytes[index++];
			if (b >= 0)
			{
				continue;
			}
			if (b < (byte) ~((1 << 5) - 1))
			{
				// Found the start of a 2-byte pattern.
				// If this is the last byte.
				if (index >= limit)
				{
					return b;
				}
				// Must be followed by a continuation byte.
				if (b < -62 || bytes[index++] > -65)
				{
					return -1;
				}
			}
			else if (b < (byte) ~((1 << 4) - 1))
			{
				// Found the start of a 3-byte pattern: [E0 .. EF]
				// If this is the final byte, return the current state.
				if (index >= limit - 1)
				{
					return Utf8Utils.incompleteState(bytes, index, limit);
				}
				byte b1 = bytes[index++];
				if (b1 > -65
						// Disallow overlongs.
						|| (b == (byte) 0xE0 && b1 < (byte) 0xA0)
						// Disallow surrogates.
						|| (b == (byte) 0xED && b1 >= (byte) 0xA0)
						// Must be followed by a continuation byte.
						|| bytes[index++] > -65)
				{
					return -1;
				}
			}
			else
			{
				// Found the start of a 4-byte pattern.
				if (index >= limit - 2)
				{
					return Utf8Utils.incompleteState(bytes, index, limit);
				}
				byte b1 = bytes[index++];
				// Disallow overlongs, and codepoints beyond U+10FFFF
				if (b1 > -65 || ((b << 28) + (b1 + 112)) >> 30 != 0
						// Must be followed by two continuation bytes.
						|| bytes[index++] > -65 || bytes[index++] > -65)
				{
					return -1;
				}
			}
		}
		return 0;
	}

	@Override
	public final int encodeUtf8(CharSequence in, byte[] out, int offset, int length)
	{
		int utf16Length = in.length();
		int j = offset;
		int i = 0;
		int limit = offset + length;
		// Optimize for interior runs of ASCII bytes.
		for (; i < utf16Length && i + j < limit; i++)
		{
			char c = in.charAt(i);
			if (c >= 0x80)
			{
				break;
			}
			out[j + i] = (byte) c;
		}
		if (i == utf16Length)
		{
			return offset + utf16Length;
		}
		j += i;
		for (char c; i < utf16Length; i++)
		{
			c = in.charAt(i);
			if (c < 0x80 && j < limit)
			{
				out[j++] = (byte) c;
			}
			else if (c < 0x800 && j <= limit - 2)
			{ // 11 bits, two UTF-8 bytes
				out[j++] = (byte) ((0xF << 6) | (c >>> 6));
				out[j++] = (byte) (0x80 | (0x3F & c));
			}
			else if ((c < Character.MIN_SURROGATE || Character.MAX_SURROGATE < c) && j <= limit - 3)
			{
				// Maximum single-char code point is 0xFFFF, 16 bits, three UTF-8 bytes
				out[j++] = (byte) ((0xF << 5) | (c >>> 12));
				out[j++] = (byte) (0x80 | (0x3F & (c >>> 6)));
				out[j++] = (byte) (0x80 | (0x3F & c));
			}
			else if (j <= limit - 4)
			{
				// Minimum code point represented by a surrogate pair is 0x10000, 17 bits, four UTF-8
				// bytes
				final char low;
				if (i + 1 == in.length()
						|| !Character.isSurrogatePair(c, (low = in.charAt(++i))))
				{
					throw new zzbep(i - 1, utf16Length);
				}
				int codePoint = Character.toCodePoint(c, low);
				out[j++] = (byte) ((0xF << 4) | (codePoint >>> 18));
				out[j++] = (byte) (0x80 | (0x3F & (codePoint >>> 12)));
				out[j++] = (byte) (0x80 | (0x3F & (codePoint >>> 6)));
				out[j++] = (byte) (0x80 | (0x3F & codePoint));
			}
			else
			{
				// An unpaired surrogate always throws zzbep instead of an
				// ArrayIndexOutOfBoundsException.
				if ((Character.MIN_SURROGATE <= c && c <= Character.MAX_SURROGATE)
						&& (i + 1 == in.length() || !Character.isSurrogatePair(c, in.charAt(i + 1))))
				{
					throw new zzbep(i, utf16Length);
				}
				throw new ArrayIndexOutOfBoundsException("Failed writing " + c + " at index " + j);
			}
		}
		return j;
	}
}
