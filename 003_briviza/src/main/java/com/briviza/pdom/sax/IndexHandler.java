package com.briviza.pdom.sax;

/**
 * Receives everything the indexes are built from while a document is parsed.
 */
public interface IndexHandler extends StructuralIndexHandler, TextIndexHandler, AttributeDeclarationIndexHandler {
}
