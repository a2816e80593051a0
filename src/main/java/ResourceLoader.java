/*
 * Opens class-path resources, with load turning a missing one into an IOException, and parses data
 * files into ints.
 */
import java.io.IOException;
import java.io.InputStream;

public final class ResourceLoader {
	public static InputStream open(String name) {
		return ResourceLoader.class.getResourceAsStream(name);
	}

	public static InputStream load(String name) throws IOException {
		InputStream in = open(name);
		if (in == null)
			throw new IOException(name);
		return in;
	}

	/** The whitespace-separated ints of a data file, up to the end or a read error. */
	public static int[] readInts(InputStream in) {
		int[] values = new int[64];
		int count = 0;
		StringBuffer word = new StringBuffer();
		try {
			for (int c = in.read();; c = in.read()) {
				// Any byte above space is part of a word, so whitespace and the end marker -1 both
				// close it.
				if (c > ' ') {
					word.append((char) c);
				} else if (word.length() > 0) {
					// The buffer doubles when full, 64 to 128 and on.
					if (count == values.length) {
						int[] more = new int[count * 2];
						System.arraycopy(values, 0, more, 0, count);
						values = more;
					}
					values[count++] = Integer.parseInt(word.toString());
					word.setLength(0);
				}
				// Checked after the flush, so a last number with no trailing whitespace is still
				// kept.
				if (c < 0)
					break;
			}
			in.close();
		} catch (IOException e) {
			// keep what was read
		}
		int[] result = new int[count];
		System.arraycopy(values, 0, result, 0, count);
		return result;
	}
}
