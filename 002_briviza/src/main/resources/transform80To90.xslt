<?xml version="1.0" encoding="UTF-8"?>
<!-- Upgrades an exchange 8.0 (or 6.1) document to 9.0: the content is copied unchanged; the caller
     writes the 9.0 doctype. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="@*|node()">
    <xsl:copy>
      <xsl:apply-templates select="@*|node()"/>
    </xsl:copy>
  </xsl:template>
</xsl:stylesheet>
