<?xml version="1.0" encoding="UTF-8"?>
<!-- Purchase order as an HTML page for phone and e-mail (PurchaseOrderSendBLL.createHtmlDocument); captions come from the Labels block. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>
  <xsl:variable name="set" select="//*[local-name()='SendOrder']/*[local-name()='instillinger']"/>
  <xsl:variable name="ftp" select="//*[local-name()='SendOrder']/*[local-name()='grossistftp']"/>
  <xsl:variable name="ord" select="//*[local-name()='SendOrder']/*[local-name()='order']"/>
  <xsl:variable name="lab" select="//*[local-name()='SendOrder']/*[local-name()='Labels']"/>
  <xsl:variable name="items" select="$ord/*[local-name()='Varer']/*[local-name()='BestillingVare']"/>
  <xsl:variable name="customerNo" select="string($ord/*[local-name()='CustomerNumber'] | $ftp/*[local-name()='KundeNr'][not(string($ord/*[local-name()='CustomerNumber']))])"/>
  <xsl:template name="v"><xsl:param name="of"/><xsl:param name="n"/><xsl:value-of select="$of/*[local-name()=$n]"/></xsl:template>
  <xsl:template name="date8"><xsl:param name="d"/><xsl:value-of select="translate(substring($d,1,10),'-','')"/></xsl:template>
  <xsl:template name="row"><xsl:param name="label"/><xsl:param name="value"/>
    <tr><th><xsl:value-of select="$label"/></th><td><xsl:value-of select="$value"/></td></tr>
  </xsl:template>
  <xsl:template match="/">
    <html>
      <head>
        <title><xsl:value-of select="$lab/*[local-name()='PurchaseOrderFrom']"/></title>
        <style type="text/css">body{font-family:sans-serif;font-size:13px} th{text-align:left;padding-right:12px} table.items{border-collapse:collapse;margin-top:12px} table.items th,table.items td{border:1px solid #999;padding:3px 6px}</style>
      </head>
      <body>
        <h1><xsl:value-of select="$lab/*[local-name()='PurchaseOrderFrom']"/></h1>
        <table>
          <xsl:call-template name="row"><xsl:with-param name="label" select="$lab/*[local-name()='Department']"/><xsl:with-param name="value" select="$set/*[local-name()='AnsattAvdNavn']"/></xsl:call-template>
          <xsl:call-template name="row"><xsl:with-param name="label" select="$lab/*[local-name()='CustomerNumber']"/><xsl:with-param name="value" select="$customerNo"/></xsl:call-template>
          <xsl:call-template name="row"><xsl:with-param name="label" select="$lab/*[local-name()='OrderedBy']"/><xsl:with-param name="value" select="$set/*[local-name()='AnsattNavn']"/></xsl:call-template>
          <xsl:call-template name="row"><xsl:with-param name="label" select="$lab/*[local-name()='PersonInCharge']"/><xsl:with-param name="value" select="$lab/*[local-name()='PersonInChargeValue']"/></xsl:call-template>
          <xsl:call-template name="row"><xsl:with-param name="label" select="$lab/*[local-name()='OrderNumber']"/><xsl:with-param name="value" select="$lab/*[local-name()='OrderNumberValue']"/></xsl:call-template>
        </table>
        <h2><xsl:value-of select="$lab/*[local-name()='DeliveryInformation']"/></h2>
        <table>
          <xsl:call-template name="row"><xsl:with-param name="label" select="$lab/*[local-name()='Name']"/><xsl:with-param name="value" select="$ord/*[local-name()='LevNavn']"/></xsl:call-template>
          <xsl:call-template name="row"><xsl:with-param name="label" select="$lab/*[local-name()='Address']"/><xsl:with-param name="value" select="concat($ord/*[local-name()='LevAdr1'], ' ', $ord/*[local-name()='LevAdr2'], ', ', $ord/*[local-name()='LevPostNr'], ' ', $ord/*[local-name()='LevPostSted'])"/></xsl:call-template>
          <xsl:call-template name="row"><xsl:with-param name="label" select="$lab/*[local-name()='LabelMarking']"/><xsl:with-param name="value" select="$ord/*[local-name()='LevMerkes']"/></xsl:call-template>
          <xsl:call-template name="row"><xsl:with-param name="label" select="$lab/*[local-name()='Project']"/><xsl:with-param name="value" select="concat($ord/*[local-name()='GrossistProsjekt']/*[local-name()='Navn'], $ord/*[local-name()='GrossistProsjektTekst'])"/></xsl:call-template>
          <xsl:call-template name="row"><xsl:with-param name="label" select="$lab/*[local-name()='DeliveryDate']"/><xsl:with-param name="value" select="$lab/*[local-name()='DeliveryDateValue']"/></xsl:call-template>
          <xsl:call-template name="row"><xsl:with-param name="label" select="''"/><xsl:with-param name="value" select="$ord/*[local-name()='TransportCodeLocalized']"/></xsl:call-template>
          <xsl:call-template name="row"><xsl:with-param name="label" select="''"/><xsl:with-param name="value" select="$ord/*[local-name()='LevMelding']"/></xsl:call-template>
        </table>
        <table class="items">
          <tr>
            <th><xsl:value-of select="$lab/*[local-name()='ArticleNumber']"/></th>
            <th><xsl:value-of select="$lab/*[local-name()='Description']"/></th>
            <th><xsl:value-of select="$lab/*[local-name()='Quantity']"/></th>
            <th><xsl:value-of select="$lab/*[local-name()='Unit']"/></th>
          </tr>
          <xsl:for-each select="$items">
            <tr>
              <td><xsl:value-of select="*[local-name()='VareNummer']"/></td>
              <td><xsl:value-of select="*[local-name()='Beskrivelse']"/></td>
              <td><xsl:value-of select="*[local-name()='Antall']"/></td>
              <td><xsl:value-of select="*[local-name()='Enhet']"/></td>
            </tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
