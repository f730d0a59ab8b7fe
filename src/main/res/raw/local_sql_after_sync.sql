-- Run after every successful foreground sync (SyncDatabase.AfterSyncQueries, by UpdateFromResourceScript).
-- The runner cuts this file at every semicolon and runs the pieces in one transaction, so a
-- semicolon may only end a statement and none follows the last one.

-- Packing slips from the wholesaler take the delivery address of their purchase order
-- where the server sent none. (On a table without LevAdr1 this fails naming Pakkseddel.LevAdr1,
-- which makes the runner apply local_sql_pakkseddel_fix.)
UPDATE Pakkseddel
SET LevAdr1 = coalesce(nullif(Pakkseddel.LevAdr1, ''),
                       (SELECT b.LevAdr1 FROM Bestilling b WHERE b.IdBestilling = Pakkseddel.IdBestilling)),
    LevAdr2 = coalesce(nullif(Pakkseddel.LevAdr2, ''),
                       (SELECT b.LevAdr2 FROM Bestilling b WHERE b.IdBestilling = Pakkseddel.IdBestilling))
WHERE ifnull(Pakkseddel.LevAdr1, '') = ''
  AND EXISTS (SELECT 1 FROM Bestilling b
              WHERE b.IdBestilling = Pakkseddel.IdBestilling AND ifnull(b.LevAdr1, '') <> '');

-- Packing slip lines whose packing slip the sync removed go with it.
DELETE FROM PakkseddelVare
WHERE IdBestilling NOT IN (SELECT IdBestilling FROM Pakkseddel)
