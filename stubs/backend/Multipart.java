/*
 * Part of the stand-in for the app's backend, which can't be had here (see FoodDietServer).
 * A small multipart/form-data reader for the bodies the app posts with httpclient's MultipartEntity:
 * string parts (US-ASCII or UTF-8) and file parts, kept in the order they were sent.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Multipart {
	/** One part: its form name, its file name (null for a string part) and its bytes. */
	static final class Part {
		String m_name;
		String m_filename;
		byte[] m_data;

		String text() {
			return new String(m_data, StandardCharsets.UTF_8);
		}
	}

	final List<Part> m_parts = new ArrayList<>();

	Multipart(String contentType, byte[] body) {
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0 || !contentType.toLowerCase().startsWith("multipart/")) {
			return;
		}
		String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;		// closing delimiter
			}
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd > 0 && headEnd < next) {
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				int end = next - 2;		// the CRLF before the next delimiter
				Part part = new Part();
				part.m_name = attribute(head, "name") == null ? "" : attribute(head, "name");
				part.m_filename = attribute(head, "filename");
				part.m_data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
				m_parts.add(part);
			}
			pos = next;
		}
	}

	/** The first string part of that name, or null. */
	String get(String name) {
		for (Part p : m_parts) {
			if (p.m_name.equals(name) && p.m_filename == null) {
				return p.text();
			}
		}
		return null;
	}

	/** Every part of that name, in the order sent. */
	List<Part> all(String name) {
		List<Part> list = new ArrayList<>();
		for (Part p : m_parts) {
			if (p.m_name.equals(name)) {
				list.add(p);
			}
		}
		return list;
	}

	/** The bytes of the first file part of that name, or null. */
	byte[] file(String name) {
		for (Part p : all(name)) {
			if (p.m_filename != null && p.m_data.length > 0) {
				return p.m_data;
			}
		}
		return null;
	}

	private static String attribute(String head, String key) {
		for (String item : head.split("[;\r\n]")) {
			String s = item.trim();
			if (s.startsWith(key + "=")) {
				return s.substring(key.length() + 1).replace("\"", "");
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer:
		for (int i = from; i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
