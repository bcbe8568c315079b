CREATE TABLE user_data (id INTEGER PRIMARY KEY, username TEXT, continueticketnum INTEGER, powerupitemnum INTEGER, powerupfinishtime INTEGER, createtime INTEGER, updatetime INTEGER);
CREATE TABLE game_data (id INTEGER PRIMARY KEY, character_id INTEGER, currentstagenum INTEGER, currentbattlenum INTEGER, clearstagenum INTEGER, res1 TEXT, res2 TEXT, createtime INTEGER, updatetime INTEGER);
CREATE TABLE game_setting (id INTEGER PRIMARY KEY, character_id INTEGER, createtime INTEGER, updatetime INTEGER);
CREATE TABLE character_mst (id INTEGER PRIMARY KEY, charactercode TEXT, charactername TEXT);
CREATE TABLE stage_mst (id INTEGER PRIMARY KEY, character_id INTEGER, stagenum INTEGER, stagetype INTEGER, clearnum INTEGER, difficulty INTEGER, difficulty2 INTEGER, stageclearmsg TEXT, clearmsg1 TEXT, clearmsg2 TEXT, gameovermsg TEXT);
CREATE TABLE image_mst (id INTEGER PRIMARY KEY, character_id INTEGER, filename TEXT, imagename TEXT, imagetype INTEGER);
CREATE TABLE purchase_log (id INTEGER PRIMARY KEY, sku TEXT, orderid TEXT, createtime INTEGER);
CREATE TABLE rss_data (id INTEGER PRIMARY KEY, title TEXT, link TEXT, description TEXT, date TEXT, flg INTEGER);
