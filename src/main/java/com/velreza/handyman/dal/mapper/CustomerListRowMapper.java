/*
 * Maps one row of a customer listing into a CustomerListVO. The row holds identity, name, a
 * primary postal address split across several lines, contact details, sort keys, flags and
 * coordinates. Further addresses and contacts arrive as raw byte arrays in Addresses and Contacts,
 * and are stored on the VO without being decoded here.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.CustomerListVO;

public class CustomerListRowMapper implements IRowMapperDCL<CustomerListVO> {

    @Override
    public CustomerListVO mapRow(ResultSetDCL rs, long l) {
        
        CustomerListVO customer = new CustomerListVO();
        
        customer.setKundeNummer(rs.getLong("KundeNummer"));
        customer.setIdBaksystem(rs.getString("IdBaksystem"));
        customer.setKundeNavn(rs.getString("KundeNavn"));
        customer.setFromOrder(rs.getLong("FromOrder"));
        // The column is spelled GetByID, while the setter is setGetById. Renaming either side must
        // keep the column string exact.
        customer.setGetById(rs.getLong("GetByID"));
        customer.setKommentar(rs.getString("Kommentar"));
        customer.setAdresseNavn(rs.getString("AdresseNavn"));
        customer.setAdresse1(rs.getString("Adresse1"));
        customer.setGateNummer(rs.getString("Gatenummer"));
        customer.setAdresse2(rs.getString("Adresse2"));
        customer.setAdresse3(rs.getString("Adresse3"));
        customer.setAdresse4(rs.getString("Adresse4"));
        customer.setPostNr(rs.getString("Postnr"));
        customer.setPostSted(rs.getString("Poststed"));
        // Addresses and Contacts use getBytes, whereas other mappers read binary columns through
        // getBlob.
        customer.setAddresses(rs.getBytes("Addresses"));
        customer.setContacts(rs.getBytes("Contacts"));
        customer.setKontakt(rs.getString("Kontakt"));
        customer.setTelefon1(rs.getString("Telefon1"));
        customer.setTelefon2(rs.getString("Telefon2"));
        customer.setEPostAdresse(rs.getString("ePostAdresse"));
        customer.setSortCustomerNumber(rs.getString("SortCustomerNumber"));
        
        // SortAddress1 and SortAddress2 are read alongside SortCustomerNumber as separate sort
        // keys. Ordering is left to whoever consumes the VO.
        customer.setSortAddress1(rs.getString("SortAddress1"));
        customer.setSortAddress2(rs.getString("SortAddress2"));
        customer.setFirmakunde(rs.getBoolean("Firmakunde"));
        customer.setEquipmentExists(rs.getBoolean("EquipmentExists"));
        
        // Latitude and Longitude go through getLong, so the VO always receives whole-number
        // coordinate values.
        customer.setLatitude(rs.getLong("Latitude"));
        customer.setLongitude(rs.getLong("Longitude"));
        
        return customer;
    }   
}
