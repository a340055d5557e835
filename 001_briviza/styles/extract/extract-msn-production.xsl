<?xml version="1.0" encoding="UTF-8"?>
<!-- MSN production: each intermediate file, whose effectivity was narrowed to the produced aircraft,
     is copied without the DU solutions that apply to none of them (<name>-MSN.xml) and the copy is
     registered in the manual data under the file's key. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:impl="java:com.briviza.ops.publisher.composer.OpsComposerImpl"
    xmlns:md="java:com.briviza.ops.publisher.composer.ManualData"
    xmlns:ef="java:com.briviza.ops.publisher.composer.effectivity.Effectivity"
    exclude-result-prefixes="impl md ef">

  <xsl:variable name="manualData" select="impl:getManualData(impl:getInstance(string(/PRODUCT/@PROD-ID)))"/>
  <xsl:variable name="effectivity" select="md:getEffectivity($manualData)"/>
  <xsl:variable name="excluded" select="//DU-SOL[not(SOL-MDATA-REF/DUMDATA/EFFECT/AIRCRAFT-RANGES/*/ALL)]
      [every $range in SOL-MDATA-REF/DUMDATA/EFFECT/AIRCRAFT-RANGES/*/AIRCRAFT-RANGE satisfies
       ef:getRange($effectivity, ef:getAircraftSet($effectivity, string($range), ef:getMsnLength($effectivity), string(@CODE))) = '']"/>

  <xsl:template match="/PRODUCT">
    <xsl:variable name="uri" select="replace(string(document-uri(/)), '\.xml$', '-MSN.xml')"/>
    <xsl:result-document href="{$uri}">
      <xsl:copy>
        <xsl:copy-of select="@*"/>
        <xsl:apply-templates/>
      </xsl:copy>
    </xsl:result-document>
    <xsl:choose>
      <xsl:when test="@OPSC-KEY = 'PLP'">
        <xsl:value-of select="md:addProdStruct($manualData, 'PLP', $uri)"/>
      </xsl:when>
      <xsl:otherwise>
        <xsl:value-of select="md:addPsl($manualData, string(@OPSC-KEY), $uri)"/>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>

  <!-- left out: the excluded DU solutions, and the structure elements holding only those -->
  <xsl:template match="*[self::PSL or self::GROUP or self::DU-INV or self::DU-SOL][not(.//DU-SOL except $excluded) and not(self::DU-SOL except $excluded)]"/>
</xsl:stylesheet>
