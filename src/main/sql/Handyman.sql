-- Handyman local database: schema and starting rows (SQLite).
--
-- The build turns this file into the asset Handyman.zip:
--     sqlite3 Handyman.sqlite < src/main/sql/Handyman.sql
--     zip Handyman.zip Handyman.sqlite          (one entry; DatabaseUTL.copyDatabase unpacks the
--                                                first entry whose name ends in .db or .sqlite)
-- copyDatabase sets the file's user_version to 0 afterwards, so the first open runs
-- NativeDatabaseHelper.onCreate (which only logs) and no upgrade script runs on a fresh start.
--
-- Column order matters: the sync protocol addresses columns by their position (PRAGMA
-- table_info cid), SyncTableDefinitions lists date and bool columns by position, and
-- GetRestrictedFieldList reads fixed positions (Ordre 2/63, TidAnnet 9, Materiell 14, SluttReg 3,
-- Appointment 7, OrderEvent 8, Timeliste 23, OrderTask 20, TimerEvent 11, Favorittvare 14,
-- QuoteOrder 60, QuoteOrderMaterial 25/27, QuoteOrderHoursAndCosts 19/20). The order of each
-- table follows the row mapper that reads it (dal/mapper), with the moves the position lists
-- show. Declared types drive the sync value types: INTEGER -> int/bool, REAL -> double,
-- BLOB -> blob, TEXT -> string/date.
--
-- Numeric columns default to 0: the sync protocol leaves out zero values, so a column the server
-- does not send reads as 0. Key columns (column 0) are INTEGER PRIMARY KEY where rows have an id
-- of their own; locally created rows take negative ids from SettingsLocal.SistId*.

-- One row, from the sync server. The flag columns of SettingsVO that are not here come from the
-- bit fields Rettigheter, TMSSettings, LisensInfo and LagerInnstillinger through the views
-- RettigheterView, TMSSettingsView, LisensInfoView and LagerInnstillingerView (SettingsPVL joins them).
-- Date columns 2, 18, 30, 33 and bool columns per SyncTableDefinitions.
CREATE TABLE Settings (
    IdAns INTEGER DEFAULT 0,
    IdKl INTEGER DEFAULT 0,
    InstallasjonID TEXT DEFAULT '',
    LagerNr INTEGER DEFAULT 0,
    Versjon TEXT DEFAULT '',
    Produkt INTEGER DEFAULT 0,
    Hovedlager INTEGER DEFAULT 0,
    Rettigheter INTEGER DEFAULT 0,
    TabellerSeriell INTEGER DEFAULT 0,
    TabellerRAS INTEGER DEFAULT 0,
    ErstattPris INTEGER DEFAULT 0,
    MVASats REAL DEFAULT 0,
    EgetLagerHPC INTEGER DEFAULT 0,
    LisensInfo INTEGER DEFAULT 0,
    ForetrukketGrossist INTEGER DEFAULT 0,
    AktiverOrdre INTEGER DEFAULT 0,
    AktiverOrdreDeltager INTEGER DEFAULT 0,
    OppdatEgetLager INTEGER DEFAULT 0,
    EgetLagerOppdatert TEXT DEFAULT '',
    FirmaNavn TEXT DEFAULT '',
    OrgNummer TEXT DEFAULT '',
    ErstattSoftware INTEGER DEFAULT 0,
    LagerInnstillinger INTEGER DEFAULT 0,
    TimelisteAntallUker INTEGER DEFAULT 0,
    SluttKonvertert INTEGER DEFAULT 0,
    DefKBFlagg INTEGER DEFAULT 0,
    DefKB1 TEXT DEFAULT '',
    DefKB2 TEXT DEFAULT '',
    DefKB3 TEXT DEFAULT '',
    RegelNyeOrdre INTEGER DEFAULT 0,
    SistOrdreSync TEXT DEFAULT '',
    ElementerVanlig INTEGER DEFAULT 0,
    ElementerIntern INTEGER DEFAULT 0,
    DatoLagertelling TEXT DEFAULT '',
    FR_Avdeling INTEGER DEFAULT 0,
    AnsattGUID TEXT DEFAULT '',
    BackUpEnabled INTEGER DEFAULT 0,
    KBBrukDefault INTEGER DEFAULT 0,
    Spraak INTEGER DEFAULT 0,
    SyncType INTEGER DEFAULT 0,
    SjekkVarenummer TEXT DEFAULT '',
    OrdrebekreftelseTilatt INTEGER DEFAULT 0,
    FinnesBestillinger INTEGER DEFAULT 0,
    FinnesLagerbevegelser INTEGER DEFAULT 0,
    FinnesKunder INTEGER DEFAULT 0,
    FinnesPriser INTEGER DEFAULT 0,
    FinnesHovedlager INTEGER DEFAULT 0,
    DivVareMin TEXT DEFAULT '',
    DivVareMax TEXT DEFAULT '',
    EMVareNrDiv TEXT DEFAULT '',
    InstallasjonsGUID TEXT DEFAULT '',
    AvdAdresse1 TEXT DEFAULT '',
    AvdGateNummer TEXT DEFAULT '',
    AvdAdresse2 TEXT DEFAULT '',
    AvdPostnr TEXT DEFAULT '',
    AvdPoststed TEXT DEFAULT '',
    AvdLongitude INTEGER DEFAULT 0,
    AvdLatitude INTEGER DEFAULT 0,
    FinnesMottak INTEGER DEFAULT 0,
    SammenligningGrense TEXT DEFAULT '',
    SammenligningMinBelop REAL DEFAULT 0,
    SkjulPriser INTEGER DEFAULT 0,
    KjentKundeKreves INTEGER DEFAULT 0,
    DivVareKostKreves INTEGER DEFAULT 0,
    AllowDateCorrection INTEGER DEFAULT 0,
    UseOrderAddressInOrderPO INTEGER DEFAULT 0,
    NELFOMember INTEGER DEFAULT 0,
    DisableOrderDelete INTEGER DEFAULT 0,
    AutoSyncEtterBestilling INTEGER DEFAULT 0,
    EnBeskrivelse INTEGER DEFAULT 0,
    BeskrivelseLengde INTEGER DEFAULT 0,
    Category0_EditAllowed INTEGER DEFAULT 0,
    Category999_EditAllowed INTEGER DEFAULT 0,
    Category0_Label TEXT DEFAULT '',
    Category1_Label TEXT DEFAULT '',
    Category10_Label TEXT DEFAULT '',
    Category999_Label TEXT DEFAULT '',
    Category1_EditAllowed INTEGER DEFAULT 0,
    SyncIP TEXT DEFAULT '',
    SyncIP2 TEXT DEFAULT '',
    SyncPort INTEGER DEFAULT 0,
    SyncPort2 INTEGER DEFAULT 0,
    SyncPassword TEXT DEFAULT '',
    AutoSyncInnstillinger INTEGER DEFAULT 0,
    ShowInCalendarAllowed INTEGER DEFAULT 0,
    HandymanMenuSequence TEXT DEFAULT '',
    StoppeklokkeVelgOrdre INTEGER DEFAULT 0,
    NumeriskFormat TEXT DEFAULT '',
    PurchaseOrderCounter INTEGER DEFAULT 0,
    ABAXUserID TEXT DEFAULT '',
    ABAXPassword TEXT DEFAULT '',
    AutoTimerTaskActivation INTEGER DEFAULT 0,
    TMSSettings INTEGER DEFAULT 0,
    TMSStartDayPassw TEXT DEFAULT '',
    TMSDefaultOrderPause INTEGER DEFAULT 0,
    TMSDefaultSalCodeWork INTEGER DEFAULT 0,
    TMSDefaultSalCodeTravel INTEGER DEFAULT 0,
    TMSDefaultSalCodeBreak INTEGER DEFAULT 0,
    TMSDefaultChecklistTypeStartDay INTEGER DEFAULT 0,
    TMSDefaultOrderChecklistStartDay INTEGER DEFAULT 0,
    TMSDefaultChecklistTypeEndDay INTEGER DEFAULT 0,
    TMSDefaultOrderChecklistEndDay INTEGER DEFAULT 0,
    TMSRestrictAccessType INTEGER DEFAULT 0,
    TMSDefaultSalCodeTravelKm INTEGER DEFAULT 0,
    TMSTravelKmRequired INTEGER DEFAULT 0,
    StoppeklokkePauseOverlap INTEGER DEFAULT 0,
    MileageUnit INTEGER DEFAULT 0,
    KundeSigLaasType INTEGER DEFAULT 0,
    LedigeVis INTEGER DEFAULT 0,
    HoursMinutesInput INTEGER DEFAULT 0,
    WizardCustomerRefVisible INTEGER DEFAULT 0,
    WizardCustomerRefMandatory INTEGER DEFAULT 0,
    WizardRequisistionVisible INTEGER DEFAULT 0,
    WizardRequisistionMandatory INTEGER DEFAULT 0,
    WizardOrderLabelVisible INTEGER DEFAULT 0,
    WizardOrderLabelMandatory INTEGER DEFAULT 0,
    WizardInvoiceCostTypeAgreedWork INTEGER DEFAULT 0,
    WizardInvoiceCostTypeAdditions INTEGER DEFAULT 0,
    WizardInvoiceCostTypeChanges INTEGER DEFAULT 0,
    WizardInvoiceCostTypeRework INTEGER DEFAULT 0,
    WizardInvoiceCostTypewarantywork INTEGER DEFAULT 0,
    GCMRegistrationId TEXT DEFAULT '',
    AllowEditEquipment INTEGER DEFAULT 0,
    InstallationNumberTemplate INTEGER DEFAULT 0,
    InstallationNumberOnlyOwn INTEGER DEFAULT 0,
    InstallationOrigin INTEGER DEFAULT 0,
    OrderCategoryHistoricalIO INTEGER DEFAULT 0,
    TimeReminderActivate INTEGER DEFAULT 0,
    TimeReminderFirstTime TEXT DEFAULT '',
    TimeReminderLastTime TEXT DEFAULT '',
    TimeReminderRepeatAfter TEXT DEFAULT '',
    TimeReminderDailyMonday INTEGER DEFAULT 0,
    TimeReminderDailyTuesday INTEGER DEFAULT 0,
    TimeReminderDailyWednesday INTEGER DEFAULT 0,
    TimeReminderDailyThursday INTEGER DEFAULT 0,
    TimeReminderDailyFriday INTEGER DEFAULT 0,
    TimeReminderDailySaturday INTEGER DEFAULT 0,
    TimeReminderDailySunday INTEGER DEFAULT 0,
    TimeReminderDayMinimumHours INTEGER DEFAULT 0,
    TimeReminderDayMessage TEXT DEFAULT '',
    TimeReminderWeekMinimumHours INTEGER DEFAULT 0,
    TimeReminderWeekStartDay INTEGER DEFAULT 0,
    TimeReminderWeekLastReminderDay INTEGER DEFAULT 0,
    TimeReminderWeekLastReminderTime TEXT DEFAULT '',
    TimeReminderWeekMessage TEXT DEFAULT '',
    TimeReminderWeekRestrictAfterLast INTEGER DEFAULT 0,
    TimeReminderTypeNormal INTEGER DEFAULT 0,
    TimeReminderTypeOvertime INTEGER DEFAULT 0,
    TimeReminderTypeHoliday INTEGER DEFAULT 0,
    TimeReminderTypeSickleave INTEGER DEFAULT 0,
    TimeReminderSyncMessage TEXT DEFAULT '',
    ExternalOrderNumberServiceType INTEGER DEFAULT 0,
    UniqueInstallationIdB INTEGER DEFAULT 0,
    WizardPageWorkOrderInvoicing INTEGER DEFAULT 0,
    WizardPageInstallationInvoicing INTEGER DEFAULT 0,
    WizardPageRepairOrderInvoicing INTEGER DEFAULT 0,
    DisplayEquipmentNumber INTEGER DEFAULT 0,
    CreateOrdersOnEquipmentOnly INTEGER DEFAULT 0,
    ForbidAddEditTasksOnPda INTEGER DEFAULT 0,
    ForbidChangeInstallationForRoOnPda INTEGER DEFAULT 0,
    QuoteCreateAllowed INTEGER DEFAULT 0,
    Quote_AllowOnWorkOrders INTEGER DEFAULT 0,
    Quote_AllowOnInstallationOrders INTEGER DEFAULT 0,
    Quote_AllowOnRepairOrders INTEGER DEFAULT 0,
    QuotePriceLimit REAL DEFAULT 0,
    MobilePriceShowingRules INTEGER DEFAULT 0,
    MobileQuoteCustomerSignatureRequired INTEGER DEFAULT 0,
    AgreedPriceOnHoursAndCostsAllowed INTEGER DEFAULT 0,
    Order_AllowToCreateWorkOrders INTEGER DEFAULT 0,
    Order_AllowToCreateInstallationOrders INTEGER DEFAULT 0,
    DefaultIncomeCategory INTEGER DEFAULT 0,
    ElectronicTravelLogToken TEXT DEFAULT '',
    QuicklistChanged INTEGER DEFAULT 0
);

-- One row, local settings of the device; SistId* hold the last (negative) local ids.
CREATE TABLE SettingsLocal (
    SistIdOrdre INTEGER DEFAULT 0,
    SistIdMatr INTEGER DEFAULT 0,
    SistIdBeskr INTEGER DEFAULT 0,
    SistIdTid INTEGER DEFAULT 0,
    SistIdDoc INTEGER DEFAULT 0,
    SistIdQuote INTEGER DEFAULT 0,
    SistIdQuoteHoursAndCosts INTEGER DEFAULT 0,
    SistIdQuoteMaterial INTEGER DEFAULT 0,
    OrdreNr INTEGER DEFAULT 0,
    SistTabOrdre INTEGER DEFAULT 0,
    SistTabLager INTEGER DEFAULT 0,
    KB1 TEXT DEFAULT '',
    KB2 TEXT DEFAULT '',
    Fase TEXT DEFAULT '',
    TimerPrDag INTEGER DEFAULT 0,
    VisPrisOversikt INTEGER DEFAULT 0,
    PlukkAnt INTEGER DEFAULT 0,
    TidIntervall INTEGER DEFAULT 0,
    VisAnsNr INTEGER DEFAULT 0,
    VisLonnNr INTEGER DEFAULT 0,
    VisListe INTEGER DEFAULT 0,
    AutoInfo INTEGER DEFAULT 0,
    AutoKommFerdig INTEGER DEFAULT 0,
    AutoKommNy INTEGER DEFAULT 0,
    VisTallSjekkliste INTEGER DEFAULT 0,
    SistSluttkontroll INTEGER DEFAULT 0,
    SistTekstType INTEGER DEFAULT 0,
    SistLonnsart INTEGER DEFAULT 0,
    SistGrossist INTEGER DEFAULT 0,
    SistePostAddr INTEGER DEFAULT 0,
    TimelisteUtvalg INTEGER DEFAULT 0,
    KartBildeX INTEGER DEFAULT 0,
    KartBildeY INTEGER DEFAULT 0,
    KartEkstraSymboler INTEGER DEFAULT 0,
    KartZoom INTEGER DEFAULT 0,
    KartZoomOnline INTEGER DEFAULT 0,
    SistIdSlutt INTEGER DEFAULT 0,
    TimelisteDetaljer INTEGER DEFAULT 0,
    PlukkSokFelt INTEGER DEFAULT 0,
    PlukkVisFelt INTEGER DEFAULT 0,
    HuskDato INTEGER DEFAULT 0,
    SisteOrdreIdBaksystem TEXT DEFAULT '',
    SisteSortOrdre INTEGER DEFAULT 0,
    KartBreddeMeter INTEGER DEFAULT 0,
    SistTekstTypeLonn INTEGER DEFAULT 0,
    ConnectionGuid TEXT DEFAULT '',
    VisPostnrForst INTEGER DEFAULT 0,
    SyncIP TEXT DEFAULT '',
    SyncIP2 TEXT DEFAULT '',
    SyncPort INTEGER DEFAULT 0,
    SyncPort2 INTEGER DEFAULT 0,
    SistPaaslag REAL DEFAULT 0,
    StandardLonnsart INTEGER DEFAULT 0,
    BackUpEnabled_gml INTEGER DEFAULT 0,
    TidMal TEXT DEFAULT '',
    SistTekstTypeSams INTEGER DEFAULT 0,
    SistTekstTypeMelding INTEGER DEFAULT 0,
    AutoSynkSporForst INTEGER DEFAULT 0,
    VisNrSjekkliste INTEGER DEFAULT 0,
    VisFelterOversikt INTEGER DEFAULT 0,
    VisTallKeysVarenr INTEGER DEFAULT 0,
    LagreBilderPaaKort INTEGER DEFAULT 0,
    StandardLonnsartKlokke INTEGER DEFAULT 0,
    BitFlags INTEGER DEFAULT 0,
    SistGrossistmottak INTEGER DEFAULT 0,
    SistVaresjekkWEB INTEGER DEFAULT 0,
    WM5BrukGamleMenyer INTEGER DEFAULT 0,
    DefaultSIP TEXT DEFAULT '',
    KopierAdresseNyOrdre INTEGER DEFAULT 0,
    SistOrdreKategori_0 INTEGER DEFAULT 0,
    SistOrdreKategori_999 INTEGER DEFAULT 0,
    SistTekstTypeMatr INTEGER DEFAULT 0,
    FormalListe BLOB,
    SistGrossistLager INTEGER DEFAULT 0,
    SistGrossistProsjekt INTEGER DEFAULT 0,
    SistIdSyncBestilling INTEGER DEFAULT 0,
    SistIdSyncMottak INTEGER DEFAULT 0,
    SistOrdreKategori INTEGER DEFAULT 0,
    MestBruktVarerMax INTEGER DEFAULT 0,
    MestBruktVarerAnt INTEGER DEFAULT 0,
    Spraak INTEGER DEFAULT 0,
    VisFelterOrdreliste INTEGER DEFAULT 61, -- order number, work address, customer, dates, contact (EOrderListDataUTL)
    DefaultNumericSIP TEXT DEFAULT '',
    LastMileage REAL DEFAULT 0,
    AddAlarms INTEGER DEFAULT 0,
    NotUsed INTEGER DEFAULT 0,
    TMSLastTimerStartTime TEXT DEFAULT '',
    ChecklistCollapseGroups INTEGER DEFAULT 0,
    PurchaseOrderGenerateTestType INTEGER DEFAULT 0,
    StoreAutomaticStockLevelUpdate INTEGER DEFAULT 0,
    StoreAutomaticPurchaseOrder INTEGER DEFAULT 0,
    PurchaseOrderDefaultAddress INTEGER DEFAULT 0,
    LastTextTypeOrderName INTEGER DEFAULT 0,
    LastTextTypeCustomerDescription INTEGER DEFAULT 0,
    LastUsedQuote INTEGER DEFAULT 0,
    LastUsedIncomeCategory INTEGER DEFAULT 0,
    VersionClient TEXT DEFAULT ''
);

