package com.briviza.analysis;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.ds.Clonable;

import java.io.Reader;
import java.io.StringReader;
import java.nio.CharBuffer;
import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;

/**
 * @brief Base class of the analyzers used to create tokens
 * 
 */
public abstract class PdomAnalyzer extends Analyzer implements Clonable {

	/**
	 * List of words which must be accepted (even if too small)
	 */
	protected Set<String> mGoSet;

	/**
	 * List of words which must be rejected
	 */
	protected Set<String> mStopSet;

	/**
	 * Minimum size of the words
	 */
	protected int nmWordMinSize;

	/**
	 * Maximum size of the words
	 */
	protected int nmWordMaxSize;

	/**
	 * Specified if the indexing is case sensitive
	 */
	protected boolean bmIsCaseSensitive;

	/**
	 * Specified if the words are diacritics sensitive
	 */
	protected boolean bmIsDiacriticsSensitive;

	/**
	 * Class name of the current tokenizer
	 */
	protected String mTokenizerClassName;

	/**
	 * Default constructor
	 */
	public PdomAnalyzer() {
	}

	/*
	 * (non-Javadoc)
	 * @see com.briviza.pdom.ds.Clonable#getClone()
	 */
	@Override
	public PdomAnalyzer getClone() throws PDOMException {
		try {
			// The copy comes from super.clone(). CloneNotSupportedException is reported as a usage
			// PDOMException.
			return PdomAnalyzer.class.cast(super.clone());
		}
		catch (CloneNotSupportedException e) {
			throw new PDOMException(ExceptionSource.CAUSE.USAGE, "Cannot clone pdom analyzer");
		}
	}

	/**
	 * @brief This function returns a Lucene token stream which is iterable to
	 *        extract words from the CharBuffer
	 * @param inFieldName
	 * @param inCharBuffer
	 * @return
	 */
	public TokenStream tokenStream(final String inFieldName, final CharBuffer inCharBuffer) {

		// This Reader reads straight from the buffer and advances its position, so the buffer is
		// consumed. The caller must rewind it before tokenizing it again.
		return tokenStream(inFieldName, new Reader() {

			@Override
			public int read(char[] inCharacterArray, int inOffset, int inLenght) {

				// -1 marks end of stream, as Reader requires.
				if (inCharBuffer.hasRemaining() == false) {
					return -1;
				}
				else if (inCharBuffer.remaining() >= inLenght) {
					inCharBuffer.get(inCharacterArray, inOffset, inLenght);
					return inLenght;
				}
				else {
					// Fewer chars remain than were asked for, so copy what remains and return that
					// count.
					int lReaminingChar = inCharBuffer.remaining();
					inCharBuffer.get(inCharacterArray, inOffset, inCharBuffer.remaining());
					return lReaminingChar;
				}
			}

			@Override
			public int read() {

				if (inCharBuffer.hasRemaining()) {
					return inCharBuffer.get();
				}
				else {
					return -1;
				}
			}

			// Nothing to release; the buffer stays with the caller.
			@Override
			public void close() {
			}
		});
	}

	/**
	 * @brief This function returns a Lucene token stream which is iterable to
	 *        extract words from the string
	 * @param inFieldName
	 * @param inText
	 * @return
	 */
	public TokenStream tokenStream(final String inFieldName, final String inText) {

		// A null text throws NullPointerException from StringReader.
		Reader lBufferReader = new StringReader(inText);
		return tokenStream(inFieldName, lBufferReader);
	}
}
