CREATE TABLE IF NOT EXISTS draft (
  fileName TEXT PRIMARY KEY,
  format TEXT,
  size INTEGER,
  latitude TEXT,
  longitude TEXT,
  locTime TEXT,
  locType INTEGER,
  speed REAL,
  verifySHA TEXT,
  takeTime TEXT,
  takeType INTEGER,
  memo TEXT,
  clientUserCheckPlateNo TEXT,
  clientRecognizedPlateNo TEXT,
  clientRecognizedRect TEXT
);