-- Orders. Column 2 = Tilstand (state), 63 = Lest (sent for states 5/8), dates 7, 8, 27, 28, 31, 109-112.
CREATE TABLE Ordre (
    IdOrdre INTEGER PRIMARY KEY,
    IdAns INTEGER DEFAULT 0,
    Tilstand INTEGER DEFAULT 0,
    Ordrenummer TEXT,
    Hovedeier INTEGER DEFAULT 0,
    FerdigKryss INTEGER DEFAULT 0,
    Arbeidssted TEXT DEFAULT '',
    OrdreDato TEXT,
    StartDato TEXT,
    Anbud INTEGER DEFAULT 0,
    Fastpris INTEGER DEFAULT 0,
    KB1 INTEGER DEFAULT 0,
    KB2 INTEGER DEFAULT 0,
    Fase INTEGER DEFAULT 0,
    Melding TEXT,
    KundeNummer INTEGER DEFAULT 0,
    KundeNavn TEXT DEFAULT '',
    Kontakt TEXT,
    Adresse1 TEXT,
    Adresse2 TEXT,
    Postnr TEXT,
    Poststed TEXT,
    Telefon1 TEXT,
    Telefon2 TEXT,
    ContactEmail TEXT,
    KundeKategori TEXT,
    TimelisteOppdatert INTEGER DEFAULT 0,
    SignaturDato TEXT,
    SignaturDatoKunde TEXT,
    SluttKommentar TEXT,
    AntDeltagere INTEGER DEFAULT 0,
    FerdigDato TEXT,
    EstimatAntallTimer REAL DEFAULT 0,
    DeltMelding TEXT,
    Std_KB1 TEXT,
    Std_KB2 TEXT,
    Std_Fase TEXT,
    Dokumentinfo INTEGER DEFAULT 0,
    Saksbehandler INTEGER DEFAULT 0,
    Prioritet INTEGER DEFAULT 0,
    FR_SluttkontrollType INTEGER DEFAULT 0,
    NavnHovedansvarlig TEXT,
    Spm1 INTEGER DEFAULT 0,
    ReasonToReject INTEGER DEFAULT 0,
    KundeSignaturNoneReason INTEGER DEFAULT 0,
    OrdreType INTEGER DEFAULT 0,
    ShowIncalendar INTEGER DEFAULT 0,
    OrdreKategori INTEGER DEFAULT 0,
    Firmakunde INTEGER DEFAULT 0,
    OrdreKategori_999 INTEGER DEFAULT 0,
    KB1_Endret INTEGER DEFAULT 0,
    KB2_Endret INTEGER DEFAULT 0,
    KB3_Endret INTEGER DEFAULT 0,
    LagLedigOrdre INTEGER DEFAULT 0,
    LagOrdrebekreftelse INTEGER DEFAULT 0,
    RuteSekvens INTEGER DEFAULT 0,
    Latitude INTEGER DEFAULT 0,
    Longitude INTEGER DEFAULT 0,
    ArbLatitude INTEGER DEFAULT 0,
    ArbLongitude INTEGER DEFAULT 0,
    FR_Avdeling INTEGER DEFAULT 0,
    DatoFraDeltager INTEGER DEFAULT 0,
    OrdreKategori_0 INTEGER DEFAULT 0,
    Lest INTEGER DEFAULT 0,
    Ledig INTEGER DEFAULT 0,
    Kategori INTEGER DEFAULT 0,
    Elementer INTEGER DEFAULT 0,
    KartBredde INTEGER DEFAULT 0,
    Komm1 TEXT,
    Land TEXT,
    ArbLand TEXT DEFAULT '',
    Adresse3 TEXT,
    Adresse4 TEXT,
    ArbAdresse3 TEXT DEFAULT '',
    ArbAdresse4 TEXT DEFAULT '',
    SignaturNavnKunde TEXT,
    OrgNummer TEXT,
    Hovedordre TEXT,
    Kunderef TEXT,
    NyeKB1 TEXT,
    NyeKB2 TEXT,
    NyeKB3 TEXT,
    NyeDeltagere TEXT DEFAULT '',
    AdresseNavn TEXT,
    ArbAdresseNavn TEXT DEFAULT '',
    Rekvisisjon TEXT,
    ePostAdresse TEXT DEFAULT '',
    Label_KB_Heading TEXT,
    Label_KB1 TEXT,
    Label_KB2 TEXT,
    Label_Fase TEXT,
    KundeKommentar TEXT,
    Signatur BLOB,
    SignaturKunde BLOB,
    KBInputKreves INTEGER DEFAULT 0,
    KundeIdBaksystem TEXT,
    AndreDeltagere TEXT DEFAULT '',
    Kart BLOB,
    ArbAdresse2 TEXT DEFAULT '',
    ArbPostnr TEXT DEFAULT '',
    ArbPoststed TEXT,
    DokumentTekst1 TEXT,
    DokumentTekst2 TEXT,
    DokumentTekst3 TEXT,
    GateNummer TEXT,
    ArbGateNummer TEXT DEFAULT '',
    Verdier_KB1 BLOB DEFAULT X'',
    Verdier_KB2 BLOB DEFAULT X'',
    Verdier_Fase BLOB DEFAULT X'',
    DatoEndretArbeidssted TEXT,
    DatoEndretKunderef TEXT,
    ReellStartDatoDeltager TEXT,
    DateFirstSyncToPDA TEXT,
    KundeSigLaasCheckboxOn INTEGER DEFAULT 0,
    RushOrder TEXT,
    CustomerDefectDescription TEXT,
    InvoiceCostTypeAdditions INTEGER DEFAULT 0,
    InvoiceCostTypeChanges INTEGER DEFAULT 0,
    InvoiceCostTypeRework INTEGER DEFAULT 0,
    InvoiceCostTypeWarranty INTEGER DEFAULT 0,
    InvoiceCostTypeAgreedWork INTEGER DEFAULT 0,
    FR_Installation INTEGER DEFAULT 0,
    FR_InstallationServiceLevel INTEGER DEFAULT 0,
    FR_RepairCause INTEGER DEFAULT 0,
    FinishedNotSigned INTEGER DEFAULT 0,
    SecondaryCustomerLocked INTEGER DEFAULT 0,
    FR_Customer2 INTEGER DEFAULT 0,
    C2_KundeIdBaksystem TEXT,
    C2_Firmakunde INTEGER DEFAULT 0,
    C2_KundeKommentar TEXT,
    C2_OrgNummer TEXT,
    C2_KundeNavn TEXT DEFAULT '',
    C2_Kontakt TEXT,
    C2_Telefon1 TEXT,
    C2_Telefon2 TEXT,
    C2_ePostAdresse TEXT,
    C2_AdresseNavn TEXT,
    C2_Adresse1 TEXT,
    C2_Gatenummer TEXT,
    C2_Adresse2 TEXT,
    C2_PostNr TEXT,
    C2_Poststed TEXT,
    C2_Adresse3 TEXT,
    C2_Adresse4 TEXT,
    C2_Land TEXT,
    C2_Latitude INTEGER DEFAULT 0,
    C2_Longitude INTEGER DEFAULT 0,
    C2_KundeKategori TEXT,
    FR_Contract INTEGER DEFAULT 0,
    PreSlackDate TEXT,
    PostSlackDate TEXT,
    OrderName TEXT,
    FR_QuoteOrder INTEGER DEFAULT 0
);

-- Tasks/appointments. TaskStatus 3 = done; column 7 ChangeFlag (2 = deleted).
CREATE TABLE Appointment (
    ID_Appointment INTEGER PRIMARY KEY,
    FR_Ansatt INTEGER DEFAULT 0,
    StartDate TEXT,
    FinishDate TEXT,
    Subject TEXT DEFAULT '',
    Location TEXT DEFAULT '',
    Description TEXT,
    ChangeFlag INTEGER DEFAULT 0,
    POOM_OID INTEGER DEFAULT 0,
    FR_Ordre INTEGER DEFAULT 0,
    TaskStatus INTEGER DEFAULT 0
);

-- Order events with their template data; column 8 = RecordChanged.
CREATE TABLE OrderEvent (
    ID_OrderEvent INTEGER PRIMARY KEY,
    FR_EventDefinition INTEGER DEFAULT 0,
    FR_StatusChangedBy INTEGER DEFAULT 0,
    FR_Order INTEGER DEFAULT 0,
    Status INTEGER DEFAULT 0,
    SpecificEventTime TEXT,
    StatusChangedDate TEXT,
    FR_ReasonForDismissal INTEGER DEFAULT 0,
    RecordChanged INTEGER DEFAULT 0,
    ID_OrderEventTemplate INTEGER DEFAULT 0,
    Sequence INTEGER DEFAULT 0,
    EventName TEXT,
    Description TEXT,
    EventType INTEGER DEFAULT 0,
    Deadline INTEGER DEFAULT 0,
    Warning INTEGER DEFAULT 0,
    EventMayFinishByOfficialInCharge INTEGER DEFAULT 0,
    EventMayFinishByMainParticipant INTEGER DEFAULT 0,
    EventMayFinishByAllParticipants INTEGER DEFAULT 0,
    DatesMayBeChangedByOfficialInCharge INTEGER DEFAULT 0,
    DatesMayBeChangedByMainParticipant INTEGER DEFAULT 0,
    DatesMayBeChangedByAllParticipants INTEGER DEFAULT 0,
    HideEventOnMobile INTEGER DEFAULT 0,
    TemplateName TEXT,
    Origin INTEGER DEFAULT 0
);

-- Hours and costs registered on the device. Column 9 = Locked.
CREATE TABLE TidAnnet (
    IdTid INTEGER PRIMARY KEY,
    Ordrenummer INTEGER DEFAULT 0,
    IdAns INTEGER DEFAULT 0,
    IdLonn INTEGER DEFAULT 0,
    Dato TEXT,
    Antall REAL DEFAULT 0,
    KB1 TEXT,
    KB2 TEXT,
    Fase TEXT,
    Locked INTEGER DEFAULT 0,
    LokalID TEXT,
    Info TEXT,
    AntallFaktura REAL DEFAULT 0,
    TidFra TEXT,
    TidTil TEXT,
    BilagFinnes INTEGER DEFAULT 0,
    Formal TEXT,
    BesokHvem TEXT,
    AdresseFra TEXT,
    AntallPass INTEGER DEFAULT 0,
    Tilhenger INTEGER DEFAULT 0,
    DaarligVei INTEGER DEFAULT 0,
    KjorebokInfo TEXT,
    AdresseTil TEXT,
    Sats REAL DEFAULT 0,
    FR_SignedHours INTEGER DEFAULT 0,
    StartTid TEXT,
    SluttTid TEXT,
    ReellStartTid TEXT,
    ReellSluttTid TEXT,
    StartKmStand REAL DEFAULT 0,
    SluttKmStand REAL DEFAULT 0,
    FR_Appointment INTEGER DEFAULT 0,
    PassasjerNavnKm TEXT,
    TilhengerKm REAL DEFAULT 0,
    TilhengerKommentar TEXT,
    DaarligVeiKm REAL DEFAULT 0,
    InvoiceCostType INTEGER DEFAULT 0,
    FR_Installation INTEGER DEFAULT 0,
    Price REAL DEFAULT 0,
    Cost REAL DEFAULT 0,
    PriceOrigin INTEGER DEFAULT 0,
    CostOrigin INTEGER DEFAULT 0,
    FR_IncomeCategory INTEGER DEFAULT 0,
    PriceBasis REAL DEFAULT 0,
    PriceDiscount REAL DEFAULT 0
);

-- Quotes. Column 60 = Changed (only changed quotes send all columns); dates 50-52, 64, 65.
CREATE TABLE QuoteOrder (
    ID_QuoteOrder INTEGER PRIMARY KEY,
    FR_Kunde INTEGER DEFAULT 0,
    FR_Ansatte INTEGER DEFAULT 0,
    FR_Contract INTEGER DEFAULT 0,
    FR_Installation INTEGER DEFAULT 0,
    FR_AnsattResponsible INTEGER DEFAULT 0,
    IdBackoffice TEXT,
    Name TEXT,
    CustomerBackofficeId TEXT,
    CustomerName TEXT,
    CustomerAddressName TEXT,
    CustomerAddress1 TEXT,
    CustomerAddress2 TEXT,
    CustomerAddress3 TEXT,
    CustomerAddress4 TEXT,
    CustomerStreetNo TEXT,
    CustomerPostcode TEXT,
    CustomerTown TEXT,
    CustomerCountry TEXT,
    CustomerBusiness INTEGER DEFAULT 0,
    CustomerCompanyNo TEXT,
    CustomerLatitude INTEGER DEFAULT 0,
    CustomerLongitude INTEGER DEFAULT 0,
    WorkplaceAddressName TEXT,
    WorkplaceAddress1 TEXT,
    WorkplaceAddress2 TEXT,
    WorkplaceAddress3 TEXT,
    WorkplaceAddress4 TEXT,
    WorkplaceStreetNo TEXT,
    WorkplacePostcode TEXT,
    WorkplaceTown TEXT,
    WorkplaceCountry TEXT,
    WorkplaceLatitude INTEGER DEFAULT 0,
    WorkplaceLongitude INTEGER DEFAULT 0,
    GroupingsRequired INTEGER DEFAULT 0,
    Grouping1InUse INTEGER DEFAULT 0,
    Grouping2InUse INTEGER DEFAULT 0,
    Grouping3InUse INTEGER DEFAULT 0,
    Grouping1DefaultValue TEXT,
    Grouping2DefaultValue TEXT,
    Grouping3DefaultValue TEXT,
    Grouping1List BLOB DEFAULT X'',
    Grouping2List BLOB DEFAULT X'',
    Grouping3List BLOB DEFAULT X'',
    CustomerSignature BLOB,
    CustomerSignatureName TEXT,
    FR_MainCategory INTEGER DEFAULT 0,
    FR_ExtraCategory1 INTEGER DEFAULT 0,
    FR_ExtraCategory2 INTEGER DEFAULT 0,
    Status INTEGER DEFAULT 0,
    CreateDate TEXT,
    StatusChangedDate TEXT,
    ValidUntil TEXT,
    RecipientName TEXT,
    RecipientEmail TEXT,
    RecipientPhone TEXT,
    FR_TermsOfPayment INTEGER DEFAULT 0,
    FR_ReasonToReject INTEGER DEFAULT 0,
    FR_RepairCause INTEGER DEFAULT 0,
    FR_InstallationServiceLevel INTEGER DEFAULT 0,
    Changed INTEGER DEFAULT 0,
    QuoteOrderType INTEGER DEFAULT 0,
    FixedPrice REAL DEFAULT 0,
    PricingType INTEGER DEFAULT 0,
    PlannedStartDate TEXT,
    PlannedFinishDate TEXT,
    GroupingForPricing INTEGER DEFAULT 0,
    CustomerReference TEXT,
    Requisition TEXT,
    MainOrder TEXT,
    CustomerDefectDescription TEXT,
    AmountLimitExceededStatus INTEGER DEFAULT 0,
    DocumentDetails INTEGER DEFAULT 0,
    QuoteReport BLOB,
    FR_Department INTEGER DEFAULT 0,
    SignatureDate TEXT
);

CREATE TABLE QuoteOrderMaterial (
    ID_QuoteOrderMaterial INTEGER PRIMARY KEY,
    FR_QuoteOrder INTEGER DEFAULT 0,
    FR_Installation INTEGER DEFAULT 0,
    FR_Grossist INTEGER DEFAULT 0,
    ItemNr TEXT,
    Description TEXT,
    Quantity REAL DEFAULT 0,
    Unit TEXT,
    Grouping1 TEXT,
    Grouping2 TEXT,
    Grouping3 TEXT,
    Price REAL DEFAULT 0,
    Cost REAL DEFAULT 0,
    CostOrigin INTEGER DEFAULT 0,
    BasisPriceOrigin INTEGER DEFAULT 0,
    PriceBasedOn INTEGER DEFAULT 0,
    BasisPrice REAL DEFAULT 0,
    Discount REAL DEFAULT 0,
    DiscountOrigin INTEGER DEFAULT 0,
    VATRate REAL DEFAULT 0,
    AgreedPrice INTEGER DEFAULT 0,
    SerialNo TEXT,
    ItemNr2 TEXT,
    ItemGroup TEXT,
    CreationDate TEXT,
    Changed INTEGER DEFAULT 0,
    AddedToOrder INTEGER DEFAULT 0,
    PricesSynced INTEGER DEFAULT 0
);

CREATE TABLE QuoteOrderHoursAndCosts (
    ID_QuoteOrderHoursAndCosts INTEGER PRIMARY KEY,
    FR_QuoteOrder INTEGER DEFAULT 0,
    FR_Lonnsart INTEGER DEFAULT 0,
    FR_Installation INTEGER DEFAULT 0,
    FR_IncomeCategory INTEGER DEFAULT 0,
    Quantity REAL DEFAULT 0,
    Info TEXT,
    Grouping1 TEXT,
    Grouping2 TEXT,
    Grouping3 TEXT,
    Price REAL DEFAULT 0,
    PriceOrigin INTEGER DEFAULT 0,
    Cost REAL DEFAULT 0,
    CostOrigin INTEGER DEFAULT 0,
    PriceBasis REAL DEFAULT 0,
    PriceDiscount REAL DEFAULT 0,
    CreationDate TEXT,
    AddedToOrder INTEGER DEFAULT 0,
    Rate REAL DEFAULT 0,
    Changed INTEGER DEFAULT 0,
    PricesSynced INTEGER DEFAULT 0
);

CREATE TABLE QuoteOrderTermsOfPayment (
    ID_QuoteOrderTermsOfPayment INTEGER PRIMARY KEY,
    Name TEXT,
    Content BLOB
);

-- Material lines of orders. Column 2 = Dato, 14 = Locked.
CREATE TABLE Materiell (
    IdMatr INTEGER PRIMARY KEY,
    Ordrenummer INTEGER DEFAULT 0,
    Dato TEXT,
    IdAns INTEGER DEFAULT 0,
    Antall REAL DEFAULT 0,
    KB1 TEXT,
    KB2 TEXT,
    Fase TEXT,
    FR_Grossist INTEGER DEFAULT 0,
    Beskrivelse TEXT,
    Enhet TEXT,
    Pris REAL DEFAULT 0,
    MVASats REAL DEFAULT 0,
    Varenummer TEXT,
    Locked INTEGER DEFAULT 0,
    Varenummer2 TEXT,
    Varegruppe TEXT,
    InnPris REAL DEFAULT 0,
    PrisMVA INTEGER DEFAULT 0,
    LagerNr INTEGER DEFAULT 0,
    Bestilling INTEGER DEFAULT 0,
    Referanse TEXT,
    AvtaltPris INTEGER DEFAULT 0,
    Serienummer TEXT,
    AntallPlukk REAL DEFAULT 0,
    BilagFinnes INTEGER DEFAULT 0,
    FR_PakkeVare INTEGER DEFAULT 0,
    BestillingGrossistID TEXT,
    BestillingID TEXT,
    BestillingLinjeNummer TEXT,
    BestiltAntall REAL DEFAULT 0,
    PlukkFerdig INTEGER DEFAULT 0,
    SerienummerKreves INTEGER DEFAULT 0,
    EkstraPlukk1 TEXT,
    EkstraPlukk2 TEXT,
    EkstraPlukk3 TEXT,
    EkstraPlukk1Label TEXT,
    EkstraPlukk2Label TEXT,
    EkstraPlukk3Label TEXT,
    EkstraPlukkLocked INTEGER DEFAULT 0,
    Innstalled INTEGER DEFAULT 0,
    InnstalledReplaceID INTEGER DEFAULT 0,
    InnstalledReplacementCause INTEGER DEFAULT 0,
    InvoiceCostType INTEGER DEFAULT 0,
    PlannedQuantity REAL DEFAULT 0,
    FR_Installation INTEGER DEFAULT 0,
    FR_RelatedMaterial INTEGER DEFAULT 0,
    Wastage INTEGER DEFAULT 0,
    PriceBasedOn INTEGER DEFAULT 0,
    BasisPrice REAL DEFAULT 0,
    BasisPriceOrigin INTEGER DEFAULT 0,
    Discount REAL DEFAULT 0,
    DiscountOrigin INTEGER DEFAULT 0,
    CostOrigin INTEGER DEFAULT 0
);

CREATE TABLE MateriellInstalled (
    IdMatrInstalled INTEGER PRIMARY KEY,
    IdMatr INTEGER DEFAULT 0,
    Ordrenummer INTEGER DEFAULT 0,
    Dato TEXT,
    IdAns INTEGER DEFAULT 0,
    Antall REAL DEFAULT 0,
    KB1 TEXT,
    KB2 TEXT,
    Fase TEXT,
    FR_Grossist INTEGER DEFAULT 0,
    Beskrivelse TEXT,
    Enhet TEXT,
    Pris REAL DEFAULT 0,
    MVASats REAL DEFAULT 0,
    Varenummer TEXT,
    Locked INTEGER DEFAULT 0,
    Varenummer2 TEXT,
    Varegruppe TEXT,
    InnPris REAL DEFAULT 0,
    PrisMVA INTEGER DEFAULT 0,
    LagerNr INTEGER DEFAULT 0,
    Bestilling INTEGER DEFAULT 0,
    Referanse TEXT,
    AvtaltPris INTEGER DEFAULT 0,
    Serienummer TEXT,
    AntallPlukk REAL DEFAULT 0,
    BilagFinnes INTEGER DEFAULT 0,
    FR_PakkeVare INTEGER DEFAULT 0,
    BestillingGrossistID TEXT,
    BestillingID TEXT,
    BestillingLinjeNummer TEXT,
    BestiltAntall REAL DEFAULT 0,
    PlukkFerdig INTEGER DEFAULT 0,
    SerienummerKreves INTEGER DEFAULT 0,
    EkstraPlukk1 TEXT,
    EkstraPlukk2 TEXT,
    EkstraPlukk3 TEXT,
    EkstraPlukk1Label TEXT,
    EkstraPlukk2Label TEXT,
    EkstraPlukk3Label TEXT,
    EkstraPlukkLocked INTEGER DEFAULT 0,
    Innstalled INTEGER DEFAULT 0,
    InnstalledReplaceID INTEGER DEFAULT 0,
    InnstalledReplacementCause INTEGER DEFAULT 0,
    InvoiceCostType INTEGER DEFAULT 0,
    PlannedQuantity REAL DEFAULT 0,
    FR_Installation INTEGER DEFAULT 0,
    FR_RelatedMaterial INTEGER DEFAULT 0,
    Wastage INTEGER DEFAULT 0,
    PriceBasedOn INTEGER DEFAULT 0,
    BasisPrice REAL DEFAULT 0,
    BasisPriceOrigin INTEGER DEFAULT 0,
    Discount REAL DEFAULT 0,
    DiscountOrigin INTEGER DEFAULT 0,
    CostOrigin INTEGER DEFAULT 0
);

