<?xml version="1.0" encoding="UTF-8"?>
<!-- MSN production: each intermediate file, already filtered by effectivity, is registered again
     in the manual data under its key -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:impl="java:com.briviza.ops.publisher.composer.OpsComposerImpl"
    xmlns:md="java:com.briviza.ops.publisher.composer.ManualData" exclude-result-prefixes="impl md">

  <xsl:template match="/PRODUCT">
    <xsl:variable name="manualData" select="impl:getManualData(impl:getInstance(string(@PROD-ID)))"/>
    <xsl:choose>
      <xsl:when test="@OPSC-KEY = 'PLP'">
        <xsl:value-of select="md:addProdStruct($manualData, 'PLP', string(document-uri(/)))"/>
      </xsl:when>
      <xsl:otherwise>
        <xsl:value-of select="md:addPsl($manualData, string(@OPSC-KEY), string(document-uri(/)))"/>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>
</xsl:stylesheet>
