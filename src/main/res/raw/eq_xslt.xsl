<?xml version="1.0" encoding="UTF-8"?>
<!-- Equipment report (OrderEquipmentReportBLL): order info and the service tasks of each equipment and service form. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/">
    <xsl:call-template name="page">
      <xsl:with-param name="title">
        <xsl:choose>
          <xsl:when test="string(/Document/Labels/ReportTitle)"><xsl:value-of select="/Document/Labels/ReportTitle"/></xsl:when>
          <xsl:otherwise>Equipment</xsl:otherwise>
        </xsl:choose>
      </xsl:with-param>
      <xsl:with-param name="sections" select="/Document/OrderInfo | /Document/ServiceTasks"/>
    </xsl:call-template>
  </xsl:template>

  <xsl:output method="html" encoding="UTF-8" indent="yes"/>
  <xsl:variable name="labels" select="/*/Labels"/>
  <!-- the action plan's columns (Action...) only when the report's option asks for them -->
  <xsl:variable name="plan" select="string(/*/Settings/ShowActionPlan) = 'true'"/>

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
    <xsl:variable name="columns" select="$rows[1]/*[$plan or not(starts-with(local-name(), 'Action'))]"/>
    <table class="list">
      <tr>
        <xsl:for-each select="$columns"><th><xsl:call-template name="caption"/></th></xsl:for-each>
      </tr>
      <xsl:for-each select="$rows">
        <xsl:variable name="row" select="."/>
        <tr>
          <xsl:for-each select="$columns">
            <xsl:variable name="c" select="local-name()"/>
            <xsl:variable name="k" select="count(preceding-sibling::*[local-name() = $c]) + 1"/>
            <td><xsl:value-of select="$row/*[local-name() = $c][$k]"/></td>
          </xsl:for-each>
        </tr>
      </xsl:for-each>
    </table>
  </xsl:template>
</xsl:stylesheet>