-- Time list from the server; column 23 = FR_SignedHours.
CREATE TABLE Timeliste (
    IdOrdre INTEGER DEFAULT 0,
    Dato TEXT,
    IdAns INTEGER DEFAULT 0,
    Antall REAL DEFAULT 0,
    LokalId TEXT,
    IdLonn INTEGER DEFAULT 0,
    KundeNavn TEXT,
    Info TEXT,
    Ordrenummer TEXT,
    Arbeidssted TEXT,
    TidFra TEXT,
    TidTil TEXT,
    AntallFaktura REAL DEFAULT 0,
    BilagFinnes INTEGER DEFAULT 0,
    Formal TEXT,
    BesokHvem TEXT,
    AdresseFra TEXT,
    AntallPass INTEGER DEFAULT 0,
    Tilhenger INTEGER DEFAULT 0,
    DaarligVei INTEGER DEFAULT 0,
    KjorebokInfo TEXT,
    AdresseTil TEXT,
    Sats REAL DEFAULT 0,
    FR_SignedHours INTEGER DEFAULT 0,
    Signable INTEGER DEFAULT 0,
    StartTid TEXT,
    SluttTid TEXT,
    ReellStartTid TEXT,
    ReellSluttTid TEXT,
    StartKmStand REAL DEFAULT 0,
    SluttKmStand REAL DEFAULT 0,
    FR_Appointment INTEGER DEFAULT 0,
    PassasjerNavnKm TEXT,
    TilhengerKm REAL DEFAULT 0,
    TilhengerKommentar TEXT,
    DaarligVeiKm REAL DEFAULT 0,
    KB1 TEXT,
    KB2 TEXT,
    Fase TEXT,
    KB1Beskrivelse TEXT,
    KB2Beskrivelse TEXT,
    FaseBeskrivelse TEXT,
    Price REAL DEFAULT 0,
    PriceOrigin INTEGER DEFAULT 0,
    Cost REAL DEFAULT 0,
    CostOrigin INTEGER DEFAULT 0,
    FR_IncomeCategory INTEGER DEFAULT 0,
    PriceBasis REAL DEFAULT 0,
    PriceDiscount REAL DEFAULT 0
);

CREATE TABLE Beskrivelse (
    IdBeskr INTEGER PRIMARY KEY,
    OrdreNummer INTEGER DEFAULT 0,
    Dato TEXT,
    Tekst TEXT,
    Intern INTEGER DEFAULT 0,
    FR_Ansatt INTEGER DEFAULT 0,
    Slettet INTEGER DEFAULT 0,
    KB1 TEXT,
    KB2 TEXT,
    Fase TEXT,
    EndretDato TEXT,
    InvoiceCostType INTEGER DEFAULT 0,
    FR_Installation INTEGER DEFAULT 0,
    FR_QuoteOrder INTEGER DEFAULT 0
);

CREATE TABLE Document (
    IdDocument INTEGER PRIMARY KEY,
    FR_Ordre INTEGER DEFAULT 0,
    FR_Sluttkontroll INTEGER DEFAULT 0,
    Name TEXT,
    Comment TEXT,
    FilePath TEXT,
    DocType INTEGER DEFAULT 0,
    DocDate TEXT,
    RecordChanged INTEGER DEFAULT 0,
    FR_Ansatt INTEGER DEFAULT 0,
    SyncOperation INTEGER DEFAULT 0,
    KB1 TEXT,
    KB2 TEXT,
    Fase TEXT,
    AssetID TEXT,
    AssetPropertyID TEXT,
    FR_Installation INTEGER DEFAULT 0,
    FR_QuoteOrder INTEGER DEFAULT 0
);

-- Files pushed by the server (cmd 8) and files made on the device.
CREATE TABLE File (
    FilePath TEXT,
    Content BLOB,
    LastWriteTime TEXT,
    Size INTEGER DEFAULT 0,
    ContentSize INTEGER DEFAULT 0,
    Finished INTEGER DEFAULT 0,
    RecordChanged INTEGER DEFAULT 0,
    OfflineDocument_WriteTime TEXT
);

CREATE TABLE SignedHours (
    ID_SignedHours INTEGER PRIMARY KEY,
    FR_Ansatt INTEGER DEFAULT 0,
    FR_Ordre INTEGER DEFAULT 0,
    WeekNo INTEGER DEFAULT 0,
    DateFrom TEXT,
    DateTo TEXT,
    Signature BLOB,
    SignatureDate TEXT,
    SignatureName TEXT
);

CREATE TABLE OrderTask (
    ID_OrderTask INTEGER PRIMARY KEY,
    FR_Ordre INTEGER DEFAULT 0,
    FR_TaskType INTEGER DEFAULT 0,
    TaskStatus INTEGER DEFAULT 0,
    Comment TEXT,
    TaskDate TEXT,
    PictureFile TEXT,
    MeasuringValue REAL DEFAULT 0,
    TaskListName TEXT,
    TaskListDescription TEXT,
    TaskListInstruction TEXT,
    TaskListInstructionURL TEXT,
    Position INTEGER DEFAULT 0,
    TaskName TEXT,
    TaskInstruction TEXT,
    TaskInstructionURL TEXT,
    TaskInstructionPicture BLOB,
    MeasuringValueRequired INTEGER DEFAULT 0,
    MeasuringUnit TEXT,
    FR_DiscrepancyType INTEGER DEFAULT 0,
    RecordChanged INTEGER DEFAULT 0,
    FR_Installation INTEGER DEFAULT 0,
    TaskInstructionPictureFile TEXT
);

CREATE TABLE OrderContact (
    ID_OrderContact INTEGER PRIMARY KEY,
    FR_Ordre INTEGER DEFAULT 0,
    FR_Kunde INTEGER DEFAULT 0,
    Name TEXT,
    Telephone TEXT,
    Mobile TEXT,
    Email TEXT,
    Role TEXT,
    Comment TEXT,
    ContactType INTEGER DEFAULT 0
);

CREATE TABLE ServerDeletes (
    DatabaseID INTEGER DEFAULT 0,
    RecordID INTEGER DEFAULT 0
);

CREATE TABLE Timer (
    IdTimer INTEGER PRIMARY KEY,
    StartTime TEXT,
    StopTime TEXT,
    RealStartTime TEXT,
    RealStopTime TEXT,
    FR_Order INTEGER DEFAULT 0,
    FR_Employee INTEGER DEFAULT 0,
    FR_Task INTEGER DEFAULT 0,
    FR_SalaryCode INTEGER DEFAULT 0,
    Type INTEGER DEFAULT 0,
    StartMileage REAL DEFAULT 0,
    StopMileage REAL DEFAULT 0,
    Longitude INTEGER DEFAULT 0,
    Latitude INTEGER DEFAULT 0,
    OdometerReading REAL DEFAULT 0,
    KB1 TEXT,
    KB2 TEXT,
    Fase TEXT,
    Info TEXT,
    OrdreNummer TEXT,
    KundeNavn TEXT,
    GPSTimestamp TEXT,
    FR_Installation INTEGER DEFAULT 0,
    FR_IncomeCategory INTEGER DEFAULT 0
);

CREATE TABLE TimerEvent (
    IdTimerEvent INTEGER PRIMARY KEY,
    FR_Order INTEGER DEFAULT 0,
    FR_Employee INTEGER DEFAULT 0,
    FR_Salarycode INTEGER DEFAULT 0,
    Date TEXT,
    RealDate TEXT,
    Duration REAL DEFAULT 0,
    TimerType INTEGER DEFAULT 0,
    Longitude INTEGER DEFAULT 0,
    Latitude INTEGER DEFAULT 0,
    Odometer REAL DEFAULT 0,
    Status INTEGER DEFAULT 0,
    GPSTimestamp TEXT,
    OrdreNummer TEXT,
    KundeNavn TEXT,
    FR_IncomeCategory INTEGER DEFAULT 0
);

-- Registered checklists: header, answers Spm1-50/Komm1-50, signature block (dates 109, 110), answers 51-60.
CREATE TABLE SluttReg (
    ID_Sluttkontrollreg INTEGER DEFAULT 0,
    Ordrenummer INTEGER DEFAULT 0,
    FR_SluttkontrollType INTEGER DEFAULT 0,
    Ferdig INTEGER DEFAULT 0,
    Navn TEXT,
    Sluttkommentar TEXT,
    KanIkkeSlettes INTEGER DEFAULT 0,
    Endret INTEGER DEFAULT 0,
    FR_Ansatt INTEGER DEFAULT 0,
    Spm1 TEXT,
    Spm2 TEXT,
    Spm3 TEXT,
    Spm4 TEXT,
    Spm5 TEXT,
    Spm6 TEXT,
    Spm7 TEXT,
    Spm8 TEXT,
    Spm9 TEXT,
    Spm10 TEXT,
    Spm11 TEXT,
    Spm12 TEXT,
    Spm13 TEXT,
    Spm14 TEXT,
    Spm15 TEXT,
    Spm16 TEXT,
    Spm17 TEXT,
    Spm18 TEXT,
    Spm19 TEXT,
    Spm20 TEXT,
    Spm21 TEXT,
    Spm22 TEXT,
    Spm23 TEXT,
    Spm24 TEXT,
    Spm25 TEXT,
    Spm26 TEXT,
    Spm27 TEXT,
    Spm28 TEXT,
    Spm29 TEXT,
    Spm30 TEXT,
    Spm31 TEXT,
    Spm32 TEXT,
    Spm33 TEXT,
    Spm34 TEXT,
    Spm35 TEXT,
    Spm36 TEXT,
    Spm37 TEXT,
    Spm38 TEXT,
    Spm39 TEXT,
    Spm40 TEXT,
    Spm41 TEXT,
    Spm42 TEXT,
    Spm43 TEXT,
    Spm44 TEXT,
    Spm45 TEXT,
    Spm46 TEXT,
    Spm47 TEXT,
    Spm48 TEXT,
    Spm49 TEXT,
    Spm50 TEXT,
    Komm1 TEXT,
    Komm2 TEXT,
    Komm3 TEXT,
    Komm4 TEXT,
    Komm5 TEXT,
    Komm6 TEXT,
    Komm7 TEXT,
    Komm8 TEXT,
    Komm9 TEXT,
    Komm10 TEXT,
    Komm11 TEXT,
    Komm12 TEXT,
    Komm13 TEXT,
    Komm14 TEXT,
    Komm15 TEXT,
    Komm16 TEXT,
    Komm17 TEXT,
    Komm18 TEXT,
    Komm19 TEXT,
    Komm20 TEXT,
    Komm21 TEXT,
    Komm22 TEXT,
    Komm23 TEXT,
    Komm24 TEXT,
    Komm25 TEXT,
    Komm26 TEXT,
    Komm27 TEXT,
    Komm28 TEXT,
    Komm29 TEXT,
    Komm30 TEXT,
    Komm31 TEXT,
    Komm32 TEXT,
    Komm33 TEXT,
    Komm34 TEXT,
    Komm35 TEXT,
    Komm36 TEXT,
    Komm37 TEXT,
    Komm38 TEXT,
    Komm39 TEXT,
    Komm40 TEXT,
    Komm41 TEXT,
    Komm42 TEXT,
    Komm43 TEXT,
    Komm44 TEXT,
    Komm45 TEXT,
    Komm46 TEXT,
    Komm47 TEXT,
    Komm48 TEXT,
    Komm49 TEXT,
    Komm50 TEXT,
    Signaturdato TEXT,
    SignaturdatoKunde TEXT,
    Signatur BLOB,
    SignaturKunde BLOB,
    SignaturNavnKunde TEXT,
    KundeSignaturNoneReason INTEGER DEFAULT 0,
    KB1 TEXT,
    KB2 TEXT,
    Fase TEXT,
    FR_Installation INTEGER DEFAULT 0,
    Slettet INTEGER DEFAULT 0,
    Spm51 TEXT,
    Spm52 TEXT,
    Spm53 TEXT,
    Spm54 TEXT,
    Spm55 TEXT,
    Spm56 TEXT,
    Spm57 TEXT,
    Spm58 TEXT,
    Spm59 TEXT,
    Spm60 TEXT,
    Komm51 TEXT,
    Komm52 TEXT,
    Komm53 TEXT,
    Komm54 TEXT,
    Komm55 TEXT,
    Komm56 TEXT,
    Komm57 TEXT,
    Komm58 TEXT,
    Komm59 TEXT,
    Komm60 TEXT,
    KundeSignaturKreves INTEGER DEFAULT 0
);

CREATE TABLE ChecklistItem (
    ID_ChecklistItem INTEGER PRIMARY KEY,
    Ordrenummer INTEGER DEFAULT 0,
    ID_Sluttkontrollreg INTEGER DEFAULT 0,
    FR_SluttkontrollType INTEGER DEFAULT 0,
    Id INTEGER DEFAULT 0,
    State TEXT,
    Info TEXT,
    UNIQUE (Ordrenummer, ID_Sluttkontrollreg, Id)
);

CREATE TABLE Sluttkontroll (
    FR_SluttkontrollType INTEGER DEFAULT 0,
    Id INTEGER DEFAULT 0,
    Pos INTEGER DEFAULT 0,
    Datatype INTEGER DEFAULT 0,
    Tekst TEXT,
    Regler INTEGER DEFAULT 0,
    Instruks TEXT,
    InstruksBilde BLOB,
    Enhet TEXT,
    Gruppenavn TEXT,
    InstruksBildeFile TEXT,
    InstruksBildeFiltype TEXT,
    Nivaa INTEGER DEFAULT 0,
    NumMin INTEGER DEFAULT 0,
    NumMaks INTEGER DEFAULT 0,
    NumHeltall INTEGER DEFAULT 0,
    DatoKlokkeslett INTEGER DEFAULT 0,
    ListevalgKreves INTEGER DEFAULT 0,
    Liste BLOB,
    AktiverGruppeRespons INTEGER DEFAULT 0,
    DependencyID INTEGER DEFAULT 0
);

CREATE TABLE SluttkontrollType (
    ID_SluttkontrollType INTEGER PRIMARY KEY,
    Navn TEXT,
    Beskrivelse TEXT,
    Kategori INTEGER DEFAULT 0,
    TypeNavn TEXT,
    Bunntekst TEXT,
    Declaration INTEGER DEFAULT 0,
    Versjon TEXT,
    CopyRight TEXT,
    SignaturTekstBruker TEXT,
    SignaturTekstKunde TEXT,
    FR_Dokumenttype INTEGER DEFAULT 0,
    InactiveChecklist INTEGER DEFAULT 0
);

CREATE TABLE ChecklistDefault (
    ID_InstallationOrderType INTEGER PRIMARY KEY,
    FR_Kategori INTEGER DEFAULT 0,
    FR_Installation INTEGER DEFAULT 0,
    FR_SluttkontrollType INTEGER DEFAULT 0,
    OrderTypeIO INTEGER DEFAULT 0,
    OrderTypeRO INTEGER DEFAULT 0,
    OrderTypeALL INTEGER DEFAULT 0,
    Name TEXT,
    CanDeleted INTEGER DEFAULT 0,
    SignatureRequired INTEGER DEFAULT 0,
    AddToAllHMMParticipants INTEGER DEFAULT 0
);

CREATE TABLE Kategori (
    ID_Kategori INTEGER PRIMARY KEY,
    Kategoritype INTEGER DEFAULT 0,
    IdBaksystem TEXT,
    Navn TEXT,
    Ledetekst TEXT,
    Innstillinger TEXT,
    KB1 INTEGER DEFAULT 0,
    KB2 INTEGER DEFAULT 0,
    Fase INTEGER DEFAULT 0,
    KBInputKreves INTEGER DEFAULT 0,
    Std_KB1 TEXT,
    Std_KB2 TEXT,
    Std_Fase TEXT,
    StdSjekklister BLOB DEFAULT X'',
    Verdier_KB1 BLOB DEFAULT X'',
    Verdier_KB2 BLOB DEFAULT X'',
    Verdier_Fase BLOB DEFAULT X'',
    FR_Avdeling INTEGER DEFAULT 0,
    StdLonnsArt BLOB,
    KundeSignaturKreves INTEGER DEFAULT 0,
    CategoryHasEvents INTEGER DEFAULT 0,
    FR_QuoteOrderTermsOfPayment INTEGER DEFAULT 0
);

CREATE TABLE Lonnsart (
    IdLonn INTEGER PRIMARY KEY,
    Beskrivelse TEXT,
    Enhet INTEGER DEFAULT 0,
    Innstillinger INTEGER DEFAULT 0,
    IdBaksystem TEXT,
    Belop REAL DEFAULT 0,
    MVASats REAL DEFAULT 0,
    VisForKategori INTEGER DEFAULT 0,
    Kjorebok INTEGER DEFAULT 0,
    UkerFremITid INTEGER DEFAULT 0,
    SatsKreves INTEGER DEFAULT 0,
    SatsDefault REAL DEFAULT 0,
    SatsMax REAL DEFAULT 0,
    TidKreves INTEGER DEFAULT 0,
    TimerRounding INTEGER DEFAULT 0,
    KjorebokTypeBil INTEGER DEFAULT 0,
    ABAX INTEGER DEFAULT 0,
    ABAXBom INTEGER DEFAULT 0,
    ABAXFerje INTEGER DEFAULT 0,
    ABAXParkering INTEGER DEFAULT 0,
    HoursType INTEGER DEFAULT 0,
    MileageAllowed INTEGER DEFAULT 0,
    InfoKreves INTEGER DEFAULT 0,
    FR_Kategori INTEGER DEFAULT 0,
    MaxTimesPerDay INTEGER DEFAULT 0,
    MaxQuantityPerDay REAL DEFAULT 0,
    MaxQuantityPerWeek REAL DEFAULT 0,
    MaxQuantityPerMonth REAL DEFAULT 0,
    Akkumuleres INTEGER DEFAULT 0,
    Maskineier INTEGER DEFAULT 0,
    Annenbruker INTEGER DEFAULT 0,
    AnnenBrukerLisens INTEGER DEFAULT 0,
    TravelTimerAllowed INTEGER DEFAULT 0,
    TimerAdjustmentAllowed INTEGER DEFAULT 0,
    BreakTimerAllowed INTEGER DEFAULT 0,
    WorkTimerAllowed INTEGER DEFAULT 0,
    AllowEndBeforeStart INTEGER DEFAULT 0,
    HideQuantity INTEGER DEFAULT 0,
    Grouping1Rule INTEGER DEFAULT 0,
    Grouping2Rule INTEGER DEFAULT 0,
    Grouping3Rule INTEGER DEFAULT 0
);

CREATE TABLE Ansatte (
    IdAns INTEGER PRIMARY KEY,
    Navn TEXT,
    IdBaksystem TEXT,
    Telefonnummer TEXT,
    ePostAdresse TEXT,
    FR_Avdeling INTEGER DEFAULT 0,
    Saksbehandler INTEGER DEFAULT 0,
    TidTillatt INTEGER DEFAULT 0,
    TidTillattLisens INTEGER DEFAULT 0,
    EgetLager INTEGER DEFAULT 0,
    PhoneEdition INTEGER DEFAULT 0,
    AlleAvdelinger INTEGER DEFAULT 0,
    Lisens INTEGER DEFAULT 0
);

CREATE TABLE Avdeling (
    ID_Avdeling INTEGER PRIMARY KEY,
    Navn TEXT,
    IdBaksystem TEXT
);

CREATE TABLE IncomeCategory (
    ID_IncomeCategory INTEGER PRIMARY KEY,
    IdBaksystem TEXT,
    Name TEXT,
    Price REAL DEFAULT 0,
    Cost REAL DEFAULT 0,
    Description TEXT
);

CREATE TABLE Kunde (
    KundeNummer INTEGER PRIMARY KEY,
    KundeNavn TEXT,
    Kontakt TEXT,
    Adresse1 TEXT,
    Adresse2 TEXT,
    Postnr TEXT,
    Poststed TEXT,
    Telefon1 TEXT,
    Telefon2 TEXT,
    Kategori TEXT,
    IdBaksystem TEXT,
    Gatenummer TEXT,
    Dummy TEXT,
    Kommentar TEXT,
    ePostAdresse TEXT DEFAULT '',
    Latitude INTEGER DEFAULT 0,
    Longitude INTEGER DEFAULT 0,
    AdresseNavn TEXT,
    Orgnummer TEXT,
    Firmakunde INTEGER DEFAULT 0,
    Contacts BLOB DEFAULT X'',
    Addresses BLOB DEFAULT X'',
    Installations BLOB,
    Adresse3 TEXT,
    Adresse4 TEXT,
    Land TEXT
);

