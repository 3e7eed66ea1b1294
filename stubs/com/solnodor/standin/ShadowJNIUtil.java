package com.solnodor.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.solnodor.utl.JNIUtil;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the native library behind com.solnodor.utl.JNIUtil (Robolectric shadow): the
 * project file's reader and writer.
 *
 * One file is open at a time; a thread that opens while another thread holds a file waits until
 * that one is closed (auto-save runs on its own thread). Little-endian: int and float 4 bytes,
 * char 1 byte, a string as its length (int), its bytes (one per char) and a 0.
 * Write mode keeps the file as it is until the first JUWrite*, which starts it over from empty:
 * save() writes a new file each time, while a reopen for JUWriteProjectSize alone leaves the
 * parts that ClientService and MediaModule appended after the Java part.
 */
@Implements(JNIUtil.class)
public class ShadowJNIUtil {

	private static final Object lock = new Object();
	private static Thread owner;
	private static RandomAccessFile writer;
	private static boolean written;
	private static ByteBuffer reader;

	@Implementation
	public static int JUOpenProject(String lpProjectName, boolean bWriteMode) {
		synchronized (lock) {
			while (owner != null && owner != Thread.currentThread() && owner.isAlive()) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					return -1;
				}
			}
			close();
			try {
				if (bWriteMode) {
					writer = new RandomAccessFile(lpProjectName, "rw");
					written = false;
				} else {
					reader = ByteBuffer.wrap(Files.readAllBytes(Paths.get(lpProjectName)))
							.order(ByteOrder.LITTLE_ENDIAN);
				}
			} catch (IOException e) {
				return -1;
			}
			owner = Thread.currentThread();
			return 0;
		}
	}

	/** Writes the file's length into the int at offset 4. */
	@Implementation
	public static int JUWriteProjectSize() {
		synchronized (lock) {
			if (!mine() || writer == null) {
				return -1;
			}
			try {
				writer.seek(4);
				writer.write(bytes(4).putInt((int) writer.length()).array());
				writer.seek(writer.length());
				return 0;
			} catch (IOException e) {
				return -1;
			}
		}
	}

	@Implementation
	public static int JUCloseProject() {
		synchronized (lock) {
			if (!mine()) {
				return -1;
			}
			close();
			return 0;
		}
	}

	@Implementation
	public static int JUWriteString(String str) {
		byte[] text = str == null ? new byte[0] : str.getBytes(StandardCharsets.ISO_8859_1);
		return write(bytes(4 + text.length + 1).putInt(text.length).put(text).put((byte) 0));
	}

	@Implementation
	public static int JUWriteChar(char ch) {
		return write(bytes(1).put((byte) ch));
	}

	@Implementation
	public static int JUWriteInt(int iValue) {
		return write(bytes(4).putInt(iValue));
	}

	@Implementation
	public static int JUWriteFloat(float flt) {
		return write(bytes(4).putFloat(flt));
	}

	/** Reads past the end give 0 (and "" for a string). */
	@Implementation
	public static String JUReadString() {
		synchronized (lock) {
			int length = JUReadInt();
			if (length < 0 || !readable(length + 1)) {
				return "";
			}
			byte[] text = new byte[length];
			reader.get(text);
			reader.get();
			return new String(text, StandardCharsets.ISO_8859_1);
		}
	}

	@Implementation
	public static char JUReadChar() {
		synchronized (lock) {
			return readable(1) ? (char) (reader.get() & 0xFF) : 0;
		}
	}

	@Implementation
	public static int JUReadInt() {
		synchronized (lock) {
			return readable(4) ? reader.getInt() : 0;
		}
	}

	@Implementation
	public static float JUReadFloat() {
		synchronized (lock) {
			return readable(4) ? reader.getFloat() : 0;
		}
	}

	private static ByteBuffer bytes(int n) {
		return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static int write(ByteBuffer data) {
		synchronized (lock) {
			if (!mine() || writer == null) {
				return -1;
			}
			try {
				if (!written) {
					writer.setLength(0);
					written = true;
				}
				writer.write(data.array());
				return data.capacity();
			} catch (IOException e) {
				return -1;
			}
		}
	}

	private static boolean readable(int n) {
		return mine() && reader != null && reader.remaining() >= n;
	}

	private static boolean mine() {
		return owner == Thread.currentThread();
	}

	private static void close() {
		if (writer != null) {
			try {
				writer.close();
			} catch (IOException e) {
				// nothing more to do with a file that is being closed
			}
		}
		writer = null;
		reader = null;
		owner = null;
		lock.notifyAll();
	}
}
