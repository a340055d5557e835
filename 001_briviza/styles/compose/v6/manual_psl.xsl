<?xml version="1.0" encoding="UTF-8"?>
<!-- Intermediate PSL file to FO: one page sequence per PSL, one page or more per DU solution. Each
     PSL is a part of the manual; each DU solution is an anchor, a bookmark and a split mark. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:include href="common.xsl"/>

  <xsl:template match="/PRODUCT">
    <fo:root font-family="Helvetica">
      <xsl:call-template name="layout"/>
      <xsl:call-template name="product-anchor"/>
      <xsl:apply-templates select="PSL"/>
    </fo:root>
  </xsl:template>

  <xsl:template match="PSL">
    <xsl:call-template name="anchor">
      <xsl:with-param name="parent" select="if (parent::PSL) then parent::PSL/@ID else 'PRODUCT'"/>
      <xsl:with-param name="id" select="@ID"/>
      <xsl:with-param name="type" select="'PSL'"/>
      <xsl:with-param name="title" select="TITLE"/>
      <xsl:with-param name="part" select="if (parent::PSL) then '' else @PSLCODE"/>
    </xsl:call-template>
    <fo:page-sequence master-reference="page">
      <xsl:call-template name="static">
        <xsl:with-param name="header" select="TITLE"/>
      </xsl:call-template>
      <fo:flow flow-name="xsl-region-body">
        <fo:block id="{@ID}" font-size="16pt" font-weight="bold" space-after="5mm"><xsl:value-of select="TITLE"/></fo:block>
        <xsl:apply-templates select="DU-INV|GROUP|PSL"/>
      </fo:flow>
    </fo:page-sequence>
  </xsl:template>

  <xsl:template match="PSL/PSL">
    <xsl:call-template name="anchor">
      <xsl:with-param name="parent" select="parent::PSL/@ID"/>
      <xsl:with-param name="id" select="@ID"/>
      <xsl:with-param name="type" select="'PSL'"/>
      <xsl:with-param name="title" select="TITLE"/>
    </xsl:call-template>
    <xsl:apply-templates select="DU-INV|GROUP|PSL"/>
  </xsl:template>

  <xsl:template match="GROUP">
    <xsl:apply-templates select="DU-INV|GROUP"/>
  </xsl:template>

  <xsl:template match="DU-INV">
    <xsl:call-template name="anchor">
      <xsl:with-param name="parent" select="ancestor::PSL[1]/@ID"/>
      <xsl:with-param name="id" select="@CODE"/>
      <xsl:with-param name="type" select="'DUINV'"/>
      <xsl:with-param name="title" select="TITLE"/>
    </xsl:call-template>
    <xsl:apply-templates select="DU-SOL"/>
  </xsl:template>

  <xsl:template match="DU-SOL">
    <xsl:call-template name="anchor">
      <xsl:with-param name="parent" select="parent::DU-INV/@CODE"/>
      <xsl:with-param name="id" select="@CODE"/>
      <xsl:with-param name="type" select="'DUSOL'"/>
      <xsl:with-param name="title" select="TITLE"/>
      <xsl:with-param name="split" select="true()"/>
    </xsl:call-template>
    <fo:block id="{@CODE}">
      <xsl:if test="preceding::DU-SOL intersect ancestor::PSL[last()]//DU-SOL">
        <xsl:attribute name="break-before" select="'page'"/>
      </xsl:if>
      <fo:block font-size="12pt" font-weight="bold" space-after="1mm"><xsl:value-of select="TITLE"/></fo:block>
      <xsl:call-template name="applicable-to"/>
      <xsl:apply-templates select="SOL-CONTENT-REF"/>
    </fo:block>
  </xsl:template>
</xsl:stylesheet>