CREATE TABLE Installation (
    ID_Installation INTEGER PRIMARY KEY,
    IdBaksystem TEXT DEFAULT '',
    InstallationName TEXT DEFAULT '',
    InstalledDate TEXT,
    LastServiceDate TEXT,
    LastRepairDate TEXT,
    ScanningValue TEXT DEFAULT '',
    EstimatedTravelTime INTEGER DEFAULT 0,
    TravelDistance INTEGER DEFAULT 0,
    FR_PreferredEmployee INTEGER DEFAULT 0,
    FR_PreferredEmployee2 INTEGER DEFAULT 0,
    FR_Ansatte INTEGER DEFAULT 0,
    FR_Kunde INTEGER DEFAULT 0,
    WarrantyStartDate TEXT,
    WarrantyPeriod INTEGER DEFAULT 0,
    InstallationStatus INTEGER DEFAULT 0,
    KundeNavn TEXT DEFAULT '',
    KundeId TEXT,
    Adresse1 TEXT DEFAULT '',
    Gatenummer TEXT DEFAULT '',
    Adresse2 TEXT DEFAULT '',
    Postnummer TEXT DEFAULT '',
    Poststed TEXT DEFAULT '',
    AdresseNavn TEXT DEFAULT '',
    Longitude INTEGER DEFAULT 0,
    Latitude INTEGER DEFAULT 0,
    ActiveServiceContact INTEGER DEFAULT 0,
    ActiveRepairContract INTEGER DEFAULT 0,
    Adresse3 TEXT DEFAULT '',
    Adresse4 TEXT DEFAULT '',
    Land TEXT,
    EquipmentType INTEGER DEFAULT 0,
    Manufacturer TEXT DEFAULT '',
    ManufacturingDate TEXT,
    Model TEXT DEFAULT '',
    SerialNumber TEXT DEFAULT '',
    Comment TEXT DEFAULT '',
    EquipmentPlaced TEXT DEFAULT '',
    EquipmentServes TEXT DEFAULT '',
    FR_Installation INTEGER DEFAULT 0,
    InstallationOrigin INTEGER DEFAULT 0,
    DefaultCategory0RO INTEGER DEFAULT 0,
    DefaultCategory1RO INTEGER DEFAULT 0,
    DefaultCategory10RO INTEGER DEFAULT 0,
    DefaultCategory999RO INTEGER DEFAULT 0,
    DefaultKunderefRO TEXT,
    DefaultHovedordreRO TEXT,
    DefaultRekvisisjonRO TEXT,
    DefaultMeldingRO TEXT,
    Changed INTEGER DEFAULT 0,
    FR_EquipmentType INTEGER DEFAULT 0,
    FR_Kategori INTEGER DEFAULT 0,
    PictureFilePath TEXT,
    PictureExistsOnServer INTEGER DEFAULT 0,
    ActiveServiceContractID TEXT,
    ActiveRepairContractID TEXT,
    PictureChanged INTEGER DEFAULT 0
);

CREATE TABLE InstallationSLA (
    ID_InstallationServiceLevel INTEGER PRIMARY KEY,
    FR_Installation INTEGER DEFAULT 0,
    Name TEXT,
    TimeFrom INTEGER DEFAULT 0,
    TimeTo INTEGER DEFAULT 0,
    Weekends INTEGER DEFAULT 0,
    Holidays INTEGER DEFAULT 0,
    RequestResponseTime INTEGER DEFAULT 0,
    TurnOutTime INTEGER DEFAULT 0,
    TurnOutFee REAL DEFAULT 0,
    TimeToRepair INTEGER DEFAULT 0,
    HourRateMarkup REAL DEFAULT 0,
    RushOrder INTEGER DEFAULT 0,
    FR_Contract INTEGER DEFAULT 0
);

CREATE TABLE InstallationContract (
    FR_Installation INTEGER DEFAULT 0,
    FR_Contract INTEGER DEFAULT 0
);

CREATE TABLE OrderInstallation (
    FR_Order INTEGER DEFAULT 0,
    FR_Installation INTEGER DEFAULT 0
);

CREATE TABLE Contract (
    ID_Contract INTEGER PRIMARY KEY,
    IdBaksystem TEXT,
    ContractName TEXT,
    Description TEXT,
    IncludesService INTEGER DEFAULT 0,
    IncludesRepair INTEGER DEFAULT 0,
    DefaultCategory0RO INTEGER DEFAULT 0,
    DefaultCategory1RO INTEGER DEFAULT 0,
    DefaultCategory10RO INTEGER DEFAULT 0,
    DefaultCategory999RO INTEGER DEFAULT 0,
    DefaultKunderefRO TEXT,
    DefaultHovedordreRO TEXT,
    DefaultRekvisisjonRO TEXT,
    DefaultMeldingRO TEXT
);

CREATE TABLE EquipmentType (
    ID_EquipmentType INTEGER PRIMARY KEY,
    FR_EquipmentType INTEGER DEFAULT 0,
    Name TEXT,
    Status INTEGER DEFAULT 0,
    Comment TEXT,
    FR_Kategori INTEGER DEFAULT 0,
    FR_Avdeling INTEGER DEFAULT 0,
    Manufacturer TEXT,
    Model TEXT,
    WarrantyPeriod INTEGER DEFAULT 0,
    PrefixEquipmentNumber TEXT,
    PrefixEquipmentName TEXT
);

CREATE TABLE EquipmentTypeMaterial (
    ID_EquipmentTypeMaterial INTEGER PRIMARY KEY,
    FR_EquipmentType INTEGER DEFAULT 0,
    FR_Grossist INTEGER DEFAULT 0,
    VareNr TEXT,
    VareNr2 TEXT,
    Beskrivelse TEXT,
    VareGruppe TEXT,
    Enhet TEXT,
    Antall REAL DEFAULT 0,
    Pris REAL DEFAULT 0,
    InnPris REAL DEFAULT 0,
    MVASats REAL DEFAULT 0,
    PrisMva INTEGER DEFAULT 0,
    Referanse TEXT,
    AvtaltPris INTEGER DEFAULT 0,
    Serienummer TEXT,
    PlannedQuantity REAL DEFAULT 0,
    SerienummerKreves INTEGER DEFAULT 0,
    IncludedInEquipment INTEGER DEFAULT 0,
    FR_Lager INTEGER DEFAULT 0
);

CREATE TABLE Bestilling (
    IdBestilling INTEGER PRIMARY KEY,
    Navn TEXT,
    IdOrdre INTEGER DEFAULT 0,
    Saksbehandler INTEGER DEFAULT 0,
    Sendt INTEGER DEFAULT 0,
    SendeMetode INTEGER DEFAULT 0,
    AlleMottatt INTEGER DEFAULT 0,
    BestilltDato TEXT,
    FraBehovMedOrdre INTEGER DEFAULT 0,
    LevGrossist TEXT,
    LevNavn TEXT,
    LevAdr1 TEXT,
    LevPostNr TEXT,
    LevPostSted TEXT,
    LevMerkes TEXT,
    GrossistProsjekt TEXT,
    Referanse TEXT,
    UnikID TEXT,
    LevDato TEXT,
    PakkseddelMottatt INTEGER DEFAULT 0,
    TransportMelding TEXT,
    LevAdr2 TEXT
);

CREATE TABLE BestillingVare (
    IdBestillingVare INTEGER PRIMARY KEY,
    IdBestilling INTEGER DEFAULT 0,
    VareNummer TEXT,
    FR_Grossist INTEGER DEFAULT 0,
    Beskrivelse TEXT,
    Enhet TEXT,
    Pris REAL DEFAULT 0,
    MVASats REAL DEFAULT 0,
    Antall REAL DEFAULT 0,
    Mottatt INTEGER DEFAULT 0,
    AntallBruk REAL DEFAULT 0,
    Lagersted INTEGER DEFAULT 0,
    RestAntall REAL DEFAULT 0,
    BestillingsEnhet REAL DEFAULT 0,
    VareNummer2 TEXT,
    VareGruppe TEXT,
    KostPris REAL DEFAULT 0,
    URL TEXT,
    LinjeNummer INTEGER DEFAULT 0,
    AntallPakkseddel REAL DEFAULT 0,
    OriginalVareNummer TEXT,
    ItemAlreadyOnOrder INTEGER DEFAULT 0
);

CREATE TABLE SyncBestilling (
    IdBestilling INTEGER PRIMARY KEY,
    IdOrdre INTEGER DEFAULT 0,
    Saksbehandler INTEGER DEFAULT 0,
    Sendemetode INTEGER DEFAULT 0,
    BestiltDato TEXT,
    Bestilling BLOB,
    FR_Grossist INTEGER DEFAULT 0,
    Navn TEXT,
    Sendt INTEGER DEFAULT 0,
    AlleMottatt INTEGER DEFAULT 0,
    FraBehovMedOrdre INTEGER DEFAULT 0,
    LevGrossist TEXT,
    LevNavn TEXT,
    LevAdr1 TEXT,
    LevPostNr TEXT,
    LevPostSted TEXT,
    LevMerkes TEXT,
    GrossistProsjekt TEXT,
    Referanse TEXT,
    UnikID TEXT,
    LevDato TEXT,
    TransportMelding TEXT,
    LevAdr2 TEXT
);

CREATE TABLE SyncMottak (
    IdBestilling INTEGER PRIMARY KEY,
    IdOrdre INTEGER DEFAULT 0,
    Saksbehandler INTEGER DEFAULT 0,
    Sendemetode INTEGER DEFAULT 0,
    BestiltDato TEXT,
    Bestilling BLOB,
    FR_Grossist INTEGER DEFAULT 0,
    Navn TEXT,
    Sendt INTEGER DEFAULT 0,
    AlleMottatt INTEGER DEFAULT 0,
    FraBehovMedOrdre INTEGER DEFAULT 0,
    LevGrossist TEXT,
    LevNavn TEXT,
    LevAdr1 TEXT,
    LevPostNr TEXT,
    LevPostSted TEXT,
    LevMerkes TEXT,
    GrossistProsjekt TEXT,
    Referanse TEXT,
    UnikID TEXT,
    LevDato TEXT,
    TransportMelding TEXT,
    LevAdr2 TEXT
);

CREATE TABLE SyncBestillingVare (
    IdBestillingVare INTEGER PRIMARY KEY,
    IdBestilling INTEGER DEFAULT 0,
    VareNummer TEXT,
    FR_Grossist INTEGER DEFAULT 0,
    Beskrivelse TEXT,
    Enhet TEXT,
    Pris REAL DEFAULT 0,
    MVASats REAL DEFAULT 0,
    Antall REAL DEFAULT 0,
    Mottatt INTEGER DEFAULT 0,
    AntallBruk REAL DEFAULT 0,
    Lagersted INTEGER DEFAULT 0,
    RestAntall REAL DEFAULT 0,
    BestillingsEnhet REAL DEFAULT 0,
    VareNummer2 TEXT,
    VareGruppe TEXT,
    KostPris REAL DEFAULT 0,
    URL TEXT,
    LinjeNummer INTEGER DEFAULT 0,
    AntallPakkseddel REAL DEFAULT 0,
    OriginalVareNummer TEXT,
    ItemAlreadyOnOrder INTEGER DEFAULT 0
);

CREATE TABLE SyncMottakVare (
    IdBestillingVare INTEGER PRIMARY KEY,
    IdBestilling INTEGER DEFAULT 0,
    VareNummer TEXT,
    FR_Grossist INTEGER DEFAULT 0,
    Beskrivelse TEXT,
    Enhet TEXT,
    Pris REAL DEFAULT 0,
    MVASats REAL DEFAULT 0,
    Antall REAL DEFAULT 0,
    Mottatt INTEGER DEFAULT 0,
    AntallBruk REAL DEFAULT 0,
    Lagersted INTEGER DEFAULT 0,
    RestAntall REAL DEFAULT 0,
    BestillingsEnhet REAL DEFAULT 0,
    VareNummer2 TEXT,
    VareGruppe TEXT,
    KostPris REAL DEFAULT 0,
    URL TEXT,
    LinjeNummer INTEGER DEFAULT 0,
    AntallPakkseddel REAL DEFAULT 0,
    OriginalVareNummer TEXT,
    ItemAlreadyOnOrder INTEGER DEFAULT 0
);

CREATE TABLE PakkseddelVare (
    IdBestillingVare INTEGER PRIMARY KEY,
    IdBestilling INTEGER DEFAULT 0,
    VareNummer TEXT,
    FR_Grossist INTEGER DEFAULT 0,
    Beskrivelse TEXT,
    Enhet TEXT,
    Pris REAL DEFAULT 0,
    MVASats REAL DEFAULT 0,
    Antall REAL DEFAULT 0,
    Mottatt INTEGER DEFAULT 0,
    AntallBruk REAL DEFAULT 0,
    Lagersted INTEGER DEFAULT 0,
    RestAntall REAL DEFAULT 0,
    BestillingsEnhet REAL DEFAULT 0,
    VareNummer2 TEXT,
    VareGruppe TEXT,
    KostPris REAL DEFAULT 0,
    URL TEXT,
    LinjeNummer INTEGER DEFAULT 0,
    AntallPakkseddel REAL DEFAULT 0,
    OriginalVareNummer TEXT,
    ItemAlreadyOnOrder INTEGER DEFAULT 0
);

CREATE TABLE Pakkseddel (
    IdBestilling INTEGER PRIMARY KEY,
    Navn TEXT,
    IdOrdre INTEGER DEFAULT 0,
    Saksbehandler INTEGER DEFAULT 0,
    Sendt INTEGER DEFAULT 0,
    SendeMetode INTEGER DEFAULT 0,
    AlleMottatt INTEGER DEFAULT 0,
    BestilltDato TEXT,
    FraBehovMedOrdre INTEGER DEFAULT 0,
    LevGrossist TEXT,
    LevNavn TEXT,
    LevAdr1 TEXT,
    LevPostNr TEXT,
    LevPostSted TEXT,
    LevMerkes TEXT,
    GrossistProsjekt TEXT,
    Referanse TEXT,
    UnikID TEXT,
    LevDato TEXT,
    PakkseddelMottatt INTEGER DEFAULT 0,
    TransportMelding TEXT,
    LevAdr2 TEXT
);

CREATE TABLE Plukkliste (
    IdPlukk INTEGER PRIMARY KEY,
    Navn TEXT,
    IdOrdre INTEGER DEFAULT 0,
    Referanse TEXT,
    Mal INTEGER DEFAULT 0
);

CREATE TABLE PlukkVare (
    IdPlukkvare INTEGER DEFAULT 0,
    IdPlukk INTEGER DEFAULT 0,
    VareNummer TEXT,
    FR_Grossist INTEGER DEFAULT 0,
    Beskrivelse TEXT,
    Enhet TEXT,
    Pris REAL DEFAULT 0,
    MVASats REAL DEFAULT 0,
    Antall REAL DEFAULT 0,
    Plassering INTEGER DEFAULT 0,
    BestillingsEnhet REAL DEFAULT 0,
    Varenummer2 TEXT,
    Varegruppe TEXT,
    Kostpris REAL DEFAULT 0,
    URL TEXT,
    SerienummerKreves INTEGER DEFAULT 0
);

CREATE TABLE PakkeVare (
    ID_PakkeVare INTEGER DEFAULT 0,
    IdPlukk INTEGER DEFAULT 0,
    VareNummer TEXT,
    FR_Grossist INTEGER DEFAULT 0,
    Beskrivelse TEXT,
    Enhet TEXT,
    Pris REAL DEFAULT 0,
    MVASats REAL DEFAULT 0,
    Antall REAL DEFAULT 0,
    Plassering INTEGER DEFAULT 0,
    BestillingsEnhet REAL DEFAULT 0,
    Varenummer2 TEXT,
    Varegruppe TEXT,
    Kostpris REAL DEFAULT 0,
    URL TEXT,
    SerienummerKreves INTEGER DEFAULT 0
);

CREATE TABLE Prisliste (
    VareNummer TEXT,
    Beskrivelse TEXT,
    Enhet TEXT,
    Pris REAL DEFAULT 0,
    MVASats REAL DEFAULT 0,
    FR_Grossist INTEGER DEFAULT 0,
    BestillingsEnhet REAL DEFAULT 0,
    NES INTEGER DEFAULT 0,
    VareNummer2 TEXT,
    Varegruppe TEXT,
    KostPris REAL DEFAULT 0,
    URL TEXT,
    Location1 TEXT,
    Location2 TEXT,
    Location3 TEXT
);

-- Price list updates from the server (SyncClient marks Prisliste and the stores changed when
-- one arrives); cleared with Prisliste.
CREATE TABLE PrisOppd (
    VareNummer TEXT,
    Beskrivelse TEXT,
    Enhet TEXT,
    Pris REAL DEFAULT 0,
    MVASats REAL DEFAULT 0,
    FR_Grossist INTEGER DEFAULT 0,
    BestillingsEnhet REAL DEFAULT 0,
    NES INTEGER DEFAULT 0,
    VareNummer2 TEXT,
    Varegruppe TEXT,
    KostPris REAL DEFAULT 0,
    URL TEXT,
    Location1 TEXT,
    Location2 TEXT,
    Location3 TEXT
);

CREATE TABLE Hovedlager (
    VareNummer TEXT,
    Beskrivelse TEXT,
    Enhet TEXT,
    Pris REAL DEFAULT 0,
    MVASats REAL DEFAULT 0,
    FR_Grossist INTEGER DEFAULT 0,
    BestillingsEnhet REAL DEFAULT 0,
    NES INTEGER DEFAULT 0,
    VareNummer2 TEXT,
    Varegruppe TEXT,
    KostPris REAL DEFAULT 0,
    URL TEXT,
    Location1 TEXT,
    Location2 TEXT,
    Location3 TEXT
);

CREATE TABLE EgetLager (
    VareNummer TEXT,
    FR_Grossist INTEGER DEFAULT 0,
    Beskrivelse TEXT,
    Enhet TEXT,
    Pris REAL DEFAULT 0,
    MVASats REAL DEFAULT 0,
    BestillingsEnhet REAL DEFAULT 0,
    VareNummer2 TEXT,
    KostPris REAL DEFAULT 0,
    URL TEXT,
    VareGruppe TEXT,
    Beholdning REAL DEFAULT 0,
    BeholdningMaks INTEGER DEFAULT 0,
    BeholdningMin INTEGER DEFAULT 0,
    Lagerstyres INTEGER DEFAULT 0,
    DatoSistBrukt TEXT,
    IsCounted INTEGER DEFAULT 0,
    CountQuantity REAL DEFAULT 0
);

CREATE TABLE Favorittvare (
    Varenummer TEXT,
    Varenummer2 TEXT,
    Varegruppe TEXT,
    FR_Grossist INTEGER DEFAULT 0,
    Beskrivelse TEXT,
    Enhet TEXT,
    Datolagttil TEXT,
    Favoritt INTEGER DEFAULT 0,
    AntallBrukt INTEGER DEFAULT 0,
    Pris REAL DEFAULT 0,
    KostPris REAL DEFAULT 0,
    BestillingsEnhet REAL DEFAULT 0,
    MVASats REAL DEFAULT 0,
    URL TEXT,
    Status INTEGER DEFAULT 0
);

CREATE TABLE Grossist (
    ID_Grossist INTEGER PRIMARY KEY,
    Navn TEXT,
    IdBaksystem TEXT,
    Kategori TEXT,
    OrgNummer TEXT,
    Innstillinger INTEGER DEFAULT 0,
    AntallPoster INTEGER DEFAULT 0,
    VareNrType INTEGER DEFAULT 0,
    ePostAdresse TEXT,
    MayBeUsedInQuotes INTEGER DEFAULT 0
);

CREATE TABLE GrossistFTP (
    IDGrossistFTP INTEGER PRIMARY KEY,
    Navn TEXT,
    FR_Grossist INTEGER DEFAULT 0,
    Kundenr TEXT,
    BrukerID TEXT,
    Passord TEXT,
    ServerIP TEXT,
    Katalog TEXT,
    FR_Filformat INTEGER DEFAULT 0,
    OrgNummer TEXT,
    KatalogPakkseddel TEXT,
    VSKundeNr TEXT,
    VSBrukerID TEXT,
    VSPassord TEXT,
    VSServerIP TEXT,
    VSKommando TEXT,
    FR_Filformat_VS INTEGER DEFAULT 0,
    FR_Filformat_Pakkseddel INTEGER DEFAULT 0,
    PakkseddelTillatt INTEGER DEFAULT 0,
    Filprefiks TEXT,
    KundeNrTilProsjekt INTEGER DEFAULT 0,
    KundeRefInnhold INTEGER DEFAULT 0,
    PakkseddelMottaBestillt INTEGER DEFAULT 0,
    BestillingVisBudbil INTEGER DEFAULT 0,
    AutomaticUpdateAfterSend INTEGER DEFAULT 0,
    AutomaticUpdateUpdateLocal INTEGER DEFAULT 0,
    SendVarenummer2 INTEGER DEFAULT 0
);

CREATE TABLE GrossistLager (
    IdGrossistLager INTEGER PRIMARY KEY,
    FR_Grossist INTEGER DEFAULT 0,
    IdBaksystem TEXT,
    IdFraGrossist TEXT,
    Navn TEXT,
    LagerType INTEGER DEFAULT 0,
    KundeNr TEXT,
    Adresse1 TEXT,
    Gatenummer TEXT,
    Adresse2 TEXT,
    PostNummer TEXT,
    PostSted TEXT
);

