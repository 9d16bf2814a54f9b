package json;

import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;
import java.io.Writer;

import m8.l_2;
import m8.m_2;
import p8.n_2;
import t8.a_2;
import t8.c_2;

public final class Streams {

	private static final class AppendableWriter extends Writer {
		private final Appendable appendable;
		private final CharArraySequence buffer = new CharArraySequence();

		AppendableWriter(Appendable appendable) {
			this.appendable = appendable;
		}

		@Override
		public void close() {
		}

		/**
		 * A mutable {@link CharSequence} pointing at a single {@code char[]}
		 * buffer.
		 */
		static class CharArraySequence implements CharSequence {
			char[] chars;

			public char charAt(int i) {
				return chars[i];
			}

			public int length() {
				return chars.length;
			}

			public CharSequence subSequence(int start, int end) {
				return new String(chars, start, end - start);
			}
		}

		@Override
		public void write(char[] chars, int offset, int length) throws IOException {
			// Reuses one sequence object for each call instead of copying the chars; the
			// appendable must not keep the sequence after append returns.
			buffer.chars = chars;
			appendable.append(buffer, offset, offset + length);
		}

		@Override
		public void write(int i) throws IOException {
			appendable.append((char) i);
		}

		@Override
		public void flush() {
		}
	}

	/**
	 * Returns a {@link Writer} that forwards all calls to {@code appendable}'s
	 * {@code append} methods. Useful if a parameter requires a {@code Writer}
	 * but only an {@code Appendable} is available.
	 */
	public static Writer writerFor(Appendable appendable) {
		// Returns a Writer directly rather than wrapping it again.
		return appendable instanceof Writer ? (Writer) appendable
				: new AppendableWriter(appendable);
	}

	/**
	 * Takes the entire contents of the JSON document in {@code json}.
	 *
	 * @throws com.google.gson.JsonSyntaxException if {@code json} is not valid JSON
	 */
	public static l_2 parse(a_2 json) throws JsonParseException {
		// Stays true until the first token has been peeked, so only an empty document counts as
		// lenient.
		boolean lenient = true;

		try {
			json.s0();
			lenient = false;
			// Any end of input after a token was seen is a truncated document and must raise a
			// syntax error.
			return n_2.X.b(json);
		} catch (EOFException e) {
			// an empty document yields a JSON null instead of an error
			if (lenient) {
				// An input with no content at all is read as JSON null rather than an error.
				return m_2.r;
			} else {
				throw new JsonSyntaxException(e);
			}
		} catch (MalformedJsonException e) {
			throw new JsonSyntaxException(e);
		} catch (IOException e) {
			throw new JsonIOException(e);
		} catch (NumberFormatException e) {
			throw new JsonSyntaxException(e);
		}
	}

	public static void write(l_2 element, c_2 writer)
			throws IOException {
		n_2.X.d(writer, element);
	}
}
