<?xml version="1.0" encoding="UTF-8"?>
<!-- Intermediate product structure file to FO: the list of effective DU solutions alone. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:import href="manual_plp.xsl"/>

  <xsl:template match="/PRODUCT">
    <fo:root font-family="Helvetica">
      <xsl:call-template name="layout"/>
      <fo:page-sequence master-reference="page">
        <xsl:call-template name="static">
          <xsl:with-param name="header" select="'List of effective DUs'"/>
        </xsl:call-template>
        <fo:flow flow-name="xsl-region-body">
          <xsl:call-template name="ledu"/>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>
</xsl:stylesheet>