CREATE TABLE GrossistProsjekt (
    IdGrossistProsjekt INTEGER PRIMARY KEY,
    FR_Grossist INTEGER DEFAULT 0,
    IdBaksystem TEXT,
    IdFraGrossist TEXT,
    Navn TEXT,
    Hovedavtale INTEGER DEFAULT 0,
    KundeNr TEXT,
    Adresse1 TEXT,
    Gatenummer TEXT,
    Adresse2 TEXT,
    Postnummer TEXT,
    PostSted TEXT
);

CREATE TABLE Lager (
    LagerNr INTEGER PRIMARY KEY,
    LagerNavn TEXT,
    IdBaksystem TEXT,
    VisLager INTEGER DEFAULT 0,
    TellingTillatt INTEGER DEFAULT 0,
    VisAntallVedTelling INTEGER DEFAULT 0,
    IgnorerGrossist INTEGER DEFAULT 0,
    EndOfLifeStore INTEGER DEFAULT 0
);

CREATE TABLE LagerKategori (
    FR_Lager INTEGER DEFAULT 0,
    FR_Kategori INTEGER DEFAULT 0
);

CREATE TABLE MateriellKategori (
    VareNr TEXT,
    FR_Kategori INTEGER DEFAULT 0
);

CREATE TABLE Varegruppe (
    ID_Varegruppe INTEGER PRIMARY KEY,
    FR_VaregruppeType INTEGER DEFAULT 0,
    Beskrivelse TEXT,
    Nivaa INTEGER DEFAULT 0,
    Varegruppe TEXT,
    ParentVareGruppe TEXT,
    HasChildren INTEGER DEFAULT 0
);

CREATE TABLE VaregruppeType (
    ID_VaregruppeType INTEGER PRIMARY KEY,
    Navn TEXT,
    VareNrType INTEGER DEFAULT 0
);

CREATE TABLE QuickList (
    ID_QuickList INTEGER PRIMARY KEY,
    Name TEXT
);

CREATE TABLE QuickListItem (
    ID_QuickListItem INTEGER PRIMARY KEY,
    FR_QuickList INTEGER DEFAULT 0,
    FR_Ansatt INTEGER DEFAULT 0,
    FR_Lonnsart INTEGER DEFAULT 0,
    FR_IncomeCategory INTEGER DEFAULT 0,
    Quantity REAL DEFAULT 0,
    Position INTEGER DEFAULT 0,
    StartTime TEXT,
    StopTime TEXT
);

CREATE TABLE TekstType (
    ID_Teksttype INTEGER PRIMARY KEY,
    Navn TEXT
);

CREATE TABLE txtHva (
    ID INTEGER PRIMARY KEY,
    FR_TekstType INTEGER DEFAULT 0,
    Tekst TEXT
);

CREATE TABLE txtHvor (
    ID INTEGER PRIMARY KEY,
    FR_TekstType INTEGER DEFAULT 0,
    Tekst TEXT
);

CREATE TABLE txtOppgave (
    ID INTEGER PRIMARY KEY,
    FR_TekstType INTEGER DEFAULT 0,
    Tekst TEXT
);

CREATE TABLE Terminology (
    FR_Avdeling INTEGER DEFAULT 0,
    KBHeading TEXT,
    KB1 TEXT,
    KB2 TEXT,
    KB3 TEXT,
    Rekvisisjon TEXT,
    Varenummer2 TEXT,
    Varegruppe TEXT,
    Saksbehandler TEXT,
    Avdeling TEXT,
    Hovedansvarlig TEXT,
    Hovedordre TEXT,
    Kunderef TEXT,
    Customer2 TEXT,
    OrderName TEXT
);

CREATE TABLE OrderExtraFolder (
    FR_Order INTEGER DEFAULT 0
);

CREATE TABLE OfflineDocument (
    FR_Record INTEGER DEFAULT 0,
    FR_SecondaryRecord INTEGER DEFAULT 0,
    DataType INTEGER DEFAULT 0,
    Date TEXT,
    Content BLOB
);

CREATE TABLE Lagerendring (
    Type INTEGER DEFAULT 0,
    Varenummer TEXT,
    FR_Grossist INTEGER DEFAULT 0,
    Beskrivelse TEXT,
    Enhet TEXT,
    Pris REAL DEFAULT 0,
    MVASats REAL DEFAULT 0,
    Beholdning REAL DEFAULT 0,
    BeholdningMaks INTEGER DEFAULT 0,
    BeholdningMin INTEGER DEFAULT 0,
    Lagerstyres INTEGER DEFAULT 0,
    BestillingsEnhet REAL DEFAULT 0,
    FR_Lager INTEGER DEFAULT 0,
    VareNummer2 TEXT,
    VareGruppe TEXT,
    KostPris REAL DEFAULT 0,
    URL TEXT
);

CREATE TABLE SyncLagerEndring (
    Type INTEGER DEFAULT 0,
    Varenummer TEXT,
    FR_Grossist INTEGER DEFAULT 0,
    Beskrivelse TEXT,
    Enhet TEXT,
    Pris REAL DEFAULT 0,
    MVASats REAL DEFAULT 0,
    Beholdning REAL DEFAULT 0,
    BeholdningMaks INTEGER DEFAULT 0,
    BeholdningMin INTEGER DEFAULT 0,
    Lagerstyres INTEGER DEFAULT 0,
    BestillingsEnhet REAL DEFAULT 0,
    FR_Lager INTEGER DEFAULT 0,
    VareNummer2 TEXT,
    VareGruppe TEXT,
    KostPris REAL DEFAULT 0,
    URL TEXT
);

CREATE TABLE SyncLagerStatus (
    VareNummer TEXT,
    FR_Grossist INTEGER DEFAULT 0,
    Beskrivelse TEXT,
    Enhet TEXT,
    Pris REAL DEFAULT 0,
    MVASats REAL DEFAULT 0,
    Beholdning REAL DEFAULT 0,
    BeholdningMaks INTEGER DEFAULT 0,
    BeholdningMin INTEGER DEFAULT 0,
    Lagerstyres INTEGER DEFAULT 0,
    BestillingsEnhet REAL DEFAULT 0,
    VareNummer2 TEXT,
    VareGruppe TEXT,
    KostPris REAL DEFAULT 0,
    URL TEXT,
    DatoSistBrukt TEXT
);

CREATE TABLE Mottak (
    Dato TEXT,
    IdBestilling INTEGER DEFAULT 0
);

CREATE TABLE OrderViaSMS (
    ID_OrderViaSMS INTEGER PRIMARY KEY,
    FR_Ordre INTEGER DEFAULT 0,
    Telefon TEXT,
    Dato TEXT,
    Melding TEXT
);
-- One row per Settings row: the bits of Settings.Rettigheter, bit 0 first, as flags.
CREATE VIEW RettigheterView AS SELECT
    (ifnull(Rettigheter, 0) & 1) <> 0 AS HPCLager,
    (ifnull(Rettigheter, 0) & 2) <> 0 AS HPCLagerAdvarsel,
    (ifnull(Rettigheter, 0) & 4) <> 0 AS HPCTidAnnet,
    (ifnull(Rettigheter, 0) & 8) <> 0 AS HPCTidAnnetAdvarsel,
    (ifnull(Rettigheter, 0) & 16) <> 0 AS HPCBestilling,
    (ifnull(Rettigheter, 0) & 32) <> 0 AS HPCBestillingGros,
    (ifnull(Rettigheter, 0) & 64) <> 0 AS HPCBestillingOrdre,
    (ifnull(Rettigheter, 0) & 128) <> 0 AS OppdatLager,
    (ifnull(Rettigheter, 0) & 256) <> 0 AS AvtalPris,
    (ifnull(Rettigheter, 0) & 512) <> 0 AS SignaturKreves,
    (ifnull(Rettigheter, 0) & 1024) <> 0 AS HPCTidAnnetLisens,
    (ifnull(Rettigheter, 0) & 2048) <> 0 AS KundeSigLaas,
    (ifnull(Rettigheter, 0) & 4096) <> 0 AS EndreAlleSjekklister,
    (ifnull(Rettigheter, 0) & 8192) <> 0 AS AvsluttUtenSjekkliste,
    (ifnull(Rettigheter, 0) & 16384) <> 0 AS OrdreSignaturKreves,
    (ifnull(Rettigheter, 0) & 32768) <> 0 AS SocketScannerEnabled,
    (ifnull(Rettigheter, 0) & 65536) <> 0 AS ResourcePlannerLicence,
    (ifnull(Rettigheter, 0) & 131072) <> 0 AS UseAddress34,
    (ifnull(Rettigheter, 0) & 262144) <> 0 AS AllowSetOrderToFree,
    (ifnull(Rettigheter, 0) & 524288) <> 0 AS PurchaseToCompanyStore,
    (ifnull(Rettigheter, 0) & 1048576) <> 0 AS AllowNewOrderWithKnownIDUndefined
FROM Settings;

-- One row per Settings row: the bits of Settings.TMSSettings, bit 0 first, as flags.
CREATE VIEW TMSSettingsView AS SELECT
    (ifnull(TMSSettings, 0) & 1) <> 0 AS TMSSettingsOn,
    (ifnull(TMSSettings, 0) & 2) <> 0 AS AllowManualAdjustments,
    (ifnull(TMSSettings, 0) & 4) <> 0 AS UseSeconds,
    (ifnull(TMSSettings, 0) & 8) <> 0 AS StartDayPassword,
    (ifnull(TMSSettings, 0) & 16) <> 0 AS StartDayGPS,
    (ifnull(TMSSettings, 0) & 32) <> 0 AS StartDayGPSUseLastPosition,
    (ifnull(TMSSettings, 0) & 64) <> 0 AS StartDayOdometer,
    (ifnull(TMSSettings, 0) & 128) <> 0 AS EndDayGPS,
    (ifnull(TMSSettings, 0) & 256) <> 0 AS EndDayGPSUseLastPosition,
    (ifnull(TMSSettings, 0) & 512) <> 0 AS EndDayOdometer,
    (ifnull(TMSSettings, 0) & 1024) <> 0 AS StartWorkGPS,
    (ifnull(TMSSettings, 0) & 2048) <> 0 AS StartWorkGPSUseLastPosition,
    (ifnull(TMSSettings, 0) & 4096) <> 0 AS StartTravelGPS,
    (ifnull(TMSSettings, 0) & 8192) <> 0 AS StartTravelGPSUseLastPosition,
    (ifnull(TMSSettings, 0) & 16384) <> 0 AS StartBreakGPS,
    (ifnull(TMSSettings, 0) & 32768) <> 0 AS StartBreakGPSUseLastPosition,
    (ifnull(TMSSettings, 0) & 65536) <> 0 AS OrderWorkTimerRequired
FROM Settings;

-- One row per Settings row: the bits of Settings.LisensInfo, bit 0 first, as flags.
CREATE VIEW LisensInfoView AS SELECT
    (ifnull(LisensInfo, 0) & 1) <> 0 AS LisensLager,
    (ifnull(LisensInfo, 0) & 4) <> 0 AS LisensKart,
    (ifnull(LisensInfo, 0) & 16) <> 0 AS LisensTMS,
    (ifnull(LisensInfo, 0) & 32) <> 0 AS LisensService,
    (ifnull(LisensInfo, 0) & 64) <> 0 AS LisensMultiHoursCosts,
    (ifnull(LisensInfo, 0) & 128) <> 0 AS LisensCircuitList,
    (ifnull(LisensInfo, 0) & 512) <> 0 AS LisensHoursAndCostsClient
FROM Settings;

-- One row per Settings row: the bits of Settings.LagerInnstillinger, bit 0 first, as flags.
CREATE VIEW LagerInnstillingerView AS SELECT
    (ifnull(LagerInnstillinger, 0) & 1) <> 0 AS UsePackageSize,
    (ifnull(LagerInnstillinger, 0) & 2) <> 0 AS ReceiveOfficeOrderInOffice,
    (ifnull(LagerInnstillinger, 0) & 4) <> 0 AS UsePreferredWholesaler,
    (ifnull(LagerInnstillinger, 0) & 8) <> 0 AS UseNumericPurchaseOrderNumber
FROM Settings;
-- ---------------------------------------------------------------------------------------------
-- Main menu counters (MainMenuListPVL reads "select * from <view>", first column of first row).
-- Order states (EOrdreTilstandUTL): 2, 4, 7 and 10 are finished orders; Lest 2 marks a deleted
-- (hidden) order. Dates are text 'yyyy-MM-dd HH:mm:ss' in UTC.
-- ---------------------------------------------------------------------------------------------
CREATE VIEW ActiveOrdersView AS
SELECT * FROM Ordre
WHERE ifnull(Tilstand, 0) NOT IN (2, 4, 7, 10) AND ifnull(Lest, 0) <> 2;

CREATE VIEW get_orders AS
SELECT count(*) AS Result FROM ActiveOrdersView;

CREATE VIEW get_orders_start_today AS
SELECT count(*) AS Result FROM ActiveOrdersView
WHERE date(StartDato) = date('now');

CREATE VIEW get_orders_finish_today AS
SELECT count(*) AS Result FROM ActiveOrdersView
WHERE date(FerdigDato) = date('now');

CREATE VIEW get_rushorders AS
SELECT count(*) AS Result FROM ActiveOrdersView
WHERE ifnull(RushOrder, '') <> '' AND RushOrder <> '0';

-- Oldest rush order time in milliseconds since 1970 (0 when there is none).
CREATE VIEW get_oldest_rushorder_timestamp AS
SELECT ifnull(min(CAST(strftime('%s', RushOrder) AS INTEGER)) * 1000, 0) AS Result
FROM ActiveOrdersView
WHERE ifnull(RushOrder, '') <> '' AND RushOrder <> '0';

-- Tasks are appointments: TaskStatus 3 = done, ChangeFlag 2 = deleted (TaskPVL).
CREATE VIEW get_open_tasks AS
SELECT count(*) AS Result FROM Appointment
WHERE ifnull(TaskStatus, 0) <> 3 AND ifnull(ChangeFlag, 0) <> 2;

CREATE VIEW get_overdue_tasks AS
SELECT count(*) AS Result FROM Appointment
WHERE ifnull(TaskStatus, 0) <> 3 AND ifnull(ChangeFlag, 0) <> 2
  AND FinishDate IS NOT NULL AND FinishDate <> '' AND datetime(FinishDate) < datetime('now');

-- Running timers (no stop time), day start/end markers (types 4 and 5) left out.
CREATE VIEW get_active_timers AS
SELECT count(*) AS Result FROM Timer
WHERE ifnull(StopTime, '') = '' AND ifnull(Type, 0) NOT IN (4, 5);

CREATE VIEW get_installations AS
SELECT count(*) AS Result FROM Installation;

-- Purchase orders sent but not yet fully received.
CREATE VIEW get_purchase_orders_to_receive AS
SELECT count(*) AS Result FROM Bestilling
WHERE ifnull(Sendt, 0) > 0 AND ifnull(AlleMottatt, 0) <> 1;

-- Hours: local registrations (TidAnnet) plus the server's time list (Timeliste) rows that have
-- no local registration with the same LokalID.
CREATE VIEW HoursAndCostsInfoView AS
SELECT Ordrenummer AS IdOrdre, IdAns, IdLonn, Dato, Antall, FR_IncomeCategory FROM TidAnnet
UNION ALL
SELECT IdOrdre, IdAns, IdLonn, Dato, Antall, FR_IncomeCategory FROM Timeliste
WHERE ifnull(LokalId, '') = '' OR LokalId NOT IN (SELECT LokalID FROM TidAnnet WHERE LokalID IS NOT NULL);

-- Hours (time unit, hour types below 4) of the logged-in employee.
CREATE VIEW get_hours_today AS
SELECT total(h.Antall) AS Result FROM HoursAndCostsInfoView h
JOIN Lonnsart l ON l.IdLonn = h.IdLonn
WHERE l.Enhet = 0 AND ifnull(l.HoursType, 0) < 4
  AND h.IdAns = (SELECT IdAns FROM Settings LIMIT 1)
  AND date(h.Dato) = date('now');

CREATE VIEW get_hours_this_week AS
SELECT total(h.Antall) AS Result FROM HoursAndCostsInfoView h
JOIN Lonnsart l ON l.IdLonn = h.IdLonn
WHERE l.Enhet = 0 AND ifnull(l.HoursType, 0) < 4
  AND h.IdAns = (SELECT IdAns FROM Settings LIMIT 1)
  AND date(h.Dato) >= date('now', '-6 days', 'weekday 1')
  AND date(h.Dato) <= date('now');

-- ---------------------------------------------------------------------------------------------
-- Order list (OrderListRowMapper)
-- ---------------------------------------------------------------------------------------------
CREATE VIEW OrderListView AS
SELECT
    o.IdOrdre, o.Ordrenummer, o.RuteSekvens, o.Melding, o.FinishedNotSigned, o.Ledig, o.OrdreType,
    o.Rekvisisjon, o.KundeNummer, o.KundeNavn,
    trim(ifnull(o.ArbAdresseNavn, '') || ' ' || ifnull(o.Arbeidssted, '') || ' ' || ifnull(o.ArbGateNummer, '')
         || ' ' || ifnull(o.ArbPostnr, '') || ' ' || ifnull(o.ArbPoststed, '')) AS Workplace,
    o.ArbAdresseNavn, o.Arbeidssted, o.ArbAdresse2, o.ArbAdresse3, o.ArbAdresse4, o.ArbGateNummer,
    o.ArbPostnr, o.ArbPoststed, o.ArbLand, o.StartDato, o.FerdigDato, o.ArbLatitude, o.ArbLongitude,
    o.Telefon1, o.Telefon2, o.ePostAdresse, o.Tilstand, o.Hovedeier,
    (ifnull(o.RushOrder, '') <> '' AND o.RushOrder <> '0') AS RushOrder,
    EXISTS (SELECT 1 FROM OrderViaSMS s WHERE s.FR_Ordre = o.IdOrdre) AS SmsOrder,
    o.Prioritet AS PrioritySetting,
    (SELECT k.IdBaksystem FROM Kategori k WHERE k.ID_Kategori = o.Prioritet) AS PriorityID,
    (ifnull(o.KundeNummer, 0) = 0) AS InternalOrder,
    o.NyeDeltagere, o.AndreDeltagere, o.Lest, o.Elementer, o.OrdreDato,
    substr('0000000000' || ifnull(o.Ordrenummer, ''), -10) AS SortOrderNumber,
    ifnull(o.ArbAdresseNavn, '') || ifnull(o.Arbeidssted, '') AS SortAddress1,
    ifnull(o.ArbPoststed, '') AS SortAddress2,
    (SELECT count(*) FROM Bestilling b WHERE b.IdOrdre = o.IdOrdre)
      + (SELECT count(*) FROM Plukkliste p WHERE p.IdOrdre = o.IdOrdre) AS PurchaseCount,
    o.OrdreKategori, o.OrdreKategori_0, o.OrdreKategori_999,
    (SELECT d.Tekst FROM Beskrivelse d WHERE d.OrdreNummer = o.IdOrdre AND ifnull(d.Slettet, 0) = 0
      ORDER BY d.Dato, d.IdBeskr LIMIT 1) AS OrderDescriptionLine,
    EXISTS (SELECT 1 FROM OrderExtraFolder x WHERE x.FR_Order = o.IdOrdre) AS OrderInExtraFolder,
    i.ID_Installation, i.IdBaksystem, i.InstallationName, i.EquipmentType, i.InstallationStatus,
    i.InstallationOrigin,
    o.Hovedordre, o.SignaturDato, o.SignaturDatoKunde, o.KundeSignaturNoneReason, o.ShowIncalendar,
    o.PreSlackDate, o.PostSlackDate, o.OrderName
FROM Ordre o
LEFT JOIN Installation i ON i.ID_Installation = o.FR_Installation
WHERE ifnull(o.Lest, 0) <> 2;

-- ---------------------------------------------------------------------------------------------
-- Hours and costs list (OrderHoursAndCostRowMapper)
-- ---------------------------------------------------------------------------------------------
CREATE VIEW HoursAndCostsListView AS
SELECT
    t.IdTid, t.Ordrenummer, t.Dato, t.FR_SignedHours, t.Locked, t.StartTid, t.SluttTid,
    t.ReellStartTid, t.ReellSluttTid, t.Info, t.Formal, t.BilagFinnes, t.Antall, t.Sats, t.LokalID,
    (ifnull(t.ReellStartTid, '') <> '') AS FromTimer,
    l.IdBaksystem AS LonnsartID, l.Beskrivelse, l.Enhet, l.HoursType, l.SatsKreves,
    a.IdBaksystem AS AnsattID, a.Navn,
    ifnull((SELECT tl.Signable FROM Timeliste tl WHERE tl.LokalId = t.LokalID LIMIT 1), 0) AS Signable,
    t.IdLonn, t.IdAns,
    i.IdBaksystem AS Installation_IdBaksystem, i.InstallationName AS Installation_InstallationName,
    t.FR_Installation, t.FR_IncomeCategory,
    c.IdBaksystem AS IncomeCategoryID, c.Name AS IncomeCategoryName, c.Description AS IncomeCategoryDescription
