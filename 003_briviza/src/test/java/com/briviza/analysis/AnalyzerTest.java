package com.briviza.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.briviza.analysis.tokenizer.ITokenizer;
import com.briviza.analysis.tokenizer.PdomTokenizerImpl;
import com.briviza.pdom.configuration.enums.ELanguage;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;
import org.junit.jupiter.api.Test;

/** The default tokenizer's token types, and the analyzers the full-text index is built with. */
class AnalyzerTest {

	@Test
	void tokenizerTypes() throws Exception {
		ITokenizer tokenizer = new PdomTokenizerImpl(new StringReader("L'avion A-320 vole, 1.5 km; 日本"));
		List<String> tokens = new ArrayList<String>();
		Token token = new Token();
		for (int type = tokenizer.getNextToken(); type != ITokenizer.YYEOF; type = tokenizer.getNextToken()) {
			tokenizer.getText(token);
			tokens.add(token.term() + "/" + ITokenizer.TOKEN_TYPES[type] + "@" + tokenizer.yychar());
		}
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
		assertEquals(List.of("hydraulic", "pump", "operee", "l'ete", "pumps"), terms(PdomAnalyzerFactory.getAnalyzer(List.of(), List.of("the"), 1, 20, ELanguage.ENGLISH, false, false, false), text));
		assertEquals(List.of("hydraulic", "PUMP", "opere", "l'ete", "the", "pump"), terms(PdomAnalyzerFactory.getAnalyzer(List.of(), List.of(), 2, 20, ELanguage.FRENCH, true, true, false), text));
	}
}
