/*
 * Stand-in for the mobilebio PNG encoder (net.sourceforge.mobilebio.png.Encoder), written for this
 * app from its caller (CDPM): an LWUIT image to PNG file bytes. CLDC has no Deflater, so the image
 * data goes in stored (uncompressed) deflate blocks.
 */
package net.sourceforge.mobilebio.png;

import com.sun.lwuit.Image;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Encoder {

	private static int[] crcTable;

	/** 8-bit RGBA (colour type 6), no interlace, every row with filter 0. */
	public static byte[] toPNG(Image img) throws IOException {
		int w = img.getWidth(), h = img.getHeight();
		int[] argb = img.getRGB();
		byte[] raw = new byte[h * (1 + 4 * w)];
		for (int y = 0, p = 0; y < h; y++) {
			raw[p++] = 0;
			for (int x = 0; x < w; x++) {
				int c = argb[y * w + x];
				raw[p++] = (byte) (c >> 16);
				raw[p++] = (byte) (c >> 8);
				raw[p++] = (byte) c;
				raw[p++] = (byte) (c >>> 24);
			}
		}

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream png = new DataOutputStream(bytes);
		png.write(new byte[] { (byte) 137, 'P', 'N', 'G', '\r', '\n', 26, '\n' });

		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(ihdr);
		d.writeInt(w);
		d.writeInt(h);
		d.write(new byte[] { 8, 6, 0, 0, 0 }); // depth, colour type, compression, filter, interlace
		chunk(png, "IHDR", ihdr.toByteArray());
		chunk(png, "IDAT", zlibStored(raw));
		chunk(png, "IEND", new byte[0]);
		return bytes.toByteArray();
	}

	// zlib stream: header, stored deflate blocks of at most 65535 bytes, Adler-32
	private static byte[] zlibStored(byte[] data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream z = new DataOutputStream(bytes);
		z.write(0x78);
		z.write(0x01);
		int n = 0;
		do {
			int len = Math.min(65535, data.length - n);
			z.write(n + len == data.length ? 1 : 0); // BFINAL, BTYPE 00
			z.write(len & 0xff);
			z.write(len >> 8);
			z.write(~len & 0xff);
			z.write((~len >> 8) & 0xff);
			z.write(data, n, len);
			n += len;
		} while (n < data.length);
		int a = 1, b = 0;
		for (int i = 0; i < data.length; i++) {
			a = (a + (data[i] & 0xff)) % 65521;
			b = (b + a) % 65521;
		}
		z.writeInt((b << 16) | a);
		return bytes.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes();
		int crc = crc(crc(0xffffffff, t), data) ^ 0xffffffff;
		out.writeInt(data.length);
		out.write(t);
		out.write(data);
		out.writeInt(crc);
	}

	private static int crc(int c, byte[] data) {
		if (crcTable == null) {
			int[] table = new int[256];
			for (int n = 0; n < 256; n++) {
				int k = n;
				for (int i = 0; i < 8; i++)
					k = (k & 1) != 0 ? 0xedb88320 ^ (k >>> 1) : k >>> 1;
				table[n] = k;
			}
			crcTable = table;
		}
		for (int i = 0; i < data.length; i++)
			c = crcTable[(c ^ data[i]) & 0xff] ^ (c >>> 8);
		return c;
	}
}
