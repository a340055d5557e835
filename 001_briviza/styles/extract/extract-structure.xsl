<?xml version="1.0" encoding="UTF-8"?>
<!-- Start file to the intermediate product structure file (PLP.xml), registered in the manual data -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:md="java:com.briviza.ops.publisher.composer.ManualData" exclude-result-prefixes="md">
  <xsl:include href="extract-common.xsl"/>

  <xsl:template match="/">
    <xsl:variable name="uri" select="concat($intermediate, 'PLP.xml')"/>
    <xsl:result-document href="{$uri}">
      <xsl:call-template name="intermediate">
        <xsl:with-param name="key" select="'PLP'"/>
        <xsl:with-param name="content" select="$product/psl"/>
      </xsl:call-template>
    </xsl:result-document>
    <xsl:value-of select="md:addProdStruct($manualData, 'PLP', $uri)"/>
  </xsl:template>
</xsl:stylesheet>
