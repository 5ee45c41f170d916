ALTER TABLE groupInfo ADD COLUMN isActiveEnabled integer DEFAULT (0);
