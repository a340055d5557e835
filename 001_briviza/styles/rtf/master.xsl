<?xml version="1.0" encoding="UTF-8"?>
<!-- Intermediate product structure file to the FO of the master RTF document: the title and the
     contents of the manual. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:fo="http://www.w3.org/1999/XSL/Format">

  <xsl:template match="/PRODUCT">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="page" page-height="297mm" page-width="210mm" margin="15mm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="page">
        <fo:flow flow-name="xsl-region-body">
          <fo:block font-size="20pt" font-weight="bold"><xsl:value-of select="@MANUAL"/></fo:block>
          <fo:block font-size="14pt"><xsl:value-of select="@CUS-NAME"/></fo:block>
          <xsl:for-each select="//PSL">
            <fo:block><xsl:value-of select="@PSLCODE"/>: <xsl:value-of select="TITLE"/></fo:block>
          </xsl:for-each>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>
</xsl:stylesheet>
