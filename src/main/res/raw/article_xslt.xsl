<?xml version="1.0" encoding="UTF-8"?>
<!-- Article details (ArticleDetailsBLL): the article's values under the worded labels of Settings, the price only when ShowPrice is true. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/Document">
    <xsl:variable name="s" select="Settings"/>
    <html>
      <head>
        <title><xsl:value-of select="$s/ArticleHeader"/></title>
        <style type="text/css"><xsl:value-of select="$s/Style" disable-output-escaping="yes"/></style>
      </head>
      <body>
        <h1><xsl:value-of select="$s/ArticleHeader"/></h1>
        <xsl:for-each select="ArticleDetails">
          <table class="fields">
            <tr><th><xsl:value-of select="$s/ArticleNumber"/></th><td><xsl:value-of select="VareNummer"/></td></tr>
            <tr><th><xsl:value-of select="$s/ArticleNumber2"/></th><td><xsl:value-of select="VareNummer2"/></td></tr>
            <tr><th><xsl:value-of select="$s/Category"/></th><td><xsl:value-of select="Category"/></td></tr>
            <tr><th><xsl:value-of select="$s/ArticleDescription"/></th><td><xsl:value-of select="Beskrivelse"/></td></tr>
            <tr><th><xsl:value-of select="$s/ArticleUnit"/></th><td><xsl:value-of select="Enhet"/></td></tr>
            <xsl:if test="$s/ShowPrice = 'true'">
              <tr><th><xsl:value-of select="$s/ArticlePrice"/></th><td><xsl:value-of select="Pris"/></td></tr>
            </xsl:if>
            <tr><th><xsl:value-of select="$s/OrderUnit"/></th><td><xsl:value-of select="BestillingsEnhet"/></td></tr>
          </table>
        </xsl:for-each>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
