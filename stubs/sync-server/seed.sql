-- Seed data of the sync server stand-in (stubs/sync-server): a small electrical contractor,
-- "Fjordlys Elektro AS". The server first loads the app's schema (src/main/sql/Handyman.sql), so
-- every app table below has the same column positions as on the device; then this file.
-- Tables whose name starts with Srv exist only on the server.
-- Dates are text 'yyyy-MM-dd HH:mm:ss' in UTC; the server sends them as FILETIME values.

-- Users of the pick-user step (cmd 23), in IdAns order, with their sync passwords.
CREATE TABLE SrvUser (IdAns INTEGER PRIMARY KEY, Passord TEXT NOT NULL);
-- Registered devices (IdKl = the client id the app keeps in Settings.IdKl).
CREATE TABLE SrvDevice (IdKl INTEGER PRIMARY KEY, IdAns INTEGER, InstallasjonsGUID TEXT,
    AnsattGUID TEXT, InstallasjonID TEXT, OEMInfo TEXT, SistSync TEXT);
-- Stock per store (Lager.LagerNr) and article; a store that is an employee's Ansatte.EgetLager
-- is that employee's van (store type 1), the others are warehouses (store type 0); with the fields
-- of the article as a device sent it, which go back to the van when the price list lacks it.
CREATE TABLE SrvStock (LagerNr INTEGER, VareNummer TEXT, Beholdning REAL, FR_Grossist INTEGER, Beskrivelse TEXT,
    Enhet TEXT, Pris REAL, MVASats REAL, BestillingsEnhet REAL, KostPris REAL, VareGruppe TEXT);
