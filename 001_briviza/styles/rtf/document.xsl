<?xml version="1.0" encoding="UTF-8"?>
<!-- Simplified FO to RTF: the text of this transform is the RTF document, written out by
     RtfContentHandler. Blocks become paragraphs, table rows tab-separated lines, page breaks
     RTF page breaks. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:output method="text"/>

  <xsl:template match="/">
    <xsl:text>{\rtf1\ansi\deff0{\fonttbl{\f0\fswiss Arial;}}\paperw11906\paperh16838&#10;</xsl:text>
    <xsl:apply-templates select="//fo:flow"/>
    <xsl:text>}&#10;</xsl:text>
  </xsl:template>

  <xsl:template match="fo:page-sequence[preceding::fo:page-sequence]/fo:flow">
    <xsl:text>\page&#10;</xsl:text>
    <xsl:apply-templates/>
  </xsl:template>

  <xsl:template match="fo:block[not(fo:block or fo:table)]">
    <xsl:if test="@break-before = 'page'">\page </xsl:if>
    <xsl:text>\pard </xsl:text>
    <xsl:if test="@font-weight = 'bold'">\b </xsl:if>
    <xsl:apply-templates/>
    <xsl:if test="@font-weight = 'bold'">\b0 </xsl:if>
    <xsl:text>\par&#10;</xsl:text>
  </xsl:template>

  <xsl:template match="fo:block">
    <xsl:if test="@break-before = 'page'">\page&#10;</xsl:if>
    <xsl:apply-templates/>
  </xsl:template>

  <xsl:template match="fo:table-row">
    <xsl:text>\pard </xsl:text>
    <xsl:for-each select="fo:table-cell">
      <xsl:if test="position() > 1">\tab </xsl:if>
      <xsl:apply-templates select=".//text()"/>
    </xsl:for-each>
    <xsl:text>\par&#10;</xsl:text>
  </xsl:template>

  <xsl:template match="text()">
    <xsl:value-of select="replace(replace(normalize-space(.), '\\', '\\\\'), '([{}])', '\\$1')"/>
  </xsl:template>

  <xsl:template match="fo:external-graphic|fo:static-content|fo:layout-master-set"/>
</xsl:stylesheet>
