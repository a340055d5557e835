<?xml version="1.0" encoding="UTF-8"?>
<!-- Pages of a task: its title, its steps as a list, its figures as pictures -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:template match="/">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="page" page-height="297mm" page-width="210mm" margin="20mm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="page">
        <fo:flow flow-name="xsl-region-body">
          <xsl:apply-templates/>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>
  <xsl:template match="task">
    <fo:block font-weight="bold"><xsl:value-of select="title"/></fo:block>
    <fo:list-block>
      <xsl:apply-templates select="step"/>
    </fo:list-block>
    <xsl:apply-templates select="figure"/>
  </xsl:template>
  <xsl:template match="step">
    <fo:list-item>
      <fo:list-item-label><fo:block><xsl:number/>.</fo:block></fo:list-item-label>
      <fo:list-item-body start-indent="body-start()"><fo:block><xsl:value-of select="."/></fo:block></fo:list-item-body>
    </fo:list-item>
  </xsl:template>
  <xsl:template match="figure">
    <fo:block><fo:external-graphic src="{@file}"/></fo:block>
  </xsl:template>
</xsl:stylesheet>
