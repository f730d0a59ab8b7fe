<?xml version="1.0" encoding="UTF-8"?>
<!-- Purchase order as an EDIFACT ORDERS message (PurchaseOrderSendBLL, eFF_EDIFACT). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text" encoding="ISO-8859-1" indent="no"/>
  <xsl:variable name="set" select="//*[local-name()='SendOrder']/*[local-name()='instillinger']"/>
  <xsl:variable name="ftp" select="//*[local-name()='SendOrder']/*[local-name()='grossistftp']"/>
  <xsl:variable name="ord" select="//*[local-name()='SendOrder']/*[local-name()='order']"/>
  <xsl:variable name="lab" select="//*[local-name()='SendOrder']/*[local-name()='Labels']"/>
  <xsl:variable name="items" select="$ord/*[local-name()='Varer']/*[local-name()='BestillingVare']"/>
  <xsl:variable name="customerNo" select="string($ord/*[local-name()='CustomerNumber'] | $ftp/*[local-name()='KundeNr'][not(string($ord/*[local-name()='CustomerNumber']))])"/>
  <xsl:template name="v"><xsl:param name="of"/><xsl:param name="n"/><xsl:value-of select="$of/*[local-name()=$n]"/></xsl:template>
  <xsl:template name="date8"><xsl:param name="d"/><xsl:value-of select="translate(substring($d,1,10),'-','')"/></xsl:template>
  <xsl:template name="clean"><xsl:param name="s"/><xsl:value-of select="translate($s, &quot;'+:?&quot;, '    ')"/></xsl:template>
  <xsl:template match="/">
    <xsl:variable name="ref" select="$ord/*[local-name()='UnikID']"/>
    <xsl:variable name="now"><xsl:call-template name="date8"><xsl:with-param name="d" select="$lab/*[local-name()='CurrentDate']"/></xsl:call-template></xsl:variable>
    <xsl:text>UNA:+.? '</xsl:text><xsl:text>&#13;&#10;</xsl:text>
    <xsl:text>UNB+UNOC:3+</xsl:text><xsl:value-of select="$customerNo"/><xsl:text>+</xsl:text><xsl:value-of select="$ftp/*[local-name()='Navn']"/><xsl:text>+</xsl:text><xsl:value-of select="substring($now,3)"/><xsl:text>:0000+</xsl:text><xsl:value-of select="$ref"/><xsl:text>'</xsl:text><xsl:text>&#13;&#10;</xsl:text>
    <xsl:text>UNH+1+ORDERS:D:96A:UN'</xsl:text><xsl:text>&#13;&#10;</xsl:text>
    <xsl:text>BGM+220+</xsl:text><xsl:value-of select="$ref"/><xsl:text>+9'</xsl:text><xsl:text>&#13;&#10;</xsl:text>
    <xsl:text>DTM+137:</xsl:text><xsl:value-of select="$now"/><xsl:text>:102'</xsl:text><xsl:text>&#13;&#10;</xsl:text>
    <xsl:text>DTM+2:</xsl:text><xsl:call-template name="date8"><xsl:with-param name="d" select="$ord/*[local-name()='LevDato']"/></xsl:call-template><xsl:text>:102'</xsl:text><xsl:text>&#13;&#10;</xsl:text>
    <xsl:text>RFF+CR:</xsl:text><xsl:call-template name="clean"><xsl:with-param name="s" select="$ord/*[local-name()='Referanse']"/></xsl:call-template><xsl:text>'</xsl:text><xsl:text>&#13;&#10;</xsl:text>
    <xsl:text>NAD+BY+</xsl:text><xsl:value-of select="$customerNo"/><xsl:text>++</xsl:text><xsl:call-template name="clean"><xsl:with-param name="s" select="$set/*[local-name()='FirmaNavn']"/></xsl:call-template><xsl:text>'</xsl:text><xsl:text>&#13;&#10;</xsl:text>
    <xsl:text>NAD+DP+++</xsl:text><xsl:call-template name="clean"><xsl:with-param name="s" select="$ord/*[local-name()='LevNavn']"/></xsl:call-template><xsl:text>+</xsl:text><xsl:call-template name="clean"><xsl:with-param name="s" select="$ord/*[local-name()='LevAdr1']"/></xsl:call-template><xsl:text>+</xsl:text><xsl:call-template name="clean"><xsl:with-param name="s" select="$ord/*[local-name()='LevPostSted']"/></xsl:call-template><xsl:text>++</xsl:text><xsl:value-of select="$ord/*[local-name()='LevPostNr']"/><xsl:text>'</xsl:text><xsl:text>&#13;&#10;</xsl:text>
    <xsl:for-each select="$items">
      <xsl:text>LIN+</xsl:text><xsl:value-of select="position()"/><xsl:text>++</xsl:text><xsl:value-of select="*[local-name()='VareNummer']"/><xsl:text>:SA'</xsl:text><xsl:text>&#13;&#10;</xsl:text>
      <xsl:text>IMD+F++:::</xsl:text><xsl:call-template name="clean"><xsl:with-param name="s" select="*[local-name()='Beskrivelse']"/></xsl:call-template><xsl:text>'</xsl:text><xsl:text>&#13;&#10;</xsl:text>
      <xsl:text>QTY+21:</xsl:text><xsl:value-of select="*[local-name()='Antall']"/><xsl:text>:</xsl:text><xsl:value-of select="*[local-name()='Enhet']"/><xsl:text>'</xsl:text><xsl:text>&#13;&#10;</xsl:text>
    </xsl:for-each>
    <xsl:text>UNS+S'</xsl:text><xsl:text>&#13;&#10;</xsl:text>
    <xsl:text>UNT+</xsl:text><xsl:value-of select="9 + 3 * count($items)"/><xsl:text>+1'</xsl:text><xsl:text>&#13;&#10;</xsl:text>
    <xsl:text>UNZ+1+</xsl:text><xsl:value-of select="$ref"/><xsl:text>'</xsl:text><xsl:text>&#13;&#10;</xsl:text>
  </xsl:template>
</xsl:stylesheet>
