-- Run by SyncDatabase.UpdateFromResourceScript when the after-sync script fails on
-- Pakkseddel.LevAdr1: a packing slip table from an older database lacks the delivery address
-- columns, so they are added. On a table that has them already the runner ignores the
-- "duplicate column name" answer. The file is cut at every semicolon.
ALTER TABLE Pakkseddel ADD COLUMN LevAdr1 TEXT;
ALTER TABLE Pakkseddel ADD COLUMN LevAdr2 TEXT
