<?xml version="1.0" encoding="UTF-8"?>
<!-- Intermediate product structure file to FO: the GSOH document, here the manual's contents
     with the applicability of each DU solution. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:include href="common.xsl"/>

  <xsl:template match="/PRODUCT">
    <fo:root font-family="Helvetica">
      <xsl:call-template name="layout"/>
      <fo:page-sequence master-reference="page">
        <xsl:call-template name="static">
          <xsl:with-param name="header" select="'GSOH'"/>
        </xsl:call-template>
        <fo:flow flow-name="xsl-region-body">
          <xsl:for-each select="//DU-SOL">
            <fo:block font-weight="bold"><xsl:value-of select="TITLE"/></fo:block>
            <xsl:call-template name="applicable-to"/>
          </xsl:for-each>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>
</xsl:stylesheet>
