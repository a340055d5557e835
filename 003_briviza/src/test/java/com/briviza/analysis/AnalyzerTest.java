/*
 * Checks the default scanner's token types and start offsets on a mixed line, the terms two
 * factory analyzers give for one sentence, and that a tokenizer class named in the runtime
 * configuration is built over a file reader.
 */
package com.briviza.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.briviza.analysis.tokenizer.ITokenizer;
import com.briviza.analysis.tokenizer.PdomTokenizerFactory;
import com.briviza.analysis.tokenizer.PdomTokenizerImpl;
import com.briviza.pdom.configuration.RuntimeConfiguration;
import com.briviza.pdom.configuration.enums.ELanguage;

import java.io.FileReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The default tokenizer's token types, and the analyzers the full-text index is built with. */
class AnalyzerTest {

	@Test
	void tokenizerTypes() throws Exception {
		ITokenizer tokenizer = new PdomTokenizerImpl(new StringReader("L'avion A-320 vole, 1.5 km; 日本"));
		List<String> tokens = new ArrayList<String>();
		Token token = new Token();
		// getNextToken returns the type of the token just scanned, used as an index into
		// TOKEN_TYPES, until YYEOF; yychar is the start offset of that token.
		for (int type = tokenizer.getNextToken(); type != ITokenizer.YYEOF; type = tokenizer.getNextToken()) {
			tokenizer.getText(token);
			tokens.add(token.term() + "/" + ITokenizer.TOKEN_TYPES[type] + "@" + tokenizer.yychar());
		}
		// Offsets count characters: "L'avion " takes 8, so "A-320" starts at 8 and "vole" at 14;
		// the comma, semicolon and spaces give no token, and each CJK character is a token of its
		// own.
		assertEquals(List.of("L'avion/<APOSTROPHE>@0", "A-320/<NUM>@8", "vole/<ALPHANUM>@14", "1.5/<NUM>@20", "km/<ALPHANUM>@24",
				"日/<CJ>@28", "本/<CJ>@29"), tokens);
	}

	static List<String> terms(PdomAnalyzer analyzer, String text) throws Exception {
		List<String> terms = new ArrayList<String>();
		TokenStream stream = new StemmableTokenStream(analyzer, text, false);
		for (Token token = stream.next(); token != null; token = stream.next()) {
			terms.add(token.termText());
		}
		return terms;
	}

	@Test
	void englishAndFrenchAnalyzers() throws Exception {
		String text = "Hydraulic PUMP opérée à l'été, the pumps";
		// In the English result words are lowercased and lose their accents, and "the", the only
		// entry of the second list, is dropped; in the French one "PUMP" keeps its case, "pumps"
		// becomes "pump" and "operee" loses its final e; "à" appears in neither.
		assertEquals(List.of("hydraulic", "pump", "operee", "l'ete", "pumps"), terms(PdomAnalyzerFactory.getAnalyzer(List.of(), List.of("the"), 1, 20, ELanguage.ENGLISH, false, false, false), text));
		assertEquals(List.of("hydraulic", "PUMP", "opere", "l'ete", "the", "pump"), terms(PdomAnalyzerFactory.getAnalyzer(List.of(), List.of(), 2, 20, ELanguage.FRENCH, true, true, false), text));
	}

	/** A configured scanner: the default one under another name. */
	public static class CustomTokenizer extends PdomTokenizerImpl {
		public CustomTokenizer(Reader reader) {
			super(reader);
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	void configuredTokenizerReadsAFile(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("text.txt");
		Files.write(file, "hydraulic pump".getBytes(StandardCharsets.UTF_8));
		RuntimeConfiguration configuration = new RuntimeConfiguration(null);
		// The double cast is needed because Class<CustomTokenizer> is not a Class<ITokenizer>.
		configuration.setFTTokenizerClass((Class<ITokenizer>) (Class<?>) CustomTokenizer.class);
		try (Reader reader = new FileReader(file.toFile(), StandardCharsets.UTF_8)) {
			assertInstanceOf(CustomTokenizer.class,
					PdomTokenizerFactory.getTokenizer(reader, CustomTokenizer.class.getName(), configuration));
		}
	}
}
