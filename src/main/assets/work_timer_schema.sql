CREATE TABLE work_events (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, timestamp TEXT, location TEXT)
