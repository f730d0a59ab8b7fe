<?xml version="1.0" encoding="UTF-8"?>
<!-- Purchase order as an EFONELFO 4.0 XML order (PurchaseOrderSendBLL, eFF_EfoNelfo40Xml). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="ISO-8859-1" indent="yes"/>
  <xsl:variable name="set" select="//*[local-name()='SendOrder']/*[local-name()='instillinger']"/>
  <xsl:variable name="ftp" select="//*[local-name()='SendOrder']/*[local-name()='grossistftp']"/>
  <xsl:variable name="ord" select="//*[local-name()='SendOrder']/*[local-name()='order']"/>
  <xsl:variable name="lab" select="//*[local-name()='SendOrder']/*[local-name()='Labels']"/>
  <xsl:variable name="items" select="$ord/*[local-name()='Varer']/*[local-name()='BestillingVare']"/>
  <xsl:variable name="customerNo" select="string($ord/*[local-name()='CustomerNumber'] | $ftp/*[local-name()='KundeNr'][not(string($ord/*[local-name()='CustomerNumber']))])"/>
  <xsl:template name="v"><xsl:param name="of"/><xsl:param name="n"/><xsl:value-of select="$of/*[local-name()=$n]"/></xsl:template>
  <xsl:template name="date8"><xsl:param name="d"/><xsl:value-of select="translate(substring($d,1,10),'-','')"/></xsl:template>
  <xsl:template match="/">
    <Order>
      <Header>
        <OrderNumber><xsl:value-of select="$ord/*[local-name()='UnikID']"/></OrderNumber>
        <OrderDate><xsl:value-of select="$lab/*[local-name()='CurrentDate']"/></OrderDate>
        <CustomerNumber><xsl:value-of select="$customerNo"/></CustomerNumber>
        <Buyer><xsl:value-of select="$set/*[local-name()='FirmaNavn']"/></Buyer>
        <OrgNumber><xsl:value-of select="$set/*[local-name()='OrgNummer']"/></OrgNumber>
        <OrderedBy><xsl:value-of select="$set/*[local-name()='AnsattNavn']"/></OrderedBy>
        <Reference><xsl:value-of select="$ord/*[local-name()='Referanse']"/></Reference>
        <Project><xsl:value-of select="$ord/*[local-name()='GrossistProsjekt']/*[local-name()='IdBaksystem']"/><xsl:value-of select="$ord/*[local-name()='GrossistProsjektTekst']"/></Project>
        <CustomerOrderNumber><xsl:value-of select="$ord/*[local-name()='BaksystemIdOrdre']"/><xsl:value-of select="$ord/*[local-name()='BaksystemIdLager']"/></CustomerOrderNumber>
        <DeliveryDate><xsl:value-of select="$ord/*[local-name()='LevDato']"/></DeliveryDate>
        <TransportCode><xsl:value-of select="$ord/*[local-name()='TransportCode']"/></TransportCode>
        <Delivery>
          <Name><xsl:value-of select="$ord/*[local-name()='LevNavn']"/></Name>
          <Address1><xsl:value-of select="$ord/*[local-name()='LevAdr1']"/></Address1>
          <Address2><xsl:value-of select="$ord/*[local-name()='LevAdr2']"/></Address2>
          <PostalCode><xsl:value-of select="$ord/*[local-name()='LevPostNr']"/></PostalCode>
          <City><xsl:value-of select="$ord/*[local-name()='LevPostSted']"/></City>
          <Marking><xsl:value-of select="$ord/*[local-name()='LevMerkes']"/></Marking>
          <Message><xsl:value-of select="$ord/*[local-name()='LevMelding']"/></Message>
        </Delivery>
      </Header>
      <xsl:for-each select="$items">
        <OrderLine>
          <LineNumber><xsl:value-of select="position()"/></LineNumber>
          <ItemNumber><xsl:value-of select="*[local-name()='VareNummer']"/></ItemNumber>
          <Description><xsl:value-of select="*[local-name()='Beskrivelse']"/></Description>
          <Quantity><xsl:value-of select="*[local-name()='Antall']"/></Quantity>
          <Unit><xsl:value-of select="*[local-name()='Enhet']"/></Unit>
          <Price><xsl:value-of select="*[local-name()='Pris']"/></Price>
        </OrderLine>
      </xsl:for-each>
    </Order>
  </xsl:template>
</xsl:stylesheet>