FROM TidAnnet t
LEFT JOIN Lonnsart l ON l.IdLonn = t.IdLonn
LEFT JOIN Ansatte a ON a.IdAns = t.IdAns
LEFT JOIN Installation i ON i.ID_Installation = t.FR_Installation
LEFT JOIN IncomeCategory c ON c.ID_IncomeCategory = t.FR_IncomeCategory;
-- ---------------------------------------------------------------------------------------------
-- Orders, appointments, contacts, descriptions, documents
-- ---------------------------------------------------------------------------------------------
CREATE VIEW OrderTaskListView AS
SELECT a.ID_Appointment, a.StartDate, a.FinishDate, a.Subject, a.Location, a.Description, a.ChangeFlag,
       a.FR_Ordre, a.TaskStatus, a.FR_Ansatt, o.Ordrenummer, o.ArbAdresseNavn, o.Arbeidssted, o.ArbGateNummer,
       o.ArbAdresse2, o.ArbAdresse3, o.ArbPostnr AS Postnr, o.ArbPoststed AS Poststed, o.ArbAdresse4,
       o.ShowIncalendar, o.KundeNavn
FROM Appointment a
LEFT JOIN Ordre o ON o.IdOrdre = a.FR_Ordre
WHERE ifnull(a.ChangeFlag, 0) <> 2;

-- Appointments with the order data written to the device calendar.
CREATE VIEW AppointmentsForCalendarUpdate AS
SELECT a.ID_Appointment, a.StartDate, a.FinishDate, a.Subject, a.Location, a.Description, a.ChangeFlag,
       o.IdOrdre, o.Ordrenummer, o.ArbAdresseNavn, o.Arbeidssted, o.ArbGateNummer, o.ArbAdresse2,
       o.ArbPostnr, o.ArbPoststed, o.KundeNavn, o.Kontakt, o.Telefon1, o.Telefon2, o.ePostAdresse,
       (SELECT group_concat(d.Tekst, char(10)) FROM Beskrivelse d
         WHERE d.OrdreNummer = o.IdOrdre AND ifnull(d.Slettet, 0) = 0) AS OrderDescriptions
FROM Appointment a
LEFT JOIN Ordre o ON o.IdOrdre = a.FR_Ordre
WHERE ifnull(o.ShowIncalendar, 0) <> 0;

CREATE VIEW OrderContactsView AS
SELECT c.Name, c.Telephone, c.Mobile, c.Email, c.ID_OrderContact, c.FR_Ordre, c.FR_Kunde,
       k.KundeNavn AS CustomerName, c.Role, c.Comment, c.ContactType
FROM OrderContact c
LEFT JOIN Kunde k ON k.KundeNummer = c.FR_Kunde;

CREATE VIEW DescriptionListView AS
SELECT IdBeskr, OrdreNummer, FR_QuoteOrder, Dato, Tekst, Intern, FR_Ansatt,
       KB1, KB2, Fase, EndretDato, InvoiceCostType, FR_Installation
FROM Beskrivelse
WHERE ifnull(Slettet, 0) = 0;

CREATE VIEW DocumentListView AS
SELECT d.IdDocument, d.FR_Ordre, d.FR_QuoteOrder, d.FR_Sluttkontroll, d.FR_Ansatt, d.Name, d.FilePath,
       d.DocDate, d.DocType, coalesce(nullif(f.Size, 0), length(f.Content)) AS FileSize, f.LastWriteTime,
       (SELECT count(*) FROM SluttReg s WHERE s.ID_Sluttkontrollreg = d.FR_Sluttkontroll
         AND ifnull(s.Signaturdato, '') <> '') AS SignedChecklist,
       a.IdBaksystem AS AnsattID, a.Navn AS AnsNavn, d.Comment, d.KB1, d.KB2, d.Fase,
       (ifnull(d.SyncOperation, 0) = 0 AND d.IdDocument > 0) AS IsLocked,
       ifnull(f.Finished, 0) AS Finished,
       (SELECT s.Navn FROM SluttReg s WHERE s.ID_Sluttkontrollreg = d.FR_Sluttkontroll) AS ChecklistDisplayName
FROM Document d
LEFT JOIN File f ON f.FilePath = d.FilePath
LEFT JOIN Ansatte a ON a.IdAns = d.FR_Ansatt;

-- Per order: is it locked for checklists, customer signature, editing, setting free.
CREATE VIEW OrderLockNoChecklistView AS
SELECT o.IdOrdre,
       0 AS CheckListLock,
       (ifnull(o.SignaturDatoKunde, '') <> '' AND ifnull(o.KundeSigLaasCheckboxOn, 0) <> 0) AS CustomerSignatureLock,
       (ifnull(o.Tilstand, 0) IN (2, 4, 7, 10)) AS EditLock,
       (ifnull(o.Hovedeier, 0) = 0) AS FreeOrderLock
FROM Ordre o;

CREATE VIEW OrderLockView AS
SELECT v.IdOrdre,
       EXISTS (SELECT 1 FROM SluttReg s WHERE s.Ordrenummer = v.IdOrdre AND ifnull(s.Ferdig, 0) <> 0
               AND ifnull(s.KanIkkeSlettes, 0) <> 0) AS CheckListLock,
       v.CustomerSignatureLock, v.EditLock, v.FreeOrderLock
FROM OrderLockNoChecklistView v;

CREATE VIEW FinishOrderView AS
SELECT o.IdOrdre, o.SignaturDato, o.SignaturDatoKunde, o.FerdigDato, o.KundeSignaturNoneReason,
       (SELECT count(*) FROM Materiell m WHERE m.Ordrenummer = o.IdOrdre) AS MateriellCount,
       (SELECT count(*) FROM Materiell m WHERE m.Ordrenummer = o.IdOrdre AND ifnull(m.Antall, 0) = 0) AS MateriellCountZero,
       (SELECT count(*) FROM Materiell m WHERE m.Ordrenummer = o.IdOrdre AND ifnull(m.PlukkFerdig, 0) = 0
         AND ifnull(m.PlannedQuantity, 0) > 0) AS MateriellCountUnfinished,
       (SELECT count(*) FROM TidAnnet t WHERE t.Ordrenummer = o.IdOrdre) AS TidAnnetCount,
       (SELECT count(*) FROM TidAnnet t WHERE t.Ordrenummer = o.IdOrdre AND ifnull(t.Antall, 0) = 0) AS TidAnnetCountZero,
       (SELECT count(*) FROM SluttReg s WHERE s.Ordrenummer = o.IdOrdre AND ifnull(s.Slettet, 0) = 0) AS ChecklistCount,
       ifnull((SELECT k.KundeSignaturKreves FROM Kategori k WHERE k.ID_Kategori = o.OrdreKategori), 0) AS KundeSignaturKreves,
       o.AndreDeltagere, o.NyeDeltagere, o.Hovedeier,
       (SELECT count(*) FROM Appointment a WHERE a.FR_Ordre = o.IdOrdre AND ifnull(a.TaskStatus, 0) <> 3
         AND ifnull(a.ChangeFlag, 0) <> 2) AS UnfinishedAppointmentCount,
       0 AS DeclarationOfConformityNotFilled,
       (SELECT count(*) FROM OrderTask t WHERE t.FR_Ordre = o.IdOrdre AND ifnull(t.TaskStatus, 0) = 0) AS OrderTasksUnfinished,
       (SELECT count(*) FROM Bestilling b WHERE b.IdOrdre = o.IdOrdre AND ifnull(b.Sendt, 0) > 0) AS SentPurchaseOrders,
       (SELECT count(*) FROM Document d LEFT JOIN File f ON f.FilePath = d.FilePath
         WHERE d.FR_Ordre = o.IdOrdre AND d.FR_Sluttkontroll > 0 AND ifnull(f.Finished, 0) = 0) AS UnfinishedOSCDocuments,
       (SELECT count(*) FROM SluttReg s WHERE s.Ordrenummer = o.IdOrdre AND ifnull(s.Slettet, 0) = 0
         AND ifnull(s.Ferdig, 0) = 0) AS ChecklistCountNotFinished
FROM Ordre o;

CREATE VIEW Checklist_CheckMatAndHours AS
SELECT o.IdOrdre, o.Elementer,
       (SELECT count(*) FROM Materiell m WHERE m.Ordrenummer = o.IdOrdre) AS MateriellCount,
       (SELECT count(*) FROM Materiell m WHERE m.Ordrenummer = o.IdOrdre AND ifnull(m.Antall, 0) = 0) AS MateriellCountZero,
       (SELECT count(*) FROM TidAnnet t WHERE t.Ordrenummer = o.IdOrdre) AS TidAnnetCount,
       (SELECT count(*) FROM TidAnnet t WHERE t.Ordrenummer = o.IdOrdre AND ifnull(t.Antall, 0) = 0) AS TidAnnetCountZero
FROM Ordre o;

-- Orders, and checklists of orders, that still wait for a signature.
CREATE VIEW SignLaterView AS
SELECT 0 AS Type, o.IdOrdre AS OrderId, o.OrderName, o.ArbPostnr AS PostalNo, o.ArbPoststed AS PostalPlace,
       o.ArbAdresseNavn AS AddressName, o.Arbeidssted AS Workplace, o.ArbGateNummer AS StreetNo,
       o.ArbAdresse2 AS Address2, 0 AS ChecklistID, NULL AS ChecklistName, NULL AS ChecklistTypeName
FROM Ordre o WHERE ifnull(o.FinishedNotSigned, 0) <> 0
UNION ALL
SELECT 1, o.IdOrdre, o.OrderName, o.ArbPostnr, o.ArbPoststed, o.ArbAdresseNavn, o.Arbeidssted, o.ArbGateNummer,
       o.ArbAdresse2, s.ID_Sluttkontrollreg, s.Navn, t.Navn
FROM SluttReg s
JOIN Ordre o ON o.IdOrdre = s.Ordrenummer
LEFT JOIN SluttkontrollType t ON t.ID_SluttkontrollType = s.FR_SluttkontrollType
WHERE ifnull(s.Ferdig, 0) <> 0 AND ifnull(s.Signaturdato, '') = '' AND ifnull(s.Slettet, 0) = 0;

-- ---------------------------------------------------------------------------------------------
-- Checklists
-- ---------------------------------------------------------------------------------------------
CREATE VIEW ChecklistTypeWithInactiveFlagView AS
SELECT ID_SluttkontrollType, Navn, Beskrivelse, Kategori, InactiveChecklist FROM SluttkontrollType;

CREATE VIEW ChecklistTypeView AS
SELECT ID_SluttkontrollType, Navn, Beskrivelse, Kategori FROM SluttkontrollType
WHERE ifnull(InactiveChecklist, 0) = 0;

CREATE VIEW ChecklistListView AS
SELECT s.Ordrenummer, s.ID_Sluttkontrollreg, s.FR_SluttkontrollType,
       s.KanIkkeSlettes, s.Ferdig, s.Navn AS SluttRegNavn, s.SignaturdatoKunde, s.Signaturdato,
       s.KundeSignaturNoneReason, s.KB1, s.KB2, ifnull(s.Fase, X'') AS Fase, t.Navn AS SluttkontrollTypeNavn,
       ifnull(nullif(s.Navn, ''), t.Navn) AS ChecklistDisplayName, t.Bunntekst, t.Declaration, t.Versjon,
       t.CopyRight, s.FR_Ansatt AS IdAns, a.IdBaksystem AS AnsattID, a.Navn AS AnsatteNavn, s.FR_Installation
FROM SluttReg s
LEFT JOIN SluttkontrollType t ON t.ID_SluttkontrollType = s.FR_SluttkontrollType
LEFT JOIN Ansatte a ON a.IdAns = s.FR_Ansatt
WHERE ifnull(s.Slettet, 0) = 0;

CREATE VIEW OrderChecklistListView AS
SELECT Ordrenummer, ID_Sluttkontrollreg, Ferdig, ChecklistDisplayName AS DisplayChecklistName
FROM ChecklistListView;

-- Checklist questions of a registered checklist with their answers (rules decoded from Regler).
CREATE VIEW ChecklistView AS
SELECT s.Ordrenummer, s.ID_Sluttkontrollreg, k.FR_SluttkontrollType, k.Id, k.Pos, k.Datatype, k.Tekst,
       (k.Regler & 1) AS Utskrift, (k.Regler & 4) / 4 AS MaaFyllesUt, (k.Regler & 8) / 8 AS SjekkMateriell,
       (k.Regler & 16) / 16 AS TilleggMaaFyllesUt, (k.Regler & 32) / 32 AS FyllesUtForst,
       (k.Regler & 512) / 512 AS BeskrivelseKreves, (k.Regler & 1024) / 1024 AS MaaleverdiKreves,
       (k.Regler & 2048) / 2048 AS IkkeSkrivIkkeAktuelt, k.Instruks, length(k.InstruksBilde) AS InstruksBildeSize,
       k.Enhet, k.Gruppenavn, k.InstruksBildeFile, k.InstruksBildeFiltype, k.Nivaa, k.NumMin, k.NumMaks,
       k.NumHeltall, k.DatoKlokkeslett, k.ListevalgKreves, k.Liste, k.AktiverGruppeRespons, k.DependencyID,
       i.ID_ChecklistItem, i.State, i.Info
FROM SluttReg s
JOIN Sluttkontroll k ON k.FR_SluttkontrollType = s.FR_SluttkontrollType
LEFT JOIN ChecklistItem i ON i.Ordrenummer = s.Ordrenummer AND i.ID_Sluttkontrollreg = s.ID_Sluttkontrollreg
     AND i.Id = k.Id;

-- Mandatory questions (Regler bit 4) without an answer, one row per question.
CREATE VIEW UnfinishedMandatoryPointsNonDistinctView AS
SELECT Ordrenummer, ID_Sluttkontrollreg, Id FROM ChecklistView
WHERE MaaFyllesUt = 1 AND ifnull(State, '') = '';

CREATE VIEW ChecklistIndicatorsView AS
SELECT o.IdOrdre,
       (SELECT count(*) FROM SluttReg s WHERE s.Ordrenummer = o.IdOrdre AND ifnull(s.Slettet, 0) = 0) AS Checklists,
       (SELECT count(*) FROM SluttReg s WHERE s.Ordrenummer = o.IdOrdre AND ifnull(s.Slettet, 0) = 0
         AND ifnull(s.Ferdig, 0) = 0) AS Remaning
FROM Ordre o;

-- ---------------------------------------------------------------------------------------------
-- Employees, stores, suppliers
-- ---------------------------------------------------------------------------------------------
CREATE VIEW AnsatteView AS
SELECT a.*, v.Navn AS AvdelingNavn, '' AS OtherEmployeeSalaryCodes
FROM Ansatte a
LEFT JOIN Avdeling v ON v.ID_Avdeling = a.FR_Avdeling;

CREATE VIEW LagerView AS
SELECT LagerNr, LagerNavn, IdBaksystem, VisLager, TellingTillatt, VisAntallVedTelling, IgnorerGrossist, EndOfLifeStore
FROM Lager WHERE ifnull(VisLager, 1) <> 0;

CREATE VIEW GrossistFTPReceiveListView AS
SELECT f.IDGrossistFTP, f.Navn, f.FR_Grossist, f.Kundenr, f.BrukerID, f.Passord, f.ServerIP, f.KatalogPakkseddel,
       f.FR_Filformat_Pakkseddel, f.OrgNummer, f.Filprefiks, f.PakkseddelMottaBestillt,
       g.IdBaksystem AS SupplierID, g.Navn AS SupplierName
FROM GrossistFTP f
LEFT JOIN Grossist g ON g.ID_Grossist = f.FR_Grossist
WHERE ifnull(f.PakkseddelTillatt, 0) <> 0;

CREATE VIEW GrossistFTPWebServiceListView AS
SELECT f.IDGrossistFTP, f.Navn, f.FR_Grossist, f.Kundenr, f.VSKundeNr, f.VSBrukerID, f.VSPassord, f.VSServerIP,
       f.VSKommando, f.FR_Filformat_VS, g.IdBaksystem AS SupplierID, g.Navn AS SupplierName
FROM GrossistFTP f
LEFT JOIN Grossist g ON g.ID_Grossist = f.FR_Grossist
WHERE ifnull(f.VSServerIP, '') <> '';

CREATE VIEW InstallationListView AS
SELECT i.*, k.KundeNavn AS CustomerName,
       ifnull(i.AdresseNavn, '') || ifnull(i.Adresse1, '') AS SortAddress,
       (SELECT count(*) FROM Installation c WHERE c.FR_Installation = i.ID_Installation) AS ChildCount,
       (SELECT count(*) FROM Ordre o WHERE o.FR_Installation = i.ID_Installation) AS OrderCount,
       (ifnull(i.ActiveServiceContact, 0) <> 0 OR ifnull(i.ActiveRepairContract, 0) <> 0) AS ActiveContract
FROM Installation i
LEFT JOIN Kunde k ON k.KundeNummer = i.FR_Kunde;

CREATE VIEW MaterialInstallationListView AS
SELECT m.Ordrenummer AS FR_Ordre, m.FR_Installation,
       count(*) AS Articles, total(ifnull(m.Innstalled, 0) <> 0) AS InstalledArticles
FROM Materiell m
WHERE ifnull(m.FR_Installation, 0) <> 0
GROUP BY m.Ordrenummer, m.FR_Installation;

-- Quantity per article and order, old (synced lines) against new (all lines).
CREATE VIEW get_TotalForArticle AS
SELECT Ordrenummer, Varenummer,
       total(CASE WHEN ifnull(Locked, 0) <> 0 THEN Antall ELSE 0 END) AS OldQuantity,
       total(Antall) AS NewQuantity
FROM Materiell
GROUP BY Ordrenummer, Varenummer;

-- Next local (negative) purchase order id.
CREATE VIEW get_newPurchaseOrderId AS
SELECT min(ifnull(min(IdBestilling), 0), 0) - 1 AS Id FROM Bestilling;
-- ---------------------------------------------------------------------------------------------
-- Material search (MaterialSearchRowMapper reads with defaults; Source tells where a row is from)
-- ---------------------------------------------------------------------------------------------
CREATE VIEW MaterialSearchPriceListView AS
SELECT p.VareNummer, p.Beskrivelse, p.Enhet, p.Pris, p.MVASats, p.FR_Grossist, p.BestillingsEnhet,
       ifnull(p.VareNummer2, '') AS VareNummer2, p.Varegruppe AS VareGruppe, p.KostPris, p.URL, g.IdBaksystem AS GrossistID, g.Navn,
       g.MayBeUsedInQuotes, upper(p.VareNummer) AS SortVareNummer, 3 AS Source
FROM Prisliste p LEFT JOIN Grossist g ON g.ID_Grossist = p.FR_Grossist;

CREATE VIEW MaterialSearchDepartmentStoreView AS
SELECT h.VareNummer, h.Beskrivelse, h.Enhet, h.Pris, h.MVASats, h.FR_Grossist, h.BestillingsEnhet,
       ifnull(h.VareNummer2, '') AS VareNummer2, h.Varegruppe AS VareGruppe, h.KostPris, h.URL, g.IdBaksystem AS GrossistID, g.Navn,
       g.MayBeUsedInQuotes, upper(h.VareNummer) AS SortVareNummer, 2 AS Source
FROM Hovedlager h LEFT JOIN Grossist g ON g.ID_Grossist = h.FR_Grossist;

CREATE VIEW MaterialSearchOwnStoreView AS
SELECT e.VareNummer, e.Beskrivelse, e.Enhet, e.Pris, e.MVASats, e.FR_Grossist, e.BestillingsEnhet,
       ifnull(e.VareNummer2, '') AS VareNummer2, e.VareGruppe, e.KostPris, e.URL, e.Beholdning, e.Lagerstyres,
       g.IdBaksystem AS GrossistID, g.Navn, g.MayBeUsedInQuotes, upper(e.VareNummer) AS SortVareNummer, 1 AS Source
FROM EgetLager e LEFT JOIN Grossist g ON g.ID_Grossist = e.FR_Grossist;

CREATE VIEW MaterialSearchFavouriteView AS
SELECT f.Varenummer AS VareNummer, f.Beskrivelse, f.Enhet, f.Pris, f.MVASats, f.FR_Grossist, f.BestillingsEnhet,
       ifnull(f.Varenummer2, '') AS VareNummer2, f.Varegruppe AS VareGruppe, f.KostPris, f.URL, f.Favoritt,
       g.IdBaksystem AS GrossistID, g.Navn, upper(f.Varenummer) AS SortVareNummer, 4 AS Source
