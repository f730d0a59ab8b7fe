<?xml version="1.0" encoding="UTF-8"?>
<!-- Store content report (StoreContentReportBLL): the articles of the store. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/">
    <xsl:call-template name="page">
      <xsl:with-param name="title">
        <xsl:choose>
          <xsl:when test="string(/Document/Labels/ReportTitle)"><xsl:value-of select="/Document/Labels/ReportTitle"/></xsl:when>
          <xsl:otherwise>Store content</xsl:otherwise>
        </xsl:choose>
      </xsl:with-param>
      <xsl:with-param name="sections" select="/Document/ArticleList"/>
    </xsl:call-template>
  </xsl:template>

  <xsl:output method="html" encoding="UTF-8" indent="yes"/>
  <xsl:variable name="labels" select="/*/Labels"/>

  <xsl:template name="page">
    <xsl:param name="title"/>
    <xsl:param name="sections"/>
    <html>
      <head>
        <title><xsl:value-of select="$title"/></title>
        <style type="text/css"><xsl:value-of select="/*/Settings/Style" disable-output-escaping="yes"/></style>
      </head>
      <body>
        <xsl:if test="string(/*/Settings/Logo)">
          <img class="logo" src="{/*/Settings/Logo}" alt=""/>
        </xsl:if>
        <h1><xsl:value-of select="$title"/></h1>
        <xsl:apply-templates select="$sections" mode="block"/>
      </body>
    </html>
  </xsl:template>

  <!-- caption of an element: its label when Labels has one, else its name -->
  <xsl:template name="caption">
    <xsl:param name="n" select="local-name()"/>
    <xsl:choose>
      <xsl:when test="string($labels/*[local-name() = $n])"><xsl:value-of select="$labels/*[local-name() = $n]"/></xsl:when>
      <xsl:otherwise><xsl:value-of select="$n"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- the articles: the six labelled columns over ReportOwnStoreView's values and the formatted Unit -->
  <xsl:template match="ArticleList" mode="block">
    <table class="list">
      <tr><th><xsl:value-of select="$labels/ItemNumber"/></th><th><xsl:value-of select="$labels/Description"/></th><th><xsl:value-of select="$labels/Quantity"/></th>
        <th><xsl:value-of select="$labels/Unit"/></th><th><xsl:value-of select="$labels/Minimum"/></th><th><xsl:value-of select="$labels/Maximum"/></th></tr>
      <xsl:for-each select="Article">
        <tr><td><xsl:value-of select="VareNummer"/></td><td><xsl:value-of select="Beskrivelse"/></td><td><xsl:value-of select="StockLevel"/></td>
          <td><xsl:value-of select="Unit"/></td><td><xsl:value-of select="MinimumLevel"/></td><td><xsl:value-of select="MaximumLevel"/></td></tr>
      </xsl:for-each>
    </table>
  </xsl:template>

  <!-- a block: heading, its own values as a two-column table, then its records and sub-blocks -->
  <xsl:template match="*" mode="block">
    <div class="section">
      <h2><xsl:call-template name="caption"/></h2>
      <xsl:if test="not(*) and string(.)"><p><xsl:value-of select="."/></p></xsl:if>
      <xsl:if test="*[not(*)]">
        <table class="fields">
          <xsl:for-each select="*[not(*)]">
            <tr><th><xsl:call-template name="caption"/></th><td><xsl:value-of select="."/></td></tr>
          </xsl:for-each>
        </table>
      </xsl:if>
      <xsl:for-each select="*[* and not(*/*)]">
        <xsl:variable name="n" select="local-name()"/>
        <xsl:if test="not(preceding-sibling::*[local-name() = $n][* and not(*/*)])">
          <xsl:call-template name="records">
            <xsl:with-param name="rows" select="../*[local-name() = $n][* and not(*/*)]"/>
          </xsl:call-template>
        </xsl:if>
      </xsl:for-each>
      <xsl:apply-templates select="*[*/*]" mode="block"/>
    </div>
  </xsl:template>

  <!-- records of one name: one row each, columns from the first record -->
  <xsl:template name="records">
    <xsl:param name="rows"/>
    <table class="list">
      <tr>
        <xsl:for-each select="$rows[1]/*"><th><xsl:call-template name="caption"/></th></xsl:for-each>
      </tr>
      <xsl:for-each select="$rows">
        <xsl:variable name="row" select="."/>
        <tr>
          <xsl:for-each select="$rows[1]/*">
            <xsl:variable name="c" select="local-name()"/>
            <xsl:variable name="k" select="count(preceding-sibling::*[local-name() = $c]) + 1"/>
            <td><xsl:value-of select="$row/*[local-name() = $c][$k]"/></td>
          </xsl:for-each>
        </tr>
      </xsl:for-each>
    </table>
  </xsl:template>
</xsl:stylesheet>
