<?xml version="1.0" encoding="UTF-8"?>
<!-- Intermediate product structure file to FO: the preliminary pages (title, contents and list of
     effective DU solutions), the "Start" part of the manual. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:fo="http://www.w3.org/1999/XSL/Format"
    xmlns:am="java:com.briviza.ops.publisher.composer.anchor.AnchorMarker" exclude-result-prefixes="am">
  <xsl:include href="common.xsl"/>

  <xsl:template match="/PRODUCT">
    <fo:root font-family="Helvetica">
      <xsl:call-template name="layout"/>
      <xsl:call-template name="product-anchor"/>
      <!-- The preliminary pages come first: their anchor goes into the product anchor, before the first PSL -->
      <xsl:value-of select="am:insertPreceding($anchors, string(PSL[1]/@ID), 'PRODUCT', 'PLP', 'PLP', 'PLP', 'Preliminary pages')"/>
      <xsl:call-template name="anchor">
        <xsl:with-param name="parent" select="'PRODUCT'"/>
        <xsl:with-param name="id" select="'PLP'"/>
        <xsl:with-param name="type" select="'PLP'"/>
        <xsl:with-param name="title" select="'Preliminary pages'"/>
        <xsl:with-param name="part" select="'Start'"/>
        <xsl:with-param name="split" select="true()"/>
      </xsl:call-template>
      <fo:page-sequence master-reference="page">
        <xsl:call-template name="static">
          <xsl:with-param name="header" select="'Preliminary pages'"/>
        </xsl:call-template>
        <fo:flow flow-name="xsl-region-body">
          <fo:block id="PLP" font-size="20pt" font-weight="bold" space-before="40mm" text-align="center">
            <xsl:value-of select="@MANUAL"/>
          </fo:block>
          <fo:block font-size="14pt" text-align="center" space-after="20mm"><xsl:value-of select="@CUS-NAME"/></fo:block>
          <fo:block font-size="14pt" font-weight="bold" space-after="4mm">Contents</fo:block>
          <xsl:for-each select="//PSL">
            <fo:block start-indent="{count(ancestor::PSL) * 5}mm"><xsl:value-of select="TITLE"/></fo:block>
          </xsl:for-each>
          <xsl:call-template name="ledu"/>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

  <!-- List of the effective DU solutions -->
  <xsl:template name="ledu">
    <fo:block font-size="14pt" font-weight="bold" space-before="8mm" space-after="4mm">List of effective DUs</fo:block>
    <fo:table table-layout="fixed" width="100%">
      <fo:table-column column-number="1" column-width="50mm"/>
      <fo:table-column column-number="2" column-width="proportional-column-width(1)"/>
      <fo:table-body>
        <xsl:for-each select="//DU-SOL">
          <fo:table-row>
            <fo:table-cell><fo:block><xsl:value-of select="@CODE"/></fo:block></fo:table-cell>
            <fo:table-cell><fo:block><xsl:value-of select="TITLE"/></fo:block></fo:table-cell>
          </fo:table-row>
        </xsl:for-each>
      </fo:table-body>
    </fo:table>
  </xsl:template>
</xsl:stylesheet>