FROM Favorittvare f LEFT JOIN Grossist g ON g.ID_Grossist = f.FR_Grossist;

-- Material lines of an order (IdParent = order).
CREATE VIEW MaterialSearchOrderView AS
SELECT m.Ordrenummer AS IdParent, m.IdMatr, m.Varenummer AS VareNummer, m.Beskrivelse, m.Enhet, m.Pris, m.MVASats,
       m.FR_Grossist, ifnull(m.Varenummer2, '') AS VareNummer2, m.Varegruppe AS VareGruppe, m.InnPris AS KostPris, m.Antall,
       m.PlannedQuantity, g.IdBaksystem AS GrossistID, g.Navn, upper(m.Varenummer) AS SortVareNummer, 5 AS Source
FROM Materiell m LEFT JOIN Grossist g ON g.ID_Grossist = m.FR_Grossist;

-- Pick lists (Plukkliste with Mal = 0) and packages (Mal <> 0) with their lines.
CREATE VIEW MaterialSearchPicklistPickerView AS
SELECT IdPlukk AS Id, Navn AS Name, Mal, IdOrdre, Referanse FROM Plukkliste WHERE ifnull(Mal, 0) = 0;

CREATE VIEW MaterialSearchPicklistView AS
SELECT v.IdPlukk AS IdParent, v.IdPlukkvare, v.VareNummer, v.Beskrivelse, v.Enhet, v.Pris, v.MVASats, v.FR_Grossist,
       v.BestillingsEnhet, ifnull(v.Varenummer2, '') AS VareNummer2, v.Varegruppe AS VareGruppe, v.Kostpris AS KostPris, v.URL,
       v.Antall, g.IdBaksystem AS GrossistID, g.Navn, upper(v.VareNummer) AS SortVareNummer, 6 AS Source
FROM PlukkVare v LEFT JOIN Grossist g ON g.ID_Grossist = v.FR_Grossist;

CREATE VIEW MaterialSearchPackagePickerView AS
SELECT IdPlukk AS Id, Navn AS Name, Mal, IdOrdre, Referanse FROM Plukkliste WHERE ifnull(Mal, 0) <> 0;

CREATE VIEW MaterialSearchPackageView AS
SELECT v.IdPlukk AS IdParent, v.ID_PakkeVare, v.VareNummer, v.Beskrivelse, v.Enhet, v.Pris, v.MVASats, v.FR_Grossist,
       v.BestillingsEnhet, ifnull(v.Varenummer2, '') AS VareNummer2, v.Varegruppe AS VareGruppe, v.Kostpris AS KostPris, v.URL,
       v.Antall, g.IdBaksystem AS GrossistID, g.Navn, upper(v.VareNummer) AS SortVareNummer, 7 AS Source
FROM PakkeVare v LEFT JOIN Grossist g ON g.ID_Grossist = v.FR_Grossist;

-- ---------------------------------------------------------------------------------------------
-- Own store
-- ---------------------------------------------------------------------------------------------
CREATE VIEW OwnStoreItemListView AS
SELECT e.*, g.IdBaksystem AS GrossistID, g.Navn AS GrossistNavn, upper(e.VareNummer) AS SortVarenummer
FROM EgetLager e LEFT JOIN Grossist g ON g.ID_Grossist = e.FR_Grossist;

-- Lagerstyres bit 0 = stock controlled; other rows are temporary items.
CREATE VIEW OwnStoreInformationView AS
SELECT total((Lagerstyres & 1) <> 0) AS StockControlledItems,
       total((Lagerstyres & 1) = 0) AS TemporaryItems,
       CAST(total(ifnull(Beholdning, 0) * ifnull(KostPris, 0)) AS INTEGER) AS GrossValue,
       CAST(total(ifnull(BeholdningMaks, 0) * ifnull(KostPris, 0)) AS INTEGER) AS GrossMaxValue,
       total((Lagerstyres & 1) <> 0 AND Beholdning < BeholdningMaks) AS LessThanMax,
       total((Lagerstyres & 1) <> 0 AND Beholdning < BeholdningMin) AS LessThanMin,
       total(Beholdning < 0) AS LessThan0,
       total((Lagerstyres & 1) <> 0 AND Beholdning >= BeholdningMaks) AS GreaterThanEqualMax
FROM EgetLager;

CREATE VIEW OwnStoreStocktakingStatusView AS
SELECT total(ifnull(IsCounted, 0) <> 0) AS CountedItems, total(ifnull(IsCounted, 0) = 0) AS NotCounted, count(*) AS AllItems
FROM EgetLager;

-- Stock controlled items below their minimum, with the quantity that brings them up to maximum.
CREATE VIEW OwnStoreCreatePurchaseOrderView AS
SELECT e.*, (e.BeholdningMaks - ifnull(e.Beholdning, 0)) AS ItemCountToPurchase
FROM EgetLager e
WHERE (e.Lagerstyres & 1) <> 0 AND ifnull(e.Beholdning, 0) < e.BeholdningMin AND e.BeholdningMaks > ifnull(e.Beholdning, 0);

-- Store movements: Type 0 = done in the office, Type 1 = done by another device.
CREATE VIEW ReceptionItemsAddedInOfficeView AS
SELECT l.* FROM Lagerendring l
WHERE l.Type = 0 AND l.Beholdning > 0;

CREATE VIEW ReceptionItemsTakenInOfficeView AS
SELECT l.* FROM Lagerendring l
WHERE l.Type = 0 AND l.Beholdning < 0;

CREATE VIEW ReceptionItemsAddedByOtherPDAView AS
SELECT l.* FROM Lagerendring l
WHERE l.Type = 1 AND l.Beholdning > 0;

CREATE VIEW ReceptionItemsTakenByOtherPDAView AS
SELECT l.* FROM Lagerendring l
WHERE l.Type = 1 AND l.Beholdning < 0;

-- ---------------------------------------------------------------------------------------------
-- Purchase orders
-- ---------------------------------------------------------------------------------------------
CREATE VIEW PurchaseOrderListView AS
SELECT b.IdBestilling, b.Navn, b.IdOrdre, o.Ordrenummer, o.KundeNavn, b.Sendt, b.SendeMetode, b.AlleMottatt,
       b.BestilltDato, b.LevGrossist, b.PakkseddelMottatt, b.UnikID,
       (SELECT count(*) FROM BestillingVare v WHERE v.IdBestilling = b.IdBestilling) AS TotalNbrOfItems,
       (SELECT count(*) FROM BestillingVare v WHERE v.IdBestilling = b.IdBestilling AND ifnull(v.Mottatt, 0) <> 0) AS ReceivedItems,
       (SELECT total(v.Antall * v.Pris) FROM BestillingVare v WHERE v.IdBestilling = b.IdBestilling) AS TotalCustomerPrice,
       (SELECT total(v.Antall * v.KostPris) FROM BestillingVare v WHERE v.IdBestilling = b.IdBestilling) AS TotalCostPrice,
       EXISTS (SELECT 1 FROM BestillingVare v WHERE v.IdBestilling = b.IdBestilling AND v.Antall > 0) AS IsSendable,
       CASE WHEN ifnull(b.PakkseddelMottatt, 0) <> 0 THEN 1 ELSE 0 END AS ReceiveType
FROM Bestilling b LEFT JOIN Ordre o ON o.IdOrdre = b.IdOrdre;

CREATE VIEW PurchaseOrderList_NotSent_View AS
SELECT * FROM PurchaseOrderListView WHERE ifnull(Sendt, 0) = 0;

CREATE VIEW PurchaseOrderList_Receive_View AS
SELECT * FROM PurchaseOrderListView WHERE ifnull(Sendt, 0) > 0 AND ifnull(AlleMottatt, 0) <> 1;

CREATE VIEW PurchaseOrderList_Finished_View AS
SELECT * FROM PurchaseOrderListView WHERE ifnull(Sendt, 0) > 0 AND ifnull(AlleMottatt, 0) = 1;

CREATE VIEW PurchaseOrderShoppingCartView AS
SELECT IdBestilling, count(*) AS PurchaseOrderItems,
       total(ifnull(KostPris, 0) <> 0) AS CostPriceItems,
       total(ifnull(KostPris, 0) = 0 AND ifnull(Pris, 0) = 0) AS NoPriceItems,
       total(Antall * KostPris) AS TotalCostPrice, total(Antall * Pris) AS TotalPrice
FROM BestillingVare GROUP BY IdBestilling;

-- ---------------------------------------------------------------------------------------------
-- Quick lists, quotes
-- ---------------------------------------------------------------------------------------------
CREATE VIEW QuickListItemView AS
SELECT q.ID_QuickListItem, q.FR_QuickList, q.FR_Ansatt, q.FR_Lonnsart, q.Position, q.Quantity, q.StartTime, q.StopTime,
       l.IdBaksystem AS LonnsartID, l.Beskrivelse, l.Enhet, l.HoursType, a.IdBaksystem AS AnsattID, a.Navn,
       q.FR_IncomeCategory, c.IdBaksystem AS IncomeCategoryID, c.Name AS IncomeCategoryName,
       c.Description AS IncomeCategoryDescription
FROM QuickListItem q
LEFT JOIN Lonnsart l ON l.IdLonn = q.FR_Lonnsart
LEFT JOIN Ansatte a ON a.IdAns = q.FR_Ansatt
LEFT JOIN IncomeCategory c ON c.ID_IncomeCategory = q.FR_IncomeCategory;

CREATE VIEW QuoteListView AS
SELECT q.*,
       substr('0000000000' || ifnull(q.IdBackoffice, ''), -10) AS SortQuoteId,
       ifnull(q.WorkplaceAddressName, '') || ifnull(q.WorkplaceAddress1, '') AS SortAddress1,
       ifnull(q.WorkplaceTown, '') AS SortAddress2,
       (SELECT d.Tekst FROM Beskrivelse d WHERE d.FR_QuoteOrder = q.ID_QuoteOrder AND ifnull(d.Slettet, 0) = 0
         ORDER BY d.Dato, d.IdBeskr LIMIT 1) AS OrderDescriptionLine
FROM QuoteOrder q;

-- ---------------------------------------------------------------------------------------------
-- Timers (TMS)
-- ---------------------------------------------------------------------------------------------
CREATE VIEW TMSTimerGetRunningTimer AS
SELECT * FROM Timer WHERE ifnull(StopTime, '') = '' AND ifnull(Type, 0) NOT IN (4, 5);

CREATE VIEW TMSTimerGetStartDayTimer AS
SELECT * FROM Timer WHERE Type = 4 AND date(StartTime) = date('now');

-- Today's durations in hours per timer type (running timers count up to now).
CREATE VIEW TMSTimerDayDurationsView AS
SELECT total(CASE WHEN Type = 0 THEN d END) AS TravelDuration,
       total(CASE WHEN Type = 1 THEN d END) AS WorkDuration,
       total(CASE WHEN Type = 3 THEN d END) AS BreakDuration,
       total(CASE WHEN Type IN (0, 1) THEN d END) AS DayDuration
FROM (SELECT Type, (julianday(CASE WHEN ifnull(StopTime, '') = '' THEN datetime('now') ELSE StopTime END)
                    - julianday(StartTime)) * 24 AS d
      FROM Timer WHERE date(StartTime) = date('now'));

-- Salary codes that allow each timer kind.
CREATE VIEW TMSAvailableTimersView AS
SELECT total(ifnull(WorkTimerAllowed, 0) <> 0) AS WorkTimers,
       total(ifnull(TravelTimerAllowed, 0) <> 0) AS TravelTimers,
       total(ifnull(BreakTimerAllowed, 0) <> 0) AS BreakTimers,
       total(ifnull(MileageAllowed, 0) <> 0) AS MileageInputs
FROM Lonnsart;

-- From the timer events, which stay when a timer stops or the day ends (the Timer rows go): each
-- start event (TimerEventTypeUTL: 1 day, 2 travel, 4 work, 6 break) or end-day event (8) is a row;
-- a timer's stop time is its next stop event (start type + 1), none while it runs. Simple timers
-- (TMSSettings & 1 clear) write no events: a running one is its Timer row (TimerTypeUTL 0 travel,
-- 1 work, 3 break), a stopped one the user's hour registration it left (ReellStartTid set), of the
-- timer its salary code allows (the simple report is offered only where a code allows one).
CREATE VIEW TMSReportView AS
SELECT (t.Type = 2) AS Travel, (t.Type = 4) AS Work, (t.Type = 6) AS Break, (t.Type = 1) AS StartDay,
       (t.Type = 8) AS EndDay, (l.HoursType = 2) AS Holiday, (l.HoursType = 3) AS Sickness,
       t.FR_SalaryCode AS SalaryCodeID, l.Beskrivelse AS SalaryCodeDescription, t.StartTime, t.StopTime,
       (julianday(CASE WHEN ifnull(t.StopTime, '') = '' THEN datetime('now') ELSE t.StopTime END)
        - julianday(t.StartTime)) * 24 AS Duration,
       t.OrdreNummer AS OrderNumber, t.KundeNavn AS CustomerName, (t.Type IN (2, 4)) AS IncludeInDayTotal,
       (ifnull(t.StopTime, '') = '') AS CurrentlyRunning, t.FR_Employee, t.FR_Order
FROM (SELECT e.TimerType AS Type, e.FR_Salarycode AS FR_SalaryCode, e.Date AS StartTime,
             CASE WHEN e.TimerType IN (2, 4, 6) THEN (SELECT min(p.Date) FROM TimerEvent p
                  WHERE p.TimerType = e.TimerType + 1 AND p.Date >= e.Date) ELSE e.Date END AS StopTime,
             e.OrdreNummer, e.KundeNavn, e.FR_Employee, e.FR_Order
      FROM TimerEvent e WHERE e.TimerType IN (1, 2, 4, 6, 8)
      UNION ALL
      SELECT CASE r.Type WHEN 0 THEN 2 WHEN 1 THEN 4 ELSE 6 END, r.FR_SalaryCode, r.StartTime, r.StopTime,
             r.OrdreNummer, r.KundeNavn, r.FR_Employee, r.FR_Order
      FROM Timer r WHERE r.Type IN (0, 1, 3) AND (ifnull((SELECT TMSSettings FROM Settings LIMIT 1), 0) & 1) = 0
      UNION ALL
      SELECT CASE WHEN ifnull(s.TravelTimerAllowed, 0) <> 0 THEN 2 WHEN ifnull(s.WorkTimerAllowed, 0) <> 0 THEN 4 ELSE 6 END,
             a.IdLonn, a.StartTid, a.SluttTid, o.Ordrenummer, o.KundeNavn, a.IdAns, a.Ordrenummer
      FROM TidAnnet a JOIN Lonnsart s ON s.IdLonn = a.IdLonn LEFT JOIN Ordre o ON o.IdOrdre = a.Ordrenummer
      WHERE ifnull(a.ReellStartTid, '') <> '' AND a.IdAns = (SELECT IdAns FROM Settings LIMIT 1)
        AND (ifnull(s.TravelTimerAllowed, 0) <> 0 OR ifnull(s.WorkTimerAllowed, 0) <> 0 OR ifnull(s.BreakTimerAllowed, 0) <> 0)
        AND (ifnull((SELECT TMSSettings FROM Settings LIMIT 1), 0) & 1) = 0) t
LEFT JOIN Lonnsart l ON l.IdLonn = t.FR_SalaryCode
ORDER BY t.StartTime;
-- ---------------------------------------------------------------------------------------------
-- Reports (read as name/value maps and written into the report XML)
-- ---------------------------------------------------------------------------------------------
-- Print options: bits of SettingsLocal.VisFelterOversikt, bit 0 first.
CREATE VIEW VisFelterOversiktView AS
SELECT (ifnull(VisFelterOversikt, 0) & 1) <> 0 AS Prices,
       (ifnull(VisFelterOversikt, 0) & 2) <> 0 AS Supplier,
       (ifnull(VisFelterOversikt, 0) & 4) <> 0 AS Dates,
       (ifnull(VisFelterOversikt, 0) & 8) <> 0 AS ItemNumber,
       (ifnull(VisFelterOversikt, 0) & 16) <> 0 AS StartFinish,
       (ifnull(VisFelterOversikt, 0) & 32) <> 0 AS Participants,
       (ifnull(VisFelterOversikt, 0) & 64) <> 0 AS Totals
FROM SettingsLocal;

CREATE VIEW ReportHeadingView AS
SELECT o.IdOrdre AS HandymanNo, o.Ordrenummer AS DisplayOrderNumber, o.OrderName, o.OrdreDato AS OrderDate,
       o.StartDato AS StartDate, o.FerdigDato AS FinishDate, o.Ledig AS FreeOrder, o.Rekvisisjon AS Requisition,
       o.Kunderef AS CustomerReference, o.Hovedordre AS MainOrder, o.NavnHovedansvarlig AS MainResponsible,
       o.AndreDeltagere AS Participants, o.KundeNummer AS CustomerNumber, o.KundeNavn AS CustomerName,
       o.Kontakt AS Contact, o.Adresse1 AS CustomerAddress1, o.Adresse2 AS CustomerAddress2,
       o.Postnr AS CustomerPostcode, o.Poststed AS CustomerTown, o.Telefon1 AS Phone1, o.Telefon2 AS Phone2,
       o.ePostAdresse AS Email, o.ArbAdresseNavn AS WorkplaceName, o.Arbeidssted AS Workplace,
       o.ArbGateNummer AS WorkplaceStreetNo, o.ArbAdresse2 AS WorkplaceAddress2, o.ArbPostnr AS WorkplacePostcode,
       o.ArbPoststed AS WorkplaceTown, o.Melding AS Message, o.SignaturDato AS SignatureDate,
       o.SignaturDatoKunde AS CustomerSignatureDate, o.SignaturNavnKunde AS CustomerSignatureName,
       s.FirmaNavn AS CompanyName, s.OrgNummer AS OrgNr, s.MVASats AS DefaultVATRate, s.SkjulPriser AS HidePrices,
       0 AS HideDescriptionDate, o.Verdier_KB1 AS Grouping1_Values, o.Verdier_KB2 AS Grouping2_Values,
       o.Verdier_Fase AS Grouping3_Values, ifnull(o.AndreDeltagere, '') AS OtherParticipants,
       ifnull(o.NyeDeltagere, '') AS NewParticipants, o.SignaturDatoKunde AS Customer_Signature_Date,
       o.SignaturDato AS User_Signature_Date, o.SignaturKunde AS Customer_Signature, o.Signatur AS User_Signature
FROM Ordre o, Settings s;

CREATE VIEW ReportDescriptionView AS
SELECT d.OrdreNummer AS OrderNumber, d.FR_QuoteOrder AS QuoteId, d.Dato AS DescriptionDate, d.Tekst AS Description,
       d.Intern AS Internal, a.Navn AS EmployeeName
FROM Beskrivelse d LEFT JOIN Ansatte a ON a.IdAns = d.FR_Ansatt
WHERE ifnull(d.Slettet, 0) = 0 AND ifnull(d.Intern, 0) = 0;

CREATE VIEW ReportHoursAndCostsView AS
SELECT t.Ordrenummer AS OrderNumber, t.Dato AS Date, l.Beskrivelse AS HoursName, l.Enhet AS Unit,
       l.HoursType, t.Antall AS Quantity, t.Sats AS Rate, t.Price, t.Antall * ifnull(t.Price, 0) AS Total,
       a.Navn AS EmployeeName, t.Info, t.StartTid AS StartTime, t.SluttTid AS EndTime
FROM TidAnnet t
LEFT JOIN Lonnsart l ON l.IdLonn = t.IdLonn
LEFT JOIN Ansatte a ON a.IdAns = t.IdAns;

CREATE VIEW ReportMaterialView AS
SELECT m.Ordrenummer AS OrderNumber, m.Dato AS Date, m.Varenummer AS MatItemNr, m.Beskrivelse AS Description,
       m.Antall AS MatQuantity, m.Enhet AS Unit, m.Pris AS MatPrice, m.Antall * ifnull(m.Pris, 0) AS MatTotal,
       m.AvtaltPris AS MatAgreedPrice, g.Navn AS MatSupplier, m.Serienummer AS SerialNumber
FROM Materiell m LEFT JOIN Grossist g ON g.ID_Grossist = m.FR_Grossist;

CREATE VIEW ReportOrderContactsView AS
SELECT c.FR_Ordre AS OrderContactOrderId, c.Name AS ContactName, c.Role AS ContactRole,
       c.Telephone AS ContactTelephone, c.Mobile AS ContactMobile, c.Email AS ContactEmail, c.Comment
FROM OrderContact c;

CREATE VIEW ReportInstallationView AS
SELECT o.IdOrdre AS OrderNumber, i.IdBaksystem AS EquipmentNumber, i.InstallationName AS Equipment,
       i.Manufacturer AS EquipmentManufacturer, i.Model AS EquipmentModel, i.SerialNumber AS EquipmentSerialNumber,
       i.EquipmentPlaced AS Placed, i.EquipmentServes AS Serves
