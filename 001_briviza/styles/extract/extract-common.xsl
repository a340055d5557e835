<?xml version="1.0" encoding="UTF-8"?>
<!-- Shared by the extract stylesheets: the product of the start file, merged with the content and
     metadata of its DU solutions, with element and attribute names in upper case. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:impl="java:com.briviza.ops.publisher.composer.OpsComposerImpl"
    xmlns:md="java:com.briviza.ops.publisher.composer.ManualData"
    exclude-result-prefixes="impl md">

  <xsl:variable name="start" select="/"/>
  <xsl:variable name="prodId" select="string(/*/@prod-id)"/>
  <xsl:variable name="manualData" select="impl:getManualData(impl:getInstance($prodId))"/>
  <xsl:variable name="intermediate" select="md:getIntermediateDataPathToURI($manualData)"/>
  <xsl:variable name="product"
      select="document(resolve-uri(normalize-space((//component-path | //starter)[@type='product']), base-uri(/)))/*"/>
  <xsl:variable name="productMdata"
      select="document(resolve-uri(normalize-space((//component-path | //starter)[@type='product-metadata']), base-uri(/)))/*"/>

  <!-- An intermediate file: the product element with the given content -->
  <xsl:template name="intermediate">
    <xsl:param name="key"/>
    <xsl:param name="content"/>
    <xsl:param name="only" select="()" tunnel="yes"/>
    <PRODUCT PROD-ID="{$prodId}" OPSC-KEY="{$key}">
      <xsl:for-each select="$product/@*">
        <xsl:attribute name="{upper-case(local-name())}" select="."/>
      </xsl:for-each>
      <AAT>
        <xsl:apply-templates select="$productMdata//aircraft-item" mode="up"/>
      </AAT>
      <xsl:apply-templates select="$product/title" mode="up"/>
      <xsl:apply-templates select="$content" mode="up"/>
    </PRODUCT>
  </xsl:template>

  <!-- When one DU solution only is asked for, the other structure elements are left out -->
  <xsl:template match="psl|group|du-inv|du-sol" mode="up" priority="1">
    <xsl:param name="only" select="()" tunnel="yes"/>
    <xsl:if test="empty($only) or (. is $only) or (descendant::du-sol intersect $only)">
      <xsl:next-match/>
    </xsl:if>
  </xsl:template>

  <xsl:template match="*" mode="up">
    <xsl:element name="{upper-case(local-name())}">
      <xsl:for-each select="@*">
        <xsl:attribute name="{upper-case(local-name())}" select="."/>
      </xsl:for-each>
      <xsl:apply-templates mode="up"/>
    </xsl:element>
  </xsl:template>

  <!-- The DU content and metadata files are put in their references -->
  <xsl:template match="sol-content-ref|sol-mdata-ref" mode="up">
    <xsl:element name="{upper-case(local-name())}">
      <xsl:for-each select="@*">
        <xsl:attribute name="{upper-case(local-name())}" select="."/>
      </xsl:for-each>
      <xsl:apply-templates select="document(resolve-uri(@href, base-uri(.)))/*" mode="up"/>
    </xsl:element>
  </xsl:template>
</xsl:stylesheet>
