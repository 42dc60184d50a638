-- Makes the bundled region database: sqlite3 src/main/assets/map/region1.sqlite < src/main/sql/region1.sql
CREATE TABLE info (version INTEGER, updated TEXT);
INSERT INTO info VALUES (1, '2026-12-01');
CREATE TABLE default_name (value TEXT);
INSERT INTO default_name VALUES ('Moscow');
CREATE TABLE attractions (uid INTEGER PRIMARY KEY, tid INTEGER, name TEXT, rating INTEGER);
INSERT INTO attractions VALUES (1, 103, 'Tretyakov Gallery', 5), (2, 103, 'Pushkin Museum', 4),
  (3, 103, 'Museum of Cosmonautics', 3), (4, 105, 'Gorky Park', 2), (5, 105, 'Zaryadye Park', 1),
  (6, 51, 'Bolshoi Theatre', 5), (7, 8, 'Minin and Pozharsky Monument', NULL),
  (8, 8, 'Worker and Kolkhoz Woman', 0), (9, 18, 'Saint Basil''s Cathedral', 4), (10, 19, 'Red Square', 3);
CREATE TABLE names (tid INTEGER, name TEXT, value TEXT);
INSERT INTO names VALUES (103, 'Museums', '1,2,3'), (105, 'parks', '4,5'), (51, 'Theatres', '6'),
  (8, 'Monuments', '7,8'), (18, 'Churches', '9'), (19, 'Squares', '7,10');
CREATE TABLE translations (uid INTEGER, language TEXT, name TEXT);
INSERT INTO translations VALUES (1, 'ja', 'トレチャコフ美術館'), (1, 'de', 'Tretjakow-Galerie'),
  (1, 'en', 'Tretyakov Gallery'), (1, 'ru', 'Третьяковская галерея');
CREATE TABLE regions (id INTEGER, name TEXT, c1 REAL, c2 REAL, c3 REAL, c4 REAL);
INSERT INTO regions VALUES (1, 'Moscow', 37.3, 55.5, 37.9, 55.95), (2, 'Tver Oblast', 30.7, 55.5, 38.3, 58.9),
  (3, 'Moscow Oblast', 35.1, 54.2, 40.2, 56.96), (4, 'Saint Petersburg', 29.4, 59.6, 30.8, 60.2);
