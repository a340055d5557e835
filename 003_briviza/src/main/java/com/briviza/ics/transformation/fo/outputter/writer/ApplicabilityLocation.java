/*
 * Maps each place an applicability can sit in the FO tree to the kind of container its serialised
 * form ends up in: a table cell, a list item body, or other.
 */
package com.briviza.ics.transformation.fo.outputter.writer;

public enum ApplicabilityLocation
{
	ON_FO_TABLE(ApplicabilitySerialisationDestination.OTHER),
	ON_FO_RAW_TABLE_BODY(ApplicabilitySerialisationDestination.TABLE_CELL),
	ON_FO_TABLE_ROW(ApplicabilitySerialisationDestination.TABLE_CELL),
	ON_FO_TABLE_CELL(ApplicabilitySerialisationDestination.TABLE_CELL), 
	ON_FO_LIST_BLOCK(ApplicabilitySerialisationDestination.LIST_ITEM_BODY), 
	ON_FO_LIST_ITEM(ApplicabilitySerialisationDestination.LIST_ITEM_BODY),
	OTHER(ApplicabilitySerialisationDestination.OTHER);

	
	/**
	 * Row, raw table body and cell locations map to TABLE_CELL, list block and list item map to
	 * LIST_ITEM_BODY, and fo:table and OTHER map to OTHER.
	 */
	public enum ApplicabilitySerialisationDestination
	{
		TABLE_CELL,
		LIST_ITEM_BODY,
		OTHER;
	}
	
	private final ApplicabilitySerialisationDestination serialisationDestination;

	
	private ApplicabilityLocation(ApplicabilitySerialisationDestination serialisationDestination) 
	{
		this.serialisationDestination=serialisationDestination;
	}

	public ApplicabilitySerialisationDestination getSerialisationDestination() 
	{
		return serialisationDestination;
	}
	
	/**
	 * True for exactly the three locations mapped to TABLE_CELL; for example ON_FO_TABLE_ROW gives
	 * true and ON_FO_TABLE gives false.
	 */
	public boolean hasBeenSerialisedInTableCell()
	{
		return ApplicabilitySerialisationDestination.TABLE_CELL.equals(serialisationDestination);
	}
}