-- Extra participants of orders (added by KnownOrderAdd / AktiverOrdre syncs).
CREATE TABLE SrvParticipant (FR_Ordre INTEGER, IdAns INTEGER);
-- Files held by the back office: Kind 0 = a document (pushed with cmd 8 when a Document row of
-- the user's orders or an Installation picture names its FilePath), Kind 1 = circuit list of an
-- order (GetCircuitLists).
CREATE TABLE SrvFile (ID INTEGER PRIMARY KEY, Kind INTEGER DEFAULT 0, FR_Ordre INTEGER DEFAULT 0,
    Name TEXT, FilePath TEXT, Created TEXT, Content BLOB);
-- ERP order numbers handed out (GetErpOrderNumber).
CREATE TABLE SrvErpNumber (Nummer INTEGER PRIMARY KEY, Parameter TEXT, Created TEXT);
-- Task status messages (OppgaveStatusEndret) and other short-sync texts received.
CREATE TABLE SrvMessage (ID INTEGER PRIMARY KEY, IdKl INTEGER, SyncType INTEGER, Tekst TEXT, Mottatt TEXT);

-- The company settings (replacing the schema's starting row); the server fills IdAns, IdKl, InstallasjonID, the GUIDs, LagerNr and
-- FR_Avdeling per device when it sends this row. Licence: LisensInfo 33 = store (LAGER 1) and
-- service (SERVICE 32) in the bits of utl/enums/ELicenseInfoUTL; no map, TMS, circuit lists, GPS
-- travel log or multi hours. Rettigheter 21 = HPCLager, HPCTidAnnet, HPCBestilling (RettigheterView).
DELETE FROM Settings;
INSERT INTO Settings (IdAns, IdKl, Versjon, Produkt, Rettigheter, MVASats, LisensInfo, FirmaNavn,
    OrgNummer, AvdAdresse1, AvdPostnr, AvdPoststed, TimelisteAntallUker, SyncType)
VALUES (0, 0, '8_1_2310', 1, 21, 25.0, 33, 'Fjordlys Elektro AS', '998877665', 'Kaigata 4',
    '5003', 'Bergen', 4, 0);

INSERT INTO Avdeling (ID_Avdeling, Navn, IdBaksystem) VALUES
    (1, 'Bergen', 'AVD1'), (2, 'Voss', 'AVD2');

INSERT INTO Ansatte (IdAns, Navn, IdBaksystem, Telefonnummer, ePostAdresse, FR_Avdeling,
    TidTillatt, TidTillattLisens, EgetLager, Lisens) VALUES
    (101, 'Kari Nilsen', '101', '+47 900 11 101', 'kari@fjordlys.example', 1, 1, 1, 11, 1),
    (102, 'Ola Berge', '102', '+47 900 11 102', 'ola@fjordlys.example', 1, 1, 1, 12, 1),
    (103, 'Siri Dale', '103', '+47 900 11 103', 'siri@fjordlys.example', 2, 1, 1, 0, 1);

INSERT INTO SrvUser (IdAns, Passord) VALUES (101, 'kari123'), (102, 'ola123'), (103, 'siri123');

-- Salary codes: Enhet 0 = hours, 3 = km, 1 = pieces.
INSERT INTO Lonnsart (IdLonn, Beskrivelse, Enhet, IdBaksystem, Belop, MVASats, HoursType,
    WorkTimerAllowed, TravelTimerAllowed, BreakTimerAllowed) VALUES
    (1, 'Normaltid', 0, '100', 650.0, 25.0, 0, 1, 0, 0),
    (2, 'Overtid 50%', 0, '150', 975.0, 25.0, 1, 1, 0, 0),
    (3, 'Reisetid', 0, '200', 450.0, 25.0, 0, 0, 1, 0),
    (4, 'Kjøring km', 3, '300', 4.5, 25.0, 0, 0, 0, 0),
    (5, 'Parkering', 1, '400', 0.0, 25.0, 0, 0, 0, 0);

-- Categories: 1 = order category, 10 = priority.
INSERT INTO Kategori (ID_Kategori, Kategoritype, IdBaksystem, Navn, Innstillinger) VALUES
    (1, 1, 'SERV', 'Service', '10'), (2, 1, 'INST', 'Installasjon', '0'),
    (3, 10, 'NORM', 'Normal', '10'), (4, 10, 'HAST', 'Haster', '0');

INSERT INTO Kunde (KundeNummer, KundeNavn, Kontakt, Adresse1, Postnr, Poststed, Telefon1,
    IdBaksystem, Gatenummer, ePostAdresse, Orgnummer, Firmakunde, Land) VALUES
    (5001, 'Bryggen Bakeri AS', 'Anne Holm', 'Bryggen', '5003', 'Bergen', '+47 55 10 20 30',
        'K5001', '12', 'post@bryggenbakeri.example', '912345678', 1, 'Norge'),
    (5002, 'Lars Vik', 'Lars Vik', 'Fjellveien', '5019', 'Bergen', '+47 911 22 333',
        'K5002', '88', 'lars.vik@example.org', NULL, 0, 'Norge'),
    (5003, 'Voss Hotell AS', 'Per Lund', 'Uttrågata', '5700', 'Voss', '+47 56 50 60 70',
        'K5003', '9', 'drift@vosshotell.example', '987654321', 1, 'Norge'),
    (5004, 'Nordnes Barnehage', 'Eva Strand', 'Nordnesbakken', '5005', 'Bergen', '+47 55 90 80 70',
        'K5004', '3', 'styrer@nordnesbhg.example', '976543210', 1, 'Norge');

INSERT INTO Installation (ID_Installation, IdBaksystem, InstallationName, InstalledDate,
    LastServiceDate, FR_Kunde, KundeNavn, KundeId, Adresse1, Gatenummer, Postnummer, Poststed,
    Manufacturer, Model, SerialNumber, EquipmentPlaced, InstallationStatus) VALUES
    (7001, 'ANL-7001', 'Hovedtavle bakeri', '2019-03-14 00:00:00', '2025-10-02 00:00:00', 5001,
        'Bryggen Bakeri AS', 'K5001', 'Bryggen', '12', '5003', 'Bergen', 'Schneider', 'Prisma G',
        'SG-2019-4471', 'Kjeller', 1),
    (7002, 'ANL-7002', 'Varmepumpe resepsjon', '2021-06-01 00:00:00', NULL, 5003,
        'Voss Hotell AS', 'K5003', 'Uttrågata', '9', '5700', 'Voss', 'Mitsubishi', 'MSZ-LN35',
        'MI-35-88213', 'Resepsjon', 1),
    (7003, 'ANL-7003', 'Nødlysanlegg', '2018-11-20 00:00:00', '2024-11-25 00:00:00', 5004,
        'Nordnes Barnehage', 'K5004', 'Nordnesbakken', '3', '5005', 'Bergen', 'Eaton', 'CGLine+',
        'EA-77120', 'Alle etasjer', 1);

-- Orders: IdAns = main responsible (Hovedeier 1, Tilstand 5 = unchanged main owner's order).
INSERT INTO Ordre (IdOrdre, IdAns, Tilstand, Ordrenummer, Hovedeier, Arbeidssted, OrdreDato,
    StartDato, FerdigDato, Melding, KundeNummer, KundeNavn, Kontakt, Adresse1, Postnr, Poststed,
    Telefon1, NavnHovedansvarlig, OrdreKategori, Prioritet, FR_Avdeling, KundeIdBaksystem,
    ArbAdresseNavn, ArbGateNummer, ArbPostnr, ArbPoststed, GateNummer, FR_Installation,
    OrderName, EstimatAntallTimer) VALUES
    (20001, 101, 5, '24017', 1, 'Bryggen', '2026-12-01 08:00:00', '2026-12-14 07:00:00',
        '2026-12-20 15:00:00', 'Jordfeilbryter løser ut i bakeriet. Sjekk kurs 4-7.', 5001,
        'Bryggen Bakeri AS', 'Anne Holm', 'Bryggen', '5003', 'Bergen', '+47 55 10 20 30',
        'Kari Nilsen', 1, 4, 1, 'K5001', 'Bryggen Bakeri', '12', '5003', 'Bergen', '12', 7001,
        'Feilsøking jordfeil', 4.0),
    (20002, 101, 5, '24018', 1, 'Fjellveien', '2026-12-03 09:30:00', '2026-12-16 08:00:00',
        '2026-12-18 15:00:00', 'Nye stikkontakter i stue og kjøkken, 8 stk.', 5002, 'Lars Vik',
        'Lars Vik', 'Fjellveien', '5019', 'Bergen', '+47 911 22 333', 'Kari Nilsen', 2, 3, 1,
        'K5002', NULL, '88', '5019', 'Bergen', '88', 0, 'Stikkontakter stue/kjøkken', 6.0),
    (20003, 102, 5, '24019', 1, 'Nordnesbakken', '2026-12-05 10:00:00', '2026-12-15 08:00:00',
        '2026-12-15 15:00:00', 'Årlig kontroll av nødlys.', 5004, 'Nordnes Barnehage',
        'Eva Strand', 'Nordnesbakken', '5005', 'Bergen', '+47 55 90 80 70', 'Ola Berge', 1, 3, 1,
        'K5004', 'Nordnes Barnehage', '3', '5005', 'Bergen', '3', 7003, 'Kontroll nødlys', 3.0),
    (20004, 103, 5, '24020', 1, 'Uttrågata', '2026-12-06 11:00:00', '2026-12-17 08:00:00',
        '2026-12-17 12:00:00', 'Service varmepumpe, rens filter.', 5003, 'Voss Hotell AS',
        'Per Lund', 'Uttrågata', '5700', 'Voss', '+47 56 50 60 70', 'Siri Dale', 1, 3, 2,
        'K5003', 'Voss Hotell', '9', '5700', 'Voss', '9', 7002, 'Service varmepumpe', 2.0);

INSERT INTO Beskrivelse (IdBeskr, OrdreNummer, Dato, Tekst, FR_Ansatt) VALUES
    (30001, 20001, '2026-12-01 08:05:00', 'Kunden melder at jordfeilbryter løser ut om morgenen når ovnene starter.', 101),
    (30002, 20002, '2026-12-03 09:35:00', 'Kunden ønsker hvite, jordede stikkontakter. Materiell på bilen.', 101),
    (30003, 20003, '2026-12-05 10:05:00', 'Test alle armaturer, bytt batteri der det trengs.', 102),
    (30004, 20004, '2026-12-06 11:05:00', 'Filter og utedel.', 103);

-- One hours line already registered and approved in the back office.
INSERT INTO TidAnnet (IdTid, Ordrenummer, IdAns, IdLonn, Dato, Antall, Locked, LokalID, Info) VALUES
    (40001, 20001, 101, 1, '2026-12-14 00:00:00', 1.5, 1, 'SRV-40001', 'Befaring');

-- An event on order 20001 (EventStatusChange / EventGetStatus).
INSERT INTO OrderEvent (ID_OrderEvent, FR_Order, Status, SpecificEventTime, Sequence, EventName,
    Description, EventMayFinishByMainParticipant) VALUES
    (60001, 20001, 0, '2026-12-18 12:00:00', 1, 'Kunden varslet', 'Ring kunden dagen før oppmøte.', 1);
-- A second one, done by Kari at the office before the device's first sync.
INSERT INTO OrderEvent (ID_OrderEvent, FR_Order, Status, StatusChangedDate, FR_StatusChangedBy, SpecificEventTime, Sequence,
    EventName, Description) VALUES
    (60002, 20001, 1, '2026-12-10 08:00:00', 101, '2026-12-10 08:00:00', 2, 'Materiell bestilt', 'Kabel og brytere bestilt.');

INSERT INTO Grossist (ID_Grossist, Navn, IdBaksystem, OrgNummer) VALUES
    (1, 'Elektrogrossisten AS', 'G1', '911111111');

INSERT INTO Prisliste (VareNummer, Beskrivelse, Enhet, Pris, MVASats, FR_Grossist,
    BestillingsEnhet, Varegruppe, KostPris) VALUES
    ('1012345', 'Stikkontakt 2-polet jordet hvit', 'STK', 89.0, 25.0, 1, 1, '10', 41.5),
    ('1012346', 'Koblingsboks innfelt', 'STK', 35.0, 25.0, 1, 1, '10', 14.9),
    ('1034567', 'Jordfeilbryter 2P 40A 30mA', 'STK', 1290.0, 25.0, 1, 1, '20', 690.0),
    ('1045678', 'Kabel PFXP 3G2,5', 'M', 24.5, 25.0, 1, 100, '30', 11.2),
    ('1056789', 'Nødlysbatteri 3,6V', 'STK', 249.0, 25.0, 1, 1, '40', 120.0),
    ('1067890', 'Filter varmepumpe MSZ-LN', 'STK', 399.0, 25.0, 1, 1, '50', 190.0);

-- Stores: 1 = main warehouse, 11 and 12 = the vans of Kari and Ola.
INSERT INTO Lager (LagerNr, LagerNavn, IdBaksystem, VisLager, TellingTillatt) VALUES
    (1, 'Hovedlager Bergen', 'L1', 1, 1), (11, 'Bil Kari', 'L11', 1, 1), (12, 'Bil Ola', 'L12', 1, 1);

INSERT INTO SrvStock (LagerNr, VareNummer, Beholdning) VALUES
    (1, '1012345', 240), (1, '1012346', 500), (1, '1034567', 12), (1, '1045678', 1500),
    (1, '1056789', 40), (1, '1067890', 6),
    (11, '1012345', 10), (11, '1034567', 2), (11, '1045678', 50),
    (12, '1012345', 4), (12, '1056789', 8);

-- A document on order 20001 and a circuit list on order 20001.
INSERT INTO Document (IdDocument, FR_Ordre, Name, Comment, FilePath, DocDate, FR_Installation) VALUES
    (50001, 20001, 'Kursfortegnelse hovedtavle', 'Fra kontoret',
        '\Handyman\Dokumenter\24017_kursfortegnelse.txt', '2026-12-01 08:10:00', 7001);
INSERT INTO SrvFile (ID, Kind, FR_Ordre, Name, FilePath, Created, Content) VALUES
    (1, 0, 20001, 'Kursfortegnelse hovedtavle', '\Handyman\Dokumenter\24017_kursfortegnelse.txt',
        '2026-12-01 08:10:00', CAST('Kurs 1-3: lys. Kurs 4-7: ovner (3x32A). Kurs 8: kjøl.' AS BLOB)),
    (2, 1, 20001, 'Kursliste hovedtavle', '\Handyman\Kurslister\24017_kursliste.txt',
        '2026-12-01 08:12:00', CAST('Kurs;Vern;Tverrsnitt;Last
1;B10;1,5;Lys bakeri
4;C32;6;Ovn 1
5;C32;6;Ovn 2' AS BLOB));

-- What the office holds for the popup and picker jobs.
-- A contact on order 24017 with both a telephone and a mobile number (O10: the call button asks which).
INSERT INTO OrderContact (ID_OrderContact, FR_Ordre, FR_Kunde, Name, Telephone, Mobile, Email, Role) VALUES
    (190001, 20001, 5001, 'Anne Holm', '+47 55 10 20 31', '+47 900 55 666', 'anne@bryggenbakeri.example', 'Daglig leder');
-- Kari's task on order 24017 (O11: its status popup).
INSERT INTO Appointment (ID_Appointment, FR_Ansatt, StartDate, FinishDate, Subject, Location, Description, FR_Ordre, TaskStatus) VALUES
    (190001, 101, '2026-12-18 08:00:00', '2026-12-18 10:00:00', 'Bytte jordfeilbryter kurs 5', 'Bryggen 12',
        'Ta med ny jordfeilbryter fra lageret.', 20001, 0);
-- A finished earlier order on installation ANL-7001 (E3: the equipment history's orders).
INSERT INTO Ordre (IdOrdre, IdAns, Tilstand, Ordrenummer, Hovedeier, Arbeidssted, OrdreDato, StartDato, FerdigDato,
    Melding, KundeNummer, KundeNavn, FR_Installation, OrderName) VALUES
    (190001, 102, 2, '23850', 1, 'Bryggen', '2025-09-30 08:00:00', '2025-10-02 07:00:00', '2025-10-02 12:00:00',
        'Årlig kontroll hovedtavle.', 5001, 'Bryggen Bakeri AS', 7001, 'Kontroll hovedtavle');
-- The office's dictionary of stock phrases (C9): one dictionary with tasks, what and where.
INSERT INTO TekstType (ID_Teksttype, Navn) VALUES (190001, 'Elektro');
INSERT INTO txtOppgave (ID, FR_TekstType, Tekst) VALUES (190001, 190001, 'Byttet jordfeilbryter'), (190002, 190001, 'Målt isolasjonsmotstand');
INSERT INTO txtHva (ID, FR_TekstType, Tekst) VALUES (190001, 190001, '2P 40A 30mA'), (190002, 190001, 'alle kurser');
INSERT INTO txtHvor (ID, FR_TekstType, Tekst) VALUES (190001, 190001, 'i hovedtavle'), (190002, 190001, 'i bakeriet');
-- The salary codes may be registered by the device's own user (Maskineier), as the hours form offers them to Kari.
UPDATE Lonnsart SET Maskineier = 1;
-- Checklist type "Sluttkontroll bolig" with two points, and a first checklist of it on
-- Kari's order 20001 (C1 a second one, C2 signatures); a circuit list document on 20001 (E5).
INSERT INTO SluttkontrollType (ID_SluttkontrollType, Navn, Beskrivelse) VALUES
    (200001, 'Sluttkontroll bolig', 'Kontroll etter installasjon i bolig');
INSERT INTO Sluttkontroll (FR_SluttkontrollType, Id, Pos, Datatype, Tekst) VALUES
    (200001, 1, 1, 0, 'Tavle'), (200001, 2, 2, 3, 'Jordfeilbryter testet');
INSERT INTO SluttReg (ID_Sluttkontrollreg, Ordrenummer, FR_SluttkontrollType, Navn, FR_Ansatt) VALUES
    (200001, 20001, 200001, 'Leilighet 1', 101);
INSERT INTO Document (IdDocument, FR_Ordre, Name, Comment, FilePath, DocType, DocDate) VALUES
    (200001, 20001, 'Kursfortegnelse leilighet', 'Fra kontoret',
        '\Handyman\Dokumenter\24017_kurs_leilighet.xml', 10, '2026-12-01 08:15:00');
INSERT INTO SrvFile (ID, Kind, FR_Ordre, Name, FilePath, Created, Content) VALUES
    (200001, 0, 20001, 'Kursfortegnelse leilighet', '\Handyman\Dokumenter\24017_kurs_leilighet.xml',
        '2026-12-01 08:15:00', CAST('<CircuitListDocument><CircuitList><Circuit><CircuitNo>1</CircuitNo><Description>Stikk stue</Description><ProtectionNominalCurrent>16</ProtectionNominalCurrent><CableSize>2.5</CableSize><CableRefInst>A2</CableRefInst></Circuit><Circuit><CircuitNo>2</CircuitNo><Description>Lys gang</Description><ProtectionNominalCurrent>10</ProtectionNominalCurrent><CableSize>2.5</CableSize><CableRefInst>A2</CableRefInst></Circuit></CircuitList></CircuitListDocument>' AS BLOB));
-- Purchase orders, a wholesaler's web service and the stock they need (P1-P5).
-- 210001 is not sent yet (its lines open, the supplier's stock is checked); 210002 is sent and
-- waits to be received into the van's store. The web service's address is set per test.
INSERT INTO GrossistFTP (IDGrossistFTP, Navn, FR_Grossist, Kundenr, VSKundeNr, VSBrukerID, VSPassord,
    VSServerIP, VSKommando, FR_Filformat_VS, FR_Filformat, FR_Filformat_Pakkseddel) VALUES
    (210001, 'Elektrogrossisten web', 1, '7654321', '7654321', 'solar-user', 'solar-pass',
        '127.0.0.1:0', '/WholesalerService.asmx', 10, 3, 3);
INSERT INTO Bestilling (IdBestilling, Navn, Sendt, UnikID, BestilltDato) VALUES
    (210001, 'Stikkontakter til bilen', 0, 'U-210001', '2026-12-02 10:00:00'),
    (210002, 'Jordfeilbrytere til bilen', 1, 'U-210002', '2026-12-01 10:00:00');
INSERT INTO BestillingVare (IdBestillingVare, IdBestilling, VareNummer, FR_Grossist, Beskrivelse, Enhet,
    Antall, Pris) VALUES
    (210011, 210001, '1012345', 1, 'Stikkontakt 2-polet jordet hvit', 'STK', 2.0, 89.0),
    (210012, 210002, '1034567', 1, 'Jordfeilbryter 2P 40A 30mA', 'STK', 4.0, 1290.0);
-- A customer with a second address and a contact person, packed as the office sends
-- them (a record count, then tab-separated fields per CR-ended record).
INSERT INTO Kunde (KundeNummer, KundeNavn, Adresse1, Gatenummer, Postnr, Poststed, IdBaksystem,
    Kontakt, Telefon1, Telefon2, ePostAdresse, Firmakunde, Land, Addresses, Contacts) VALUES
    (250001, 'Sandviken Bryggeri AS', 'Sandviksveien', '20', '5035', 'Bergen', 'K250001', '', '', '',
        '', 1, 'Norge',
        CAST(replace(replace('1|Skuteviken;4;Lager;;5035;Bergen;;;Norge;0;0|', '|', char(13)), ';', char(9)) AS BLOB),
        CAST(replace(replace('1|Mona Dahl;+47 55 20 30 40;+47 922 33 444;mona@bryggeri.example|', '|', char(13)), ';', char(9)) AS BLOB));
-- A quote of Kari's (Q3, Q4) for customer 5002, priced by the office, with one material
-- line; its text and blob columns the office leaves empty (grouping lists, signature) stay empty.
INSERT INTO QuoteOrder (ID_QuoteOrder, FR_Kunde, FR_Ansatte, FR_AnsattResponsible, IdBackoffice, Name,
    CustomerBackofficeId, CustomerName, CustomerAddress1, CustomerStreetNo, CustomerPostcode, CustomerTown,
    WorkplaceAddress1, WorkplaceStreetNo, WorkplacePostcode, WorkplaceTown, FR_MainCategory, Status,
    CreateDate, ValidUntil, PricingType, FR_Department) VALUES
    (230001, 5002, 101, 101, 'T230001', 'Varmekabel bad', 'K5002', 'Lars Vik', 'Fjellveien', '88', '5019',
        'Bergen', 'Fjellveien', '88', '5019', 'Bergen', 2, 0, '2026-12-10 09:00:00', '2027-01-10 00:00:00', 2, 1);
INSERT INTO QuoteOrderMaterial (ID_QuoteOrderMaterial, FR_QuoteOrder, FR_Grossist, ItemNr, Description,
    Quantity, Unit, Price, Cost, CreationDate, PricesSynced) VALUES
    (230001, 230001, 1, '1012345', 'Stikkontakt 2-polet jordet hvit', 4, 'STK', 89.0, 41.5, '2026-12-10 09:05:00', 1);
-- The length of one description line the office keeps (longer texts are split into lines).
UPDATE Settings SET BeskrivelseLengde = 2000;
