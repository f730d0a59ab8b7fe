<?xml version="1.0" encoding="UTF-8"?>
<!-- Purchase order as an EFONELFO 3.0 order file: one header line, one line per item (PurchaseOrderSendBLL, eFF_EfoNelfo30). -->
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
  <xsl:template match="/">
    <xsl:text>BH;EFONELFO;3.0;</xsl:text>
    <xsl:value-of select="$customerNo"/><xsl:text>;</xsl:text>
    <xsl:value-of select="$ord/*[local-name()='UnikID']"/><xsl:text>;</xsl:text>
    <xsl:value-of select="translate($ord/*[local-name()='Referanse'],';',',')"/><xsl:text>;</xsl:text>
    <xsl:value-of select="$ord/*[local-name()='BaksystemIdOrdre']"/><xsl:value-of select="$ord/*[local-name()='BaksystemIdLager']"/><xsl:text>;</xsl:text>
    <xsl:call-template name="date8"><xsl:with-param name="d" select="$ord/*[local-name()='LevDato']"/></xsl:call-template><xsl:text>;</xsl:text>
    <xsl:value-of select="translate($ord/*[local-name()='LevNavn'],';',',')"/><xsl:text>;</xsl:text>
    <xsl:value-of select="translate($ord/*[local-name()='LevAdr1'],';',',')"/><xsl:text>;</xsl:text>
    <xsl:value-of select="translate($ord/*[local-name()='LevAdr2'],';',',')"/><xsl:text>;</xsl:text>
    <xsl:value-of select="$ord/*[local-name()='LevPostNr']"/><xsl:text>;</xsl:text>
    <xsl:value-of select="translate($ord/*[local-name()='LevPostSted'],';',',')"/><xsl:text>;</xsl:text>
    <xsl:value-of select="translate($ord/*[local-name()='LevMerkes'],';',',')"/><xsl:text>;</xsl:text>
    <xsl:value-of select="translate($ord/*[local-name()='LevMelding'],';',',')"/><xsl:text>;</xsl:text>
    <xsl:value-of select="$ord/*[local-name()='TransportCode']"/><xsl:text>;</xsl:text>
    <xsl:value-of select="translate($set/*[local-name()='FirmaNavn'],';',',')"/><xsl:text>;</xsl:text>
    <xsl:value-of select="translate($set/*[local-name()='AnsattNavn'],';',',')"/><xsl:text>;</xsl:text>
    <xsl:call-template name="date8"><xsl:with-param name="d" select="$lab/*[local-name()='CurrentDate']"/></xsl:call-template>
    <xsl:text>&#13;&#10;</xsl:text>
    <xsl:for-each select="$items">
      <xsl:text>BL;</xsl:text>
      <xsl:value-of select="position()"/><xsl:text>;</xsl:text>
      <xsl:value-of select="*[local-name()='VareNummer']"/><xsl:text>;</xsl:text>
      <xsl:value-of select="translate(*[local-name()='Beskrivelse'],';',',')"/><xsl:text>;</xsl:text>
      <xsl:value-of select="*[local-name()='Antall']"/><xsl:text>;</xsl:text>
      <xsl:value-of select="*[local-name()='Enhet']"/><xsl:text>;</xsl:text>
      <xsl:value-of select="*[local-name()='Pris']"/>
      <xsl:text>&#13;&#10;</xsl:text>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
