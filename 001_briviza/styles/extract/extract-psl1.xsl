<?xml version="1.0" encoding="UTF-8"?>
<!-- Start file to one intermediate file per first level PSL (PSL-<pslcode>.xml), registered in the
     manual data under the PSL code; for a split PDF production, one per DU solution (<code>.xml,
     registered under the DU solution code). -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:impl="java:com.briviza.ops.publisher.composer.OpsComposerImpl"
    xmlns:md="java:com.briviza.ops.publisher.composer.ManualData" exclude-result-prefixes="impl md">
  <xsl:include href="extract-common.xsl"/>

  <xsl:template match="/">
    <xsl:choose>
      <xsl:when test="impl:isSplitPdf(impl:getInstance($prodId))">
        <xsl:for-each select="$product//du-sol">
          <xsl:variable name="uri" select="concat($intermediate, @code, '.xml')"/>
          <xsl:result-document href="{$uri}">
            <xsl:call-template name="intermediate">
              <xsl:with-param name="key" select="string(@code)"/>
              <xsl:with-param name="content" select="ancestor::psl[last()]"/>
              <xsl:with-param name="only" select="." tunnel="yes"/>
            </xsl:call-template>
          </xsl:result-document>
          <xsl:value-of select="md:addPsl($manualData, string(@code), $uri)"/>
        </xsl:for-each>
      </xsl:when>
      <xsl:otherwise>
        <xsl:call-template name="psl-files"/>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template name="psl-files">
    <xsl:for-each select="$product/psl">
      <xsl:variable name="uri" select="concat($intermediate, 'PSL-', @pslcode, '.xml')"/>
      <xsl:result-document href="{$uri}">
        <xsl:call-template name="intermediate">
          <xsl:with-param name="key" select="string(@pslcode)"/>
          <xsl:with-param name="content" select="."/>
        </xsl:call-template>
      </xsl:result-document>
      <xsl:value-of select="md:addPsl($manualData, string(@pslcode), $uri)"/>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
