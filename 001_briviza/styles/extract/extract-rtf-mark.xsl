<?xml version="1.0" encoding="UTF-8"?>
<!-- One RTF part: its FO (<part>.fo in the RTF temporary folder) is made of the flows of the page
     sequences of the rendered FO files that hold the ids of the part's split anchors. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:fo="http://www.w3.org/1999/XSL/Format"
    xmlns:impl="java:com.briviza.ops.publisher.composer.OpsComposerImpl"
    xmlns:mr="java:com.briviza.ops.publisher.composer.ManualRender"
    exclude-result-prefixes="impl mr">

  <xsl:template match="/root">
    <xsl:variable name="render" select="impl:getManualRender(impl:getInstance(string(@prod-id)))"/>
    <xsl:variable name="pdfUri" select="mr:getTemporaryIntermediatePdfUri($render)"/>
    <xsl:variable name="splits" select="rtfpart/split"/>
    <xsl:result-document href="{concat(mr:getTemporaryIntermediateRtfUri($render), rtfpart/@name, '.fo')}">
      <xsl:variable name="first" select="document(concat($pdfUri, $splits[1]/@name, '.fo'))/fo:root"/>
      <fo:root>
        <xsl:copy-of select="$first/fo:layout-master-set"/>
        <xsl:for-each-group select="$splits" group-by="@name">
          <xsl:variable name="ids" select="current-group()/@id"/>
          <xsl:for-each select="document(concat($pdfUri, current-grouping-key(), '.fo'))//fo:page-sequence[.//@id = $ids]">
            <fo:page-sequence master-reference="{@master-reference}">
              <fo:flow flow-name="xsl-region-body">
                <xsl:copy-of select="fo:flow/*"/>
              </fo:flow>
            </fo:page-sequence>
          </xsl:for-each>
        </xsl:for-each-group>
      </fo:root>
    </xsl:result-document>
  </xsl:template>
</xsl:stylesheet>
