<?xml version="1.0" encoding="UTF-8"?>
<!-- Shared by the compose stylesheets: the render thread of the intermediate file and its markers,
     the page layout and the DU content as FO blocks. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:fo="http://www.w3.org/1999/XSL/Format"
    xmlns:impl="java:com.briviza.ops.publisher.composer.OpsComposerImpl"
    xmlns:mr="java:com.briviza.ops.publisher.composer.ManualRender"
    xmlns:th="java:com.briviza.ops.publisher.composer.ManualRenderThread"
    xmlns:am="java:com.briviza.ops.publisher.composer.anchor.AnchorMarker"
    xmlns:bm="java:com.briviza.ops.publisher.composer.book.BookMarker"
    xmlns:pm="java:com.briviza.ops.publisher.composer.part.PartMarker"
    xmlns:sm="java:com.briviza.ops.publisher.composer.split.SplitMarker"
    xmlns:em="java:com.briviza.ops.publisher.composer.effectivity.EffectivityMarker"
    xmlns:md="java:com.briviza.ops.publisher.composer.ManualData"
    xmlns:dm="java:com.briviza.ops.publisher.composer.date.DateMarker"
    xmlns:rm="java:com.briviza.ops.publisher.composer.rtf.RtfMarker"
    exclude-result-prefixes="impl mr th am bm pm sm em md dm rm">

  <xsl:variable name="thread"
      select="mr:getThread(impl:getManualRender(impl:getInstance(string(/PRODUCT/@PROD-ID))), string(/PRODUCT/@OPSC-KEY))"/>
  <xsl:variable name="anchors" select="th:getAnchorMarker($thread)"/>

  <!-- Registers an anchor, with its bookmark, part and split marks when asked -->
  <xsl:template name="anchor">
    <xsl:param name="parent"/>
    <xsl:param name="id"/>
    <xsl:param name="type"/>
    <xsl:param name="title"/>
    <xsl:param name="part" select="''"/>
    <xsl:param name="split" select="false()"/>
    <xsl:value-of select="am:add($anchors, string($parent), string($id), string($id), string($type), string($title))"/>
    <xsl:value-of select="bm:add(th:getBookMarker($thread), string($id), string($title))"/>
    <xsl:if test="$part != ''">
      <xsl:value-of select="pm:add(th:getPartMarker($thread), string($id), '', string($part))"/>
      <xsl:value-of select="rm:add(th:getRtfMarker($thread), string($id), string($title), '', string($part), false())"/>
    </xsl:if>
    <xsl:if test="$split">
      <xsl:value-of select="sm:add(th:getSplitMarker($thread), string($id))"/>
    </xsl:if>
  </xsl:template>

  <!-- The product anchor, with the revision dates of the product -->
  <xsl:template name="product-anchor">
    <xsl:call-template name="anchor">
      <xsl:with-param name="parent" select="''"/>
      <xsl:with-param name="id" select="'PRODUCT'"/>
      <xsl:with-param name="type" select="'PRODUCT'"/>
      <xsl:with-param name="title" select="concat(/PRODUCT/@MANUAL, ' ', /PRODUCT/@CUS-NAME)"/>
    </xsl:call-template>
    <xsl:value-of select="dm:add(th:getDateMarker($thread), 'PRODUCT', string(/PRODUCT/@REVDATE), '',
        string(/PRODUCT/@PREV-REVDATE), string(/PRODUCT/@REVDATE))"/>
  </xsl:template>

  <xsl:template name="layout">
    <fo:layout-master-set>
      <fo:simple-page-master master-name="page" page-height="297mm" page-width="210mm" margin="12mm 15mm">
        <fo:region-body margin-top="12mm" margin-bottom="12mm"/>
        <fo:region-before extent="10mm"/>
        <fo:region-after extent="10mm"/>
      </fo:simple-page-master>
    </fo:layout-master-set>
  </xsl:template>

  <xsl:template name="static">
    <xsl:param name="header"/>
    <fo:static-content flow-name="xsl-region-before">
      <fo:block font-size="9pt" border-bottom="0.5pt solid black">
        <xsl:value-of select="/PRODUCT/@CUS-NAME"/> - <xsl:value-of select="/PRODUCT/@MANUAL"/> - <xsl:value-of select="$header"/>
      </fo:block>
    </fo:static-content>
    <fo:static-content flow-name="xsl-region-after">
      <fo:block font-size="9pt" text-align="end">Page <fo:page-number/></fo:block>
    </fo:static-content>
  </xsl:template>

  <!-- Applicability of a DU solution, from its metadata effectivity -->
  <xsl:template name="applicable-to">
    <xsl:variable name="effact" select="SOL-MDATA-REF/DUMDATA/EFFECT/AIRCRAFT-RANGES/EFFACT"/>
    <xsl:variable name="ranges" select="if ($effact/ALL) then 'ALL' else normalize-space(string-join($effact/AIRCRAFT-RANGE, ' '))"/>
    <xsl:variable name="length" select="xs:integer((SOL-MDATA-REF/DUMDATA/EFFECT/@LEN, 4)[1])" xmlns:xs="http://www.w3.org/2001/XMLSchema"/>
    <fo:block font-size="8pt" font-style="italic" space-after="3mm">
      <xsl:text>Applicable to: </xsl:text>
      <xsl:value-of select="em:getApplicableTo(th:getEffectivityMarker($thread), $ranges, $length, false(), string(@CODE))"/>
    </fo:block>
  </xsl:template>

  <!-- DU content -->
  <xsl:template match="SOL-CONTENT-REF">
    <xsl:apply-templates select="*"/>
  </xsl:template>
  <!-- Changed content: between revision marks, which the FO engine makes change bars -->
  <xsl:template match="SOL-CONTENT-REF//*[@CHG]" priority="2">
    <xsl:processing-instruction name="REVST"/>
    <xsl:next-match/>
    <xsl:processing-instruction name="REVEND"/>
  </xsl:template>
  <xsl:template match="SOL-CONTENT-REF//TITLE" priority="1">
    <fo:block font-weight="bold" space-after="2mm"><xsl:apply-templates/></fo:block>
  </xsl:template>
  <xsl:template match="SOL-CONTENT-REF//GRAPHIC" priority="1">
    <fo:block space-after="2mm">
      <fo:external-graphic src="{concat(md:getIllustrationPath(impl:getManualData(impl:getInstance(string(/PRODUCT/@PROD-ID)))), @HREF)}"/>
    </fo:block>
  </xsl:template>
  <xsl:template match="SOL-CONTENT-REF//*">
    <fo:block space-after="2mm"><xsl:apply-templates/></fo:block>
  </xsl:template>
</xsl:stylesheet>