FROM Ordre o JOIN Installation i ON i.ID_Installation = o.FR_Installation;

-- Service tasks of an order's installations (ServiceTaskListRowMapper).
CREATE VIEW OrderServiceTaskListView AS
SELECT t.ID_OrderTask, t.FR_Ordre, t.FR_TaskType, t.TaskStatus, t.MeasuringValue, t.TaskListName,
       t.TaskListDescription, t.Position, t.TaskName, t.MeasuringValueRequired, t.FR_DiscrepancyType,
       t.FR_Installation, t.Comment,
       (ifnull(t.TaskInstruction, '') <> '' OR ifnull(t.TaskInstructionURL, '') <> ''
         OR t.TaskInstructionPicture IS NOT NULL OR ifnull(t.TaskInstructionPictureFile, '') <> '') AS HasInstructions,
       (ifnull(t.PictureFile, '') <> '') AS HasPicture,
       i.InstallationName
FROM OrderTask t LEFT JOIN Installation i ON i.ID_Installation = t.FR_Installation;

CREATE VIEW ReportEquipmentView AS
SELECT t.ID_OrderTask, t.FR_Ordre, t.FR_TaskType, t.Position, t.FR_Installation,
       i.IdBaksystem AS EquipmentBackofficeID, i.InstallationName AS EquipmentName,
       i.Manufacturer AS EquipmentManufacturer, i.Model AS EquipmentModel, i.SerialNumber AS EquipmentSerialNumber,
       t.TaskListName AS ServiceFormName, t.TaskName, t.TaskStatus, t.Comment, t.MeasuringValue, t.MeasuringUnit,
       t.TaskDate AS ActionDate, ifnull(t.PictureFile, '') AS PictureFile, ifnull(t.FR_DiscrepancyType, 0) AS FR_DiscrepancyType
FROM OrderTask t LEFT JOIN Installation i ON i.ID_Installation = t.FR_Installation;

CREATE VIEW ReportPictureView AS
SELECT d.FR_Ordre, d.FR_Sluttkontroll, d.Name, d.FilePath, d.Comment, d.DocDate, f.LastWriteTime
FROM Document d LEFT JOIN File f ON f.FilePath = d.FilePath;

CREATE VIEW ReportChecklistHeadingView AS
SELECT s.Ordrenummer AS HandymanNo, o.Ordrenummer AS DisplayOrderNumber, s.ID_Sluttkontrollreg AS HSChecklistID,
       ifnull(nullif(s.Navn, ''), t.Navn) AS Name, t.Navn AS TypeName, t.Versjon, t.CopyRight, t.Bunntekst,
       s.Sluttkommentar, s.Signaturdato, s.SignaturdatoKunde, s.SignaturNavnKunde, o.KundeNavn AS CustomerName
FROM SluttReg s
LEFT JOIN SluttkontrollType t ON t.ID_SluttkontrollType = s.FR_SluttkontrollType
LEFT JOIN Ordre o ON o.IdOrdre = s.Ordrenummer;

CREATE VIEW ReportChecklistView AS
SELECT v.Ordrenummer AS HandymanNo, v.ID_Sluttkontrollreg AS HSChecklistID, v.Id, v.Pos, v.Datatype, v.Tekst AS Name,
       v.State, v.Info, v.Enhet AS Unit, v.Nivaa AS Level, v.DatoKlokkeslett AS ShowTime,
       v.AktiverGruppeRespons AS ActivateSubitemsValue, v.Utskrift, v.InstruksBildeFile AS FilePath
FROM ChecklistView v
ORDER BY v.Pos;

CREATE VIEW ReportHoursSummaryView AS
SELECT date(h.Dato) AS Date, h.IdOrdre AS OrderId, h.IdAns AS EmployeeID, a.IdBaksystem AS EmployeeID2,
       o.Ordrenummer AS OrderNumber, o.KundeNavn AS CustomerName,
       l.Beskrivelse AS SalarycodeDescription, l.Enhet AS Unit, l.HoursType, h.Antall AS Quantity, h.Sats AS Rate,
       h.StartTid AS StartTime, h.SluttTid AS EndTime, h.Formal AS TravelLogPurpose,
       h.AdresseFra AS TravelLogAddressFrom, h.AdresseTil AS TravelLogAddressTo, h.AntallPass AS TravelLogPassengers,
       h.TilhengerKm AS TravelLogTrailerKm, h.TilhengerKommentar AS TravelLogTrailerComment,
       h.DaarligVeiKm AS TravelLogBadRoadKm, h.KjorebokInfo AS TravelLogInfo
FROM (SELECT Ordrenummer AS IdOrdre, IdAns, IdLonn, Dato, Antall, Sats, StartTid, SluttTid, Formal, AdresseFra,
             AdresseTil, AntallPass, TilhengerKm, TilhengerKommentar, DaarligVeiKm, KjorebokInfo FROM TidAnnet
      UNION ALL
      SELECT IdOrdre, IdAns, IdLonn, Dato, Antall, Sats, StartTid, SluttTid, Formal, AdresseFra,
             AdresseTil, AntallPass, TilhengerKm, TilhengerKommentar, DaarligVeiKm, KjorebokInfo FROM Timeliste
      WHERE ifnull(LokalId, '') = '' OR LokalId NOT IN (SELECT LokalID FROM TidAnnet WHERE LokalID IS NOT NULL)) h
LEFT JOIN Lonnsart l ON l.IdLonn = h.IdLonn
LEFT JOIN Ansatte a ON a.IdAns = h.IdAns
LEFT JOIN Ordre o ON o.IdOrdre = h.IdOrdre;

-- Per row: hours (time unit), kilometres, other units.
CREATE VIEW ReportHoursSummaryTotalsView AS
SELECT h.IdAns AS EmployeeID, date(h.Dato) AS Date, h.IdOrdre,
       CASE WHEN l.Enhet = 0 THEN h.Antall ELSE 0 END AS Hours,
       CASE WHEN l.Enhet = 3 THEN h.Antall ELSE 0 END AS Km,
       CASE WHEN l.Enhet NOT IN (0, 3) THEN h.Antall ELSE 0 END AS Other
FROM HoursAndCostsInfoView h LEFT JOIN Lonnsart l ON l.IdLonn = h.IdLonn;

CREATE VIEW ReportOwnStoreView AS
SELECT e.VareNummer, e.Beskrivelse, e.Enhet, e.Beholdning AS StockLevel, e.BeholdningMin AS MinimumLevel,
       e.BeholdningMaks AS MaximumLevel, (e.Lagerstyres & 1) <> 0 AS StockControlledItem, e.KostPris, e.Pris
FROM EgetLager e;

CREATE VIEW QuoteReportHeadingView AS
SELECT q.ID_QuoteOrder AS QuoteId, q.IdBackoffice AS DisplayQuoteNumber, q.Name, q.ValidUntil, q.CreateDate,
       q.CustomerName, q.CustomerAddressName, q.CustomerAddress1, q.CustomerPostcode, q.CustomerTown,
       q.WorkplaceAddressName, q.WorkplaceAddress1, q.WorkplacePostcode, q.WorkplaceTown, q.FixedPrice,
       q.FR_TermsOfPayment AS TermsOfPaymentId, p.Content AS TermsOfPayment, s.MVASats AS DefaultVATRate,
       s.FirmaNavn AS CompanyName, q.ID_QuoteOrder AS HandymanNo, q.Grouping1List AS Grouping1_Values,
       q.Grouping2List AS Grouping2_Values, q.Grouping3List AS Grouping3_Values, '' AS OtherParticipants,
       '' AS NewParticipants
FROM QuoteOrder q
LEFT JOIN QuoteOrderTermsOfPayment p ON p.ID_QuoteOrderTermsOfPayment = q.FR_TermsOfPayment, Settings s;

CREATE VIEW QuoteReportMaterialView AS
SELECT m.FR_QuoteOrder AS QuoteId, m.ItemNr AS MatItemNr, m.Description, m.Quantity AS MatQuantity, m.Unit,
       m.Price AS MatPrice, m.Quantity * ifnull(m.Price, 0) AS MatTotal, g.Navn AS MatSupplier, m.Grouping1,
       m.Grouping2, m.Grouping3
FROM QuoteOrderMaterial m LEFT JOIN Grossist g ON g.ID_Grossist = m.FR_Grossist;

CREATE VIEW QuoteReportHoursAndCostsView AS
SELECT h.FR_QuoteOrder AS QuoteId, l.Beskrivelse AS HoursName, l.Enhet AS Unit, h.Quantity, h.Rate, h.Price,
       h.Quantity * ifnull(h.Price, 0) AS Total, h.Info, h.Grouping1, h.Grouping2, h.Grouping3
FROM QuoteOrderHoursAndCosts h LEFT JOIN Lonnsart l ON l.IdLonn = h.FR_Lonnsart;

CREATE VIEW QuoteReportInstallationView AS
SELECT q.ID_QuoteOrder AS QuoteId, i.IdBaksystem AS EquipmentNumber, i.InstallationName AS Equipment,
       i.Manufacturer AS EquipmentManufacturer, i.Model AS EquipmentModel, i.SerialNumber AS EquipmentSerialNumber
FROM QuoteOrder q JOIN Installation i ON i.ID_Installation = q.FR_Installation;
-- ---------------------------------------------------------------------------------------------
-- Categories (Kategori.Kategoritype: 0 and 999 = extra order categories, 1 = order category,
-- 4 = salary code, 10 = priority, 12 = repair cause, 15 = equipment, 21 = event dismissal, as
-- the code queries them. Assumed here: 3 = checklist, 11 = reason to reject, 13 = replacement
-- cause, 14 = discrepancy, 22 = reason to reject a quote.) Innstillinger: last digit 1 = not
-- for new orders, >= 10 = default value (CategoryPVL).
-- ---------------------------------------------------------------------------------------------
CREATE VIEW CategoryOrderBaseView AS
SELECT ID_Kategori, Kategoritype, IdBaksystem, Navn,
       CASE WHEN (Innstillinger % 10) = 1 THEN 0 ELSE 1 END AS NewOrder,
       CASE WHEN Innstillinger >= 10 THEN 1 ELSE 0 END AS DefaultValue,
       KB1, KB2, Fase, KBInputKreves, Std_KB1, Std_KB2, Std_Fase, StdSjekklister, Verdier_KB1, Verdier_KB2,
       Verdier_Fase, FR_Avdeling, StdLonnsArt, KundeSignaturKreves, CategoryHasEvents
FROM Kategori;

CREATE VIEW CategoryOrderView AS SELECT * FROM CategoryOrderBaseView WHERE Kategoritype = 1;
CREATE VIEW CategoryOrderExtra1View AS SELECT * FROM CategoryOrderBaseView WHERE Kategoritype = 0;
CREATE VIEW CategoryOrderExtra2View AS SELECT * FROM CategoryOrderBaseView WHERE Kategoritype = 999;
CREATE VIEW CategoryChecklistView AS SELECT ID_Kategori, IdBaksystem, Navn FROM Kategori WHERE Kategoritype = 3;
CREATE VIEW CategoryReasonsToRejectView AS SELECT ID_Kategori, IdBaksystem, Navn FROM Kategori WHERE Kategoritype = 11;
CREATE VIEW CategoryReasonsToRejectQuotesView AS SELECT ID_Kategori, IdBaksystem, Navn FROM Kategori WHERE Kategoritype = 22;
CREATE VIEW CategoryReplacementCauseView AS SELECT ID_Kategori, IdBaksystem, Navn FROM Kategori WHERE Kategoritype = 13;
CREATE VIEW CategoryDiscrepancyView AS SELECT ID_Kategori, IdBaksystem, Navn FROM Kategori WHERE Kategoritype = 14;
-- Repair causes of the device's department, or of no department.
CREATE VIEW CategoryRepairCauseView AS
SELECT ID_Kategori, IdBaksystem, Navn, FR_Avdeling FROM Kategori
WHERE Kategoritype = 12
  AND (ifnull(FR_Avdeling, 0) = 0 OR FR_Avdeling = (SELECT FR_Avdeling FROM Settings LIMIT 1));

-- ---------------------------------------------------------------------------------------------
-- Customers, salary codes, terminology
-- ---------------------------------------------------------------------------------------------
-- Customers of the register (FromOrder 0) and customers only known from orders (FromOrder 1).
CREATE VIEW CustomerListViewNoEquipments AS
SELECT k.KundeNummer, k.IdBaksystem, k.KundeNavn, 0 AS FromOrder, k.KundeNummer AS GetByID,
       k.Kommentar, k.AdresseNavn, k.Adresse1, k.Gatenummer, k.Adresse2, k.Adresse3, k.Adresse4, k.Postnr, k.Poststed,
       k.Addresses, k.Contacts, k.Kontakt, k.Telefon1, k.Telefon2, k.ePostAdresse,
       substr('0000000000' || k.KundeNummer, -10) AS SortCustomerNumber,
       ifnull(k.AdresseNavn, '') || ifnull(k.Adresse1, '') AS SortAddress1, ifnull(k.Poststed, '') AS SortAddress2,
       k.Firmakunde, 0 AS EquipmentExists, k.Latitude, k.Longitude
FROM Kunde k
UNION ALL
SELECT o.KundeNummer, o.KundeIdBaksystem, o.KundeNavn, 1, o.IdOrdre,
       o.KundeKommentar, o.AdresseNavn, o.Adresse1, o.GateNummer, o.Adresse2, o.Adresse3, o.Adresse4, o.Postnr, o.Poststed,
       NULL, NULL, o.Kontakt, o.Telefon1, o.Telefon2, o.ePostAdresse,
       substr('0000000000' || o.KundeNummer, -10), ifnull(o.AdresseNavn, '') || ifnull(o.Adresse1, ''),
       ifnull(o.Poststed, ''), o.Firmakunde, 0, o.Latitude, o.Longitude
FROM Ordre o
WHERE ifnull(o.KundeNummer, 0) <> 0 AND o.KundeNummer NOT IN (SELECT KundeNummer FROM Kunde)
GROUP BY o.KundeNummer;

CREATE VIEW CustomerListView AS
SELECT c.KundeNummer, c.IdBaksystem, c.KundeNavn, c.FromOrder, c.GetByID, c.Kommentar, c.AdresseNavn, c.Adresse1,
       c.Gatenummer, c.Adresse2, c.Adresse3, c.Adresse4, c.Postnr, c.Poststed, c.Addresses, c.Contacts, c.Kontakt,
       c.Telefon1, c.Telefon2, c.ePostAdresse, c.SortCustomerNumber, c.SortAddress1, c.SortAddress2, c.Firmakunde,
       EXISTS (SELECT 1 FROM Installation i WHERE i.FR_Kunde = c.KundeNummer) AS EquipmentExists,
       c.Latitude, c.Longitude
FROM CustomerListViewNoEquipments c;

CREATE VIEW LonnsArtView AS SELECT * FROM Lonnsart ORDER BY Beskrivelse;

-- Labels per department: the row of the device's department, else the row without department.
CREATE VIEW TerminologyView AS
SELECT * FROM Terminology
WHERE ifnull(FR_Avdeling, 0) IN (0, (SELECT FR_Avdeling FROM Settings LIMIT 1))
ORDER BY ifnull(FR_Avdeling, 0) DESC
LIMIT 1;

-- ---------------------------------------------------------------------------------------------
-- Material lines of orders
-- ---------------------------------------------------------------------------------------------
CREATE VIEW MaterialListBaseView AS
SELECT m.IdMatr, m.Ordrenummer, m.Dato, m.Varenummer, m.Beskrivelse, m.Enhet, m.Pris, m.Antall,
       m.Antall * ifnull(m.Pris, 0) AS TotalPrice, m.PlannedQuantity, m.PlukkFerdig, m.BestiltAntall, m.AntallPlukk,
       m.Referanse, m.Bestilling, m.Locked, m.Varenummer2, m.Serienummer, m.SerienummerKreves,
       a.IdBaksystem AS AnsattID, a.Navn AS EmployeeName, l.IdBaksystem AS LagerID, l.LagerNavn AS StoreName,
       g.IdBaksystem AS GrossistID, g.Navn AS GrossistNavn,
       (SELECT k.IdBaksystem FROM MateriellKategori mk JOIN Kategori k ON k.ID_Kategori = mk.FR_Kategori
         WHERE lower(mk.VareNr) = lower(m.Varenummer) LIMIT 1) AS CategoryBackofficeID,
       (SELECT k.Navn FROM MateriellKategori mk JOIN Kategori k ON k.ID_Kategori = mk.FR_Kategori
         WHERE lower(mk.VareNr) = lower(m.Varenummer) LIMIT 1) AS CategoryName,
       i.IdBaksystem AS Installation_IdBaksystem, i.InstallationName AS Installation_InstallationName,
       m.FR_Installation, m.FR_RelatedMaterial, m.Innstalled, upper(m.Varenummer) AS SortVareNummer
FROM Materiell m
LEFT JOIN Ansatte a ON a.IdAns = m.IdAns
LEFT JOIN Lager l ON l.LagerNr = m.LagerNr
LEFT JOIN Grossist g ON g.ID_Grossist = m.FR_Grossist
LEFT JOIN Installation i ON i.ID_Installation = m.FR_Installation;

CREATE VIEW MaterialListView AS
SELECT b.*, 0 AS IdMatrInstalled FROM MaterialListBaseView b;

-- Installed material: the lines of MateriellInstalled, shaped like the material list.
CREATE VIEW MaterialInstalledListView AS
SELECT m.IdMatr, m.Ordrenummer, m.Dato, m.Varenummer, m.Beskrivelse, m.Enhet, m.Pris, m.Antall,
       m.Antall * ifnull(m.Pris, 0) AS TotalPrice, m.PlannedQuantity, m.PlukkFerdig, m.BestiltAntall, m.AntallPlukk,
       m.Referanse, m.Bestilling, m.Locked, m.Varenummer2, m.Serienummer, m.SerienummerKreves,
       a.IdBaksystem AS AnsattID, a.Navn AS EmployeeName, l.IdBaksystem AS LagerID, l.LagerNavn AS StoreName,
       g.IdBaksystem AS GrossistID, g.Navn AS GrossistNavn, NULL AS CategoryBackofficeID, NULL AS CategoryName,
       i.IdBaksystem AS Installation_IdBaksystem, i.InstallationName AS Installation_InstallationName,
       m.FR_Installation, m.FR_RelatedMaterial, m.Innstalled, m.IdMatrInstalled, upper(m.Varenummer) AS SortVareNummer
FROM MateriellInstalled m
LEFT JOIN Ansatte a ON a.IdAns = m.IdAns
LEFT JOIN Lager l ON l.LagerNr = m.LagerNr
LEFT JOIN Grossist g ON g.ID_Grossist = m.FR_Grossist
LEFT JOIN Installation i ON i.ID_Installation = m.FR_Installation;

-- ---------------------------------------------------------------------------------------------
-- Purchase order details and reception
-- ---------------------------------------------------------------------------------------------
CREATE VIEW PurchaseOrderInfoView AS
SELECT b.*, EXISTS (SELECT 1 FROM Pakkseddel p WHERE p.IdBestilling = b.IdBestilling) AS DeliveryNote
FROM Bestilling b;

CREATE VIEW PurchaseOrderItemsListView AS
SELECT v.IdBestillingVare, v.IdBestilling, v.VareNummer, v.Beskrivelse, g.Navn AS GrossistNavn, v.Antall,
       ifnull((SELECT e.Beholdning FROM EgetLager e WHERE lower(e.VareNummer) = lower(v.VareNummer)
               AND e.FR_Grossist = v.FR_Grossist), 0) AS StockLevel,
       v.Lagersted, v.Enhet, upper(v.VareNummer) AS SortVarenummer
FROM BestillingVare v LEFT JOIN Grossist g ON g.ID_Grossist = v.FR_Grossist;

-- Read when the device has a store: lines of every source (Lagersted 1 own store, 2 main store,
-- 3 price list, 0 favourites), each with the status icon of its source.
CREATE VIEW PurchaseOrderItemsListStoreView AS
SELECT * FROM PurchaseOrderItemsListView;

-- Lines still to receive.
CREATE VIEW ReceptionPurchaseOrderItemsView AS
SELECT * FROM BestillingVare WHERE ifnull(Mottatt, 0) = 0;

CREATE VIEW ReceptionPackingListItemView AS
SELECT * FROM PakkseddelVare WHERE ifnull(Mottatt, 0) = 0;

-- ---------------------------------------------------------------------------------------------
-- Starting rows. The caches read one Settings row and one SettingsLocal row at start. IdKl 0
-- keeps the application locked until a sync registers the device (SettingsCacheBLL
-- .isApplicationLocked); licence, rights and TMS bits are 0. Versjon must not be NULL; "0_0_0"
-- parses as server version 0.
-- ---------------------------------------------------------------------------------------------
INSERT INTO Settings (IdAns, IdKl, Versjon) VALUES (0, 0, '0_0_0');
INSERT INTO SettingsLocal (SistIdOrdre) VALUES (0);
