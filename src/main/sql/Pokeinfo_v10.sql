-- Pokeinfo_v10.sqlite: the schema of DATABASE.md Appendix A and a small sample (FireRed/LeafGreen,
-- HeartGold/SoulSilver; Kanto and Johto). Built with: sqlite3 -bail OUT < Pokeinfo_v10.sql
PRAGMA user_version = 10;

CREATE TABLE generations (generation_id INTEGER PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE regions (region_id INTEGER PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE version_groups (version_group_id INTEGER PRIMARY KEY, identifier TEXT NOT NULL, position INTEGER NOT NULL);
CREATE TABLE versions (version_id INTEGER PRIMARY KEY, version_group_id INTEGER NOT NULL, name TEXT NOT NULL);
CREATE TABLE pokedex (pokedex_id INTEGER PRIMARY KEY, identifier TEXT NOT NULL, name TEXT NOT NULL, version_id TEXT, is_main_series INTEGER NOT NULL DEFAULT 0);

CREATE TABLE types (type_id INTEGER PRIMARY KEY, identifier TEXT NOT NULL, name TEXT NOT NULL);
CREATE TABLE type_efficacy (damage_type_id INTEGER NOT NULL, target_type_id INTEGER NOT NULL, damage_factor INTEGER NOT NULL, PRIMARY KEY (damage_type_id, target_type_id));
CREATE TABLE damage_class (damage_class_id INTEGER PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE stats (stat_id INTEGER PRIMARY KEY, short_name TEXT NOT NULL, is_battle_only INTEGER NOT NULL DEFAULT 0);
CREATE TABLE natures (nature_id INTEGER PRIMARY KEY, name TEXT NOT NULL, increased_stat_id INTEGER NOT NULL, decreased_stat_id INTEGER NOT NULL);
CREATE TABLE egg_groups (egg_group_id INTEGER PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE abilities (ability_id INTEGER PRIMARY KEY, name TEXT NOT NULL, description TEXT, generation_id INTEGER NOT NULL);

CREATE TABLE pokemon_species (pokemon_species_id INTEGER PRIMARY KEY, name TEXT NOT NULL, genus TEXT, evolution_chain_id INTEGER NOT NULL, position INTEGER, is_baby INTEGER NOT NULL DEFAULT 0, growth_rate TEXT, gender_rate INTEGER NOT NULL, capture_rate INTEGER NOT NULL, base_happiness INTEGER, hatch_counter INTEGER);
CREATE TABLE pokemon (pokemon_id INTEGER PRIMARY KEY, pokemon_species_id INTEGER NOT NULL, height INTEGER, weight INTEGER, base_experience INTEGER, is_default INTEGER NOT NULL DEFAULT 0);
CREATE TABLE pokemon_dex_numbers (pokemon_species_id INTEGER NOT NULL, pokedex_id INTEGER NOT NULL, pokedex_number INTEGER NOT NULL, PRIMARY KEY (pokemon_species_id, pokedex_id));
CREATE TABLE pokemon_forms (pokemon_form_id INTEGER PRIMARY KEY, pokemon_id INTEGER NOT NULL, form_identifier TEXT, name TEXT NOT NULL, is_default INTEGER NOT NULL DEFAULT 0, is_mega INTEGER NOT NULL DEFAULT 0, form_order INTEGER, mega_stone_item_id INTEGER);
CREATE TABLE pokemon_types (pokemon_id INTEGER NOT NULL, type_id INTEGER NOT NULL, slot INTEGER NOT NULL, PRIMARY KEY (pokemon_id, slot));
CREATE TABLE pokemon_stats (pokemon_id INTEGER NOT NULL, stat_id INTEGER NOT NULL, base_value INTEGER NOT NULL, effort INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (pokemon_id, stat_id));
CREATE TABLE pokemon_abilities (pokemon_id INTEGER NOT NULL, ability_id INTEGER NOT NULL, is_hidden INTEGER NOT NULL DEFAULT 0, slot INTEGER NOT NULL, PRIMARY KEY (pokemon_id, slot));
CREATE TABLE pokemon_egg_groups (pokemon_species_id INTEGER NOT NULL, egg_group_id INTEGER NOT NULL, PRIMARY KEY (pokemon_species_id, egg_group_id));
CREATE TABLE evolution_trigger (evolution_trigger_id INTEGER PRIMARY KEY, identifier TEXT NOT NULL);
CREATE TABLE pokemon_evolution (pokemon_evolution_id INTEGER PRIMARY KEY, pokemon_species_id INTEGER NOT NULL, evolution_trigger_id INTEGER NOT NULL, trigger_item_id INTEGER, minimum_level INTEGER, time_of_day TEXT, known_move_id INTEGER, known_move_type_id INTEGER, location_id INTEGER, held_item_id INTEGER, minimum_happiness INTEGER, minimum_beauty INTEGER, minimum_affection INTEGER, party_pokemon_species_id INTEGER);

CREATE TABLE moves (move_id INTEGER PRIMARY KEY, name TEXT NOT NULL, type_id INTEGER NOT NULL, damage_class_id INTEGER NOT NULL, generation_id INTEGER NOT NULL, power INTEGER, accuracy INTEGER, pp INTEGER, effect_chance INTEGER, description TEXT NOT NULL DEFAULT '');
CREATE TABLE pokemon_move_methods (pokemon_move_method_id INTEGER PRIMARY KEY, identifier TEXT NOT NULL);
CREATE TABLE pokemon_moves (pokemon_id INTEGER NOT NULL, move_id INTEGER NOT NULL, pokemon_move_method_id INTEGER NOT NULL, level INTEGER, version_group_id TEXT NOT NULL);
CREATE TABLE machines (machine_number INTEGER NOT NULL, version_group_id INTEGER NOT NULL, item_id INTEGER NOT NULL, move_id INTEGER NOT NULL, PRIMARY KEY (machine_number, version_group_id));

CREATE TABLE item_pockets (item_pocket_id INTEGER PRIMARY KEY, identifier TEXT NOT NULL, name TEXT NOT NULL);
CREATE TABLE item_categories (item_category_id INTEGER PRIMARY KEY, item_pocket_id INTEGER NOT NULL, name TEXT NOT NULL);
CREATE TABLE items (item_id INTEGER PRIMARY KEY, identifier TEXT NOT NULL, name TEXT NOT NULL, item_category_id INTEGER NOT NULL, cost INTEGER);
CREATE TABLE item_descriptions (item_id INTEGER NOT NULL, version_group_id INTEGER NOT NULL, description TEXT NOT NULL, PRIMARY KEY (item_id, version_group_id));
CREATE TABLE item_location_methods (item_location_method_id INTEGER PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE locations (location_id INTEGER PRIMARY KEY, region_id INTEGER NOT NULL, name TEXT NOT NULL, coords TEXT);
CREATE TABLE item_location (item_location_id INTEGER PRIMARY KEY, item_id INTEGER NOT NULL, location_id INTEGER NOT NULL, version_id TEXT NOT NULL, is_shop INTEGER NOT NULL DEFAULT 0, item_location_method_id INTEGER);

CREATE TABLE pokemon_location_methods (pokemon_location_method_id INTEGER PRIMARY KEY, name TEXT NOT NULL, description TEXT);
CREATE TABLE pokemon_location_rarity (pokemon_location_rarity_id INTEGER PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE pokemon_location_area (pokemon_location_area_id INTEGER PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE pokemon_location_condition (pokemon_location_condition_id INTEGER PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE pokemon_location_condition_value (pokemon_location_condition_value_id INTEGER PRIMARY KEY, pokemon_location_condition_id INTEGER NOT NULL, name TEXT NOT NULL);
CREATE TABLE pokemon_location (pokemon_location_id INTEGER PRIMARY KEY, pokemon_id INTEGER NOT NULL, location_id INTEGER NOT NULL, generation_id INTEGER NOT NULL, version_id TEXT, pokemon_location_method_id INTEGER NOT NULL, pokemon_location_rarity_id INTEGER NOT NULL, pokemon_location_area_id INTEGER, min_level INTEGER, max_level INTEGER, pokemon_location_condition_value_id TEXT NOT NULL DEFAULT '');

CREATE TABLE badges (badge_id INTEGER PRIMARY KEY, name TEXT NOT NULL, image TEXT);
CREATE TABLE gym_leaders (gym_leader_id INTEGER PRIMARY KEY, name TEXT NOT NULL, image TEXT, location_id INTEGER NOT NULL, badge_id INTEGER NOT NULL, type_id INTEGER NOT NULL, version_group_id INTEGER NOT NULL, position INTEGER NOT NULL, is_rematch INTEGER NOT NULL DEFAULT 0, rematch_call_day TEXT, rematch_location TEXT);
CREATE TABLE gym_leader_pokemon (gym_leader_id INTEGER NOT NULL, pokemon_id INTEGER NOT NULL, level INTEGER);
CREATE TABLE elite_four (elite_four_id INTEGER PRIMARY KEY, name TEXT NOT NULL, image TEXT, type_id INTEGER NOT NULL, information TEXT NOT NULL DEFAULT '', is_champion INTEGER NOT NULL DEFAULT 0, is_rematch INTEGER NOT NULL DEFAULT 0, position INTEGER NOT NULL, version_group_id INTEGER NOT NULL);
CREATE TABLE elite_four_pokemon (elite_four_id INTEGER NOT NULL, pokemon_id INTEGER NOT NULL, level INTEGER);

-- optional performance indexes (they do not change the row order of the queries that lack ORDER BY)
CREATE INDEX pokemon_by_species ON pokemon (pokemon_species_id);
CREATE INDEX pokemon_species_chain ON pokemon_species (evolution_chain_id);
CREATE INDEX pokemon_forms_by_pokemon ON pokemon_forms (pokemon_id);
CREATE INDEX pokemon_abilities_by_ability ON pokemon_abilities (ability_id);
CREATE INDEX pokemon_evolution_by_species ON pokemon_evolution (pokemon_species_id);
CREATE INDEX pokemon_moves_pokemon ON pokemon_moves (pokemon_id);
CREATE INDEX pokemon_moves_move ON pokemon_moves (move_id);
CREATE INDEX machines_by_move ON machines (move_id, version_group_id);
CREATE INDEX machines_by_item ON machines (item_id);
CREATE INDEX items_by_category ON items (item_category_id);
CREATE INDEX item_location_by_item ON item_location (item_id);
CREATE INDEX item_location_by_location ON item_location (location_id);
CREATE INDEX locations_by_region ON locations (region_id);
CREATE INDEX pokemon_location_by_pokemon ON pokemon_location (pokemon_id);
CREATE INDEX pokemon_location_by_location ON pokemon_location (location_id);
CREATE INDEX gym_leaders_by_vg ON gym_leaders (version_group_id);
CREATE INDEX gym_leader_pokemon_by_leader ON gym_leader_pokemon (gym_leader_id);
CREATE INDEX elite_four_by_vg ON elite_four (version_group_id);
CREATE INDEX elite_four_pokemon_by_member ON elite_four_pokemon (elite_four_id);

BEGIN;
INSERT INTO generations (generation_id,name) VALUES
(1,'Generation I'),(2,'Generation II'),(3,'Generation III'),(4,'Generation IV'),(5,'Generation V'),
(6,'Generation VI'),(7,'Generation VII');
INSERT INTO regions (region_id,name) VALUES
(1,'Kanto'),(2,'Johto');
INSERT INTO version_groups (version_group_id,identifier,position) VALUES
(7,'firered-leafgreen',9),(10,'heartgold-soulsilver',12),(12,'colosseum',7);
INSERT INTO versions (version_id,version_group_id,name) VALUES
(10,7,'FireRed'),(11,7,'LeafGreen'),(15,10,'HeartGold'),(16,10,'SoulSilver'),(19,12,'Colosseum');
INSERT INTO pokedex (pokedex_id,identifier,name,version_id,is_main_series) VALUES
(1,'national','National',NULL,1),(2,'kanto','Kanto','10,11',1),(7,'updated-johto','Updated Johto','15,16',1);
INSERT INTO types (type_id,identifier,name) VALUES
(1,'normal','Normal'),(2,'fighting','Fighting'),(3,'flying','Flying'),(10,'fire','Fire'),(11,'water','Water'),
(13,'electric','Electric'),(14,'psychic','Psychic'),(16,'dragon','Dragon'),(18,'fairy','Fairy'),
(10001,'unknown','???');
INSERT INTO type_efficacy (damage_type_id,target_type_id,damage_factor) VALUES
(1,1,100),(1,2,100),(1,3,100),(1,10,100),(1,11,100),(1,13,100),(1,14,100),(1,16,100),(1,18,100),(2,1,200),
(2,2,100),(2,3,50),(2,10,100),(2,11,100),(2,13,100),(2,14,50),(2,16,100),(2,18,50),(3,1,100),(3,2,200),
(3,3,100),(3,10,100),(3,11,100),(3,13,50),(3,14,100),(3,16,100),(3,18,100),(10,1,100),(10,2,100),(10,3,100),
(10,10,50),(10,11,50),(10,13,100),(10,14,100),(10,16,50),(10,18,100),(11,1,100),(11,2,100),(11,3,100),
(11,10,200),(11,11,50),(11,13,100),(11,14,100),(11,16,50),(11,18,100),(13,1,100),(13,2,100),(13,3,200),
(13,10,100),(13,11,200),(13,13,50),(13,14,100),(13,16,50),(13,18,100),(14,1,100),(14,2,200),(14,3,100),
(14,10,100),(14,11,100),(14,13,100),(14,14,50),(14,16,100),(14,18,100),(16,1,100),(16,2,100),(16,3,100),
(16,10,100),(16,11,100),(16,13,100),(16,14,100),(16,16,200),(16,18,0),(18,1,100),(18,2,200),(18,3,100),
(18,10,50),(18,11,100),(18,13,100),(18,14,100),(18,16,200),(18,18,100);
INSERT INTO damage_class (damage_class_id,name) VALUES
(1,'status'),(2,'physical'),(3,'special');
INSERT INTO stats (stat_id,short_name,is_battle_only) VALUES
(1,'HP',0),(2,'Atk',0),(3,'Def',0),(4,'SpAtk',0),(5,'SpDef',0),(6,'Speed',0),(7,'Acc',1),(8,'Eva',1);
INSERT INTO natures (nature_id,name,increased_stat_id,decreased_stat_id) VALUES
(1,'Hardy',2,2),(2,'Docile',3,3),(3,'Serious',6,6),(4,'Lonely',2,3),(5,'Adamant',2,4),(6,'Bold',3,2),
(7,'Modest',4,2),(8,'Calm',5,2),(9,'Timid',6,2),(10,'Jolly',6,4);
INSERT INTO egg_groups (egg_group_id,name) VALUES
(1,'Monster'),(5,'Field'),(6,'Fairy'),(8,'Human-Like'),(10,'Mineral'),(12,'Water 2'),(14,'Dragon'),
(15,'Undiscovered');
INSERT INTO abilities (ability_id,name,description,generation_id) VALUES
(9,'Static','Contact with the Pokémon may cause paralysis.',3),
(22,'Intimidate','Lowers the Attack of opposing Pokémon when it enters battle.',3),
(31,'Lightning Rod','Draws in Electric-type moves and raises Sp. Atk instead of taking damage.',3),
(33,'Swift Swim','Doubles the Speed of the Pokémon in rain.',3),
(43,'Soundproof','Gives immunity to sound-based moves.',3),
(56,'Cute Charm','Contact with the Pokémon may cause infatuation.',3),
(62,'Guts','Boosts Attack when the Pokémon has a status condition.',3),
(66,'Blaze','Powers up Fire-type moves when HP is low.',3),
(70,'Drought','Turns the sunlight harsh when the Pokémon enters battle.',3),
(80,'Steadfast','Raises Speed each time the Pokémon flinches.',4),
(94,'Solar Power','Boosts Sp. Atk in harsh sunlight, but HP drops every turn.',4),
(98,'Magic Guard','The Pokémon only takes damage from attacks.',4),
(99,'No Guard','Moves used by or against the Pokémon always hit.',4),
(106,'Aftermath','Damages the attacker that lands the finishing hit by contact.',4),
(109,'Unaware','Ignores the stat changes of the opposing Pokémon.',4),
(132,'Friend Guard','Reduces damage done to allies.',5),
(153,'Moxie','Boosts Attack after knocking out any Pokémon.',5),
(155,'Rattled','Raises Speed when hit by a Bug-, Ghost- or Dark-type move.',5),
(181,'Tough Claws','Powers up moves that make direct contact.',6),
(207,'Surge Surfer','Doubles the Speed of the Pokémon on Electric Terrain.',7);
INSERT INTO pokemon_species (pokemon_species_id,name,genus,evolution_chain_id,position,is_baby,growth_rate,gender_rate,capture_rate,base_happiness,hatch_counter) VALUES
(4,'Charmander','Lizard',2,1,0,'Medium Slow',1,45,70,20),
(5,'Charmeleon','Flame',2,2,0,'Medium Slow',1,45,70,20),(6,'Charizard','Flame',2,3,0,'Medium Slow',1,45,70,20),
(25,'Pikachu','Mouse',10,2,0,'Medium Fast',4,190,70,10),(26,'Raichu','Mouse',10,3,0,'Medium Fast',4,75,70,10),
(35,'Clefairy','Fairy',14,2,0,'Fast',6,150,140,10),(36,'Clefable','Fairy',14,3,0,'Fast',6,25,140,10),
(66,'Machop','Superpower',28,1,0,'Medium Slow',2,180,70,20),
(67,'Machoke','Superpower',28,2,0,'Medium Slow',2,90,70,20),
(68,'Machamp','Superpower',28,3,0,'Medium Slow',2,45,70,20),
(100,'Voltorb','Ball',45,1,0,'Medium Fast',-1,190,70,20),
(101,'Electrode','Ball',45,2,0,'Medium Fast',-1,60,70,20),(129,'Magikarp','Fish',64,1,0,'Slow',4,255,70,5),
(130,'Gyarados','Atrocious',64,2,0,'Slow',4,45,70,5),
(172,'Pichu','Tiny Mouse',10,1,1,'Medium Fast',4,190,70,10),
(173,'Cleffa','Star Shape',14,1,1,'Fast',6,150,140,10);
INSERT INTO pokemon (pokemon_id,pokemon_species_id,height,weight,base_experience,is_default) VALUES
(4,4,6,85,62,1),(5,5,11,190,142,1),(6,6,17,905,240,1),(25,25,4,60,112,1),(26,26,8,300,218,1),
(35,35,6,75,113,1),(36,36,13,400,217,1),(66,66,8,195,61,1),(67,67,15,705,142,1),(68,68,16,1300,227,1),
(100,100,5,104,66,1),(101,101,12,666,168,1),(129,129,9,100,40,1),(130,130,65,2350,189,1),(172,172,3,20,41,1),
(173,173,3,30,44,1),(10034,6,17,1105,285,0),(10035,6,17,1005,285,0),(10100,26,7,210,218,0);
INSERT INTO pokemon_types (pokemon_id,type_id,slot) VALUES
(4,10,1),(5,10,1),(6,10,1),(6,3,2),(25,13,1),(26,13,1),(35,18,1),(36,18,1),(66,2,1),(67,2,1),(68,2,1),
(100,13,1),(101,13,1),(129,11,1),(130,11,1),(130,3,2),(172,13,1),(173,18,1),(10034,10,1),(10034,16,2),
(10035,10,1),(10035,3,2),(10100,13,1),(10100,14,2);
INSERT INTO pokemon_abilities (pokemon_id,ability_id,is_hidden,slot) VALUES
(4,66,0,1),(4,94,1,3),(5,66,0,1),(5,94,1,3),(6,66,0,1),(6,94,1,3),(25,9,0,1),(25,31,1,3),(26,9,0,1),
(26,31,1,3),(35,56,0,1),(35,98,0,2),(35,132,1,3),(36,56,0,1),(36,98,0,2),(36,109,1,3),(66,62,0,1),(66,99,0,2),
(66,80,1,3),(67,62,0,1),(67,99,0,2),(67,80,1,3),(68,62,0,1),(68,99,0,2),(68,80,1,3),(100,43,0,1),(100,9,0,2),
(100,106,1,3),(101,43,0,1),(101,9,0,2),(101,106,1,3),(129,33,0,1),(129,155,1,3),(130,22,0,1),(130,153,1,3),
(172,9,0,1),(172,31,1,3),(173,56,0,1),(173,98,0,2),(173,132,1,3),(10034,181,0,1),(10035,70,0,1),
(10100,207,0,1);
INSERT INTO pokemon_stats (pokemon_id,stat_id,base_value,effort) VALUES
(4,1,39,0),(4,2,52,0),(4,3,43,0),(4,4,60,0),(4,5,50,0),(4,6,65,1),(5,1,58,0),(5,2,64,0),(5,3,58,0),(5,4,80,1),
(5,5,65,0),(5,6,80,1),(6,1,78,0),(6,2,84,0),(6,3,78,0),(6,4,109,3),(6,5,85,0),(6,6,100,0),(25,1,35,0),
(25,2,55,0),(25,3,40,0),(25,4,50,0),(25,5,50,0),(25,6,90,2),(26,1,60,0),(26,2,90,0),(26,3,55,0),(26,4,90,0),
(26,5,80,0),(26,6,110,3),(35,1,70,2),(35,2,45,0),(35,3,48,0),(35,4,60,0),(35,5,65,0),(35,6,35,0),(36,1,95,3),
(36,2,70,0),(36,3,73,0),(36,4,95,0),(36,5,90,0),(36,6,60,0),(66,1,70,0),(66,2,80,1),(66,3,50,0),(66,4,35,0),
(66,5,35,0),(66,6,35,0),(67,1,80,0),(67,2,100,2),(67,3,70,0),(67,4,50,0),(67,5,60,0),(67,6,45,0),(68,1,90,0),
(68,2,130,3),(68,3,80,0),(68,4,65,0),(68,5,85,0),(68,6,55,0),(100,1,40,0),(100,2,30,0),(100,3,50,0),
(100,4,55,0),(100,5,55,0),(100,6,100,1),(101,1,60,0),(101,2,50,0),(101,3,70,0),(101,4,80,0),(101,5,80,0),
(101,6,150,2),(129,1,20,0),(129,2,10,0),(129,3,55,0),(129,4,15,0),(129,5,20,0),(129,6,80,1),(130,1,95,0),
(130,2,125,2),(130,3,79,0),(130,4,60,0),(130,5,100,0),(130,6,81,0),(172,1,20,0),(172,2,40,0),(172,3,15,0),
(172,4,35,0),(172,5,35,0),(172,6,60,1),(173,1,50,0),(173,2,25,0),(173,3,28,0),(173,4,45,0),(173,5,55,1),
(173,6,15,0),(10034,1,78,0),(10034,2,130,0),(10034,3,111,0),(10034,4,130,3),(10034,5,85,0),(10034,6,100,0),
(10035,1,78,0),(10035,2,104,0),(10035,3,78,0),(10035,4,159,3),(10035,5,115,0),(10035,6,100,0),(10100,1,60,0),
(10100,2,85,0),(10100,3,50,0),(10100,4,95,0),(10100,5,85,0),(10100,6,110,3);
INSERT INTO pokemon_dex_numbers (pokemon_species_id,pokedex_id,pokedex_number) VALUES
(4,1,4),(4,2,4),(5,1,5),(5,2,5),(6,1,6),(6,2,6),(25,1,25),(25,2,25),(25,7,22),(26,1,26),(26,2,26),(26,7,23),
(35,1,35),(35,2,35),(35,7,41),(36,1,36),(36,2,36),(36,7,42),(66,1,66),(66,2,66),(67,1,67),(67,2,67),(68,1,68),
(68,2,68),(100,1,100),(100,2,100),(101,1,101),(101,2,101),(129,1,129),(129,2,129),(130,1,130),(130,2,130),
(172,1,172),(172,7,21),(173,1,173),(173,7,40);
INSERT INTO pokemon_egg_groups (pokemon_species_id,egg_group_id) VALUES
(4,1),(4,14),(5,1),(5,14),(6,1),(6,14),(25,5),(25,6),(26,5),(26,6),(35,6),(36,6),(66,8),(67,8),(68,8),(100,10),
(101,10),(129,12),(129,14),(130,12),(130,14),(172,15),(173,15);
INSERT INTO item_pockets (item_pocket_id,identifier,name) VALUES
(1,'misc','Items'),(2,'medicine','Medicine'),(3,'pokeballs','Poké Balls'),(4,'machines','TMs and HMs'),
(5,'key','Key Items');
INSERT INTO item_categories (item_category_id,item_pocket_id,name) VALUES
(1,3,'Standard balls'),(2,3,'Special balls'),(3,3,'Apricorn balls'),(4,2,'Healing'),(5,1,'Evolution'),
(6,1,'Mega stones'),(7,4,'All machines'),(8,5,'Data cards');
INSERT INTO items (item_id,identifier,name,item_category_id,cost) VALUES
(1,'master-ball','Master Ball',1,0),(2,'ultra-ball','Ultra Ball',1,1200),(3,'great-ball','Great Ball',1,600),
(4,'poke-ball','Poké Ball',1,200),(5,'net-ball','Net Ball',2,1000),(6,'timer-ball','Timer Ball',2,1000),
(7,'quick-ball','Quick Ball',2,1000),(8,'level-ball','Level Ball',3,0),(9,'love-ball','Love Ball',3,0),
(10,'heavy-ball','Heavy Ball',3,0),(11,'moon-ball','Moon Ball',3,0),(12,'fast-ball','Fast Ball',3,0),
(13,'potion','Potion',4,300),(14,'moon-stone','Moon Stone',5,2100),(15,'thunder-stone','Thunder Stone',5,2100),
(16,'charizardite-x','Charizardite X',6,0),(17,'charizardite-y','Charizardite Y',6,0),
(18,'tm24','TM24',7,3000),(19,'tm35','TM35',7,3000),(20,'hm01','HM01',7,0),(21,'hm03','HM03',7,0),
(22,'data-card-1','Data Card 01',8,0);
INSERT INTO item_descriptions (item_id,version_group_id,description) VALUES
(1,7,'The best Ball. It catches any wild Pokémon without fail.'),
(1,10,'The best Poké Ball with the ultimate level of performance. It will catch any wild Pokémon without fail.'),
(2,7,'A better Ball with a higher catch rate than a Great Ball.'),
(2,10,'An ultra-performance Ball that provides a higher Pokémon catch rate than a Great Ball.'),
(3,7,'A good Ball with a higher catch rate than a Poké Ball.'),
(3,10,'A good, high-performance Ball that provides a higher catch rate than a standard Poké Ball.'),
(4,7,'A tool used for catching wild Pokémon.'),
(4,10,'A device for catching wild Pokémon. It is thrown like a ball at the target.'),
(5,7,'A Ball that works well on Water- and Bug-type Pokémon.'),
(5,10,'A somewhat different Poké Ball that works especially well on Water- and Bug-type Pokémon.'),
(6,7,'A Ball that gains power in battles that take many turns.'),
(6,10,'A Poké Ball that becomes progressively better the more turns there are in a battle.'),
(7,10,'A somewhat different Poké Ball that provides a better catch rate if used at the start of a wild encounter.'),
(8,10,'A Poké Ball for catching Pokémon that are a lower level than your own.'),
(9,10,'Poké Ball for catching Pokémon that are the opposite gender of your Pokémon.'),
(10,10,'A Poké Ball for catching very heavy Pokémon.'),
(11,10,'A Poké Ball for catching Pokémon that evolve using the Moon Stone.'),
(12,10,'A Poké Ball that makes it easier to catch fast Pokémon.'),
(13,7,'Restores the HP of one Pokémon by 20 points.'),
(13,10,'A spray-type medicine. It restores the HP of one Pokémon by 20 points.'),
(14,7,'Makes certain species of Pokémon evolve. It is as black as the night sky.'),
(14,10,'A peculiar stone that makes certain species of Pokémon evolve. It is as black as the night sky.'),
(15,7,'Makes certain species of Pokémon evolve. It has a thunderbolt pattern.'),
(15,10,'A peculiar stone that makes certain species of Pokémon evolve. It has a thunderbolt pattern.'),
(22,10,'A card that holds data. It appears to be part of a larger set.');
INSERT INTO item_location_methods (item_location_method_id,name) VALUES
(1,'Hidden'),(2,'Gift');
INSERT INTO locations (location_id,region_id,name,coords) VALUES
(1,1,'Pallet Town','60,210'),(2,1,'Viridian City','60,150'),(3,1,'Route 2','60,100'),
(4,1,'Viridian Forest','100,55'),(5,1,'Mt. Moon','160,35'),(6,1,'Route 10','270,55'),
(7,1,'Power Plant','290,105'),(8,1,'Vermilion City','230,195'),(9,1,'Celadon City','160,120'),
(11,2,'New Bark Town','290,150'),(12,2,'Route 29','240,150'),(13,2,'Cherrygrove City','190,180'),
(14,2,'Route 30','190,125'),(15,2,'Goldenrod City','110,150'),(16,2,'Ilex Forest','110,205'),
(17,2,'Lake of Rage','170,30'),(18,2,'Mt. Mortar','230,80'),(19,2,'Bell Tower',NULL);
INSERT INTO item_location (item_location_id,item_id,location_id,version_id,is_shop,item_location_method_id) VALUES
(1,4,2,'10,11',1,NULL),(2,4,2,'15,16',1,NULL),(3,4,13,'15,16',1,NULL),(4,13,2,'10,11,15,16',1,NULL),
(5,13,13,'15,16',1,NULL),(6,13,12,'15,16',0,NULL),(7,3,9,'10,11',1,NULL),(8,3,15,'15,16',1,NULL),
(9,2,15,'15,16',1,NULL),(10,15,9,'10,11',1,NULL),(11,14,5,'10,11',0,NULL),(12,14,5,'15,16',0,1),
(13,1,11,'15,16',0,2),(14,20,16,'15,16',0,2);
INSERT INTO moves (move_id,name,type_id,damage_class_id,generation_id,power,accuracy,pp,effect_chance,description) VALUES
(1,'Pound',1,2,1,40,100,35,NULL,'Inflicts regular damage with no additional effect.'),
(2,'Karate Chop',2,2,1,50,100,25,NULL,'Has an increased chance for a critical hit.'),
(7,'Fire Punch',10,2,1,75,100,15,10,'Has a $effect_chance% chance to burn the target.'),
(9,'Thunder Punch',13,2,1,75,100,15,10,'Has a $effect_chance% chance to paralyze the target.'),
(10,'Scratch',1,2,1,40,100,35,NULL,'Inflicts regular damage with no additional effect.'),
(15,'Cut',1,2,1,50,95,30,NULL,'Inflicts regular damage. Cuts down thin trees outside of battle.'),
(17,'Wing Attack',3,2,1,60,100,35,NULL,'Inflicts regular damage with no additional effect.'),
(33,'Tackle',1,2,1,40,100,35,NULL,'Inflicts regular damage with no additional effect.'),
(43,'Leer',1,1,1,NULL,100,30,NULL,'Lowers the Defense of the target by one stage.'),
(45,'Growl',1,1,1,NULL,100,40,NULL,'Lowers the Attack of the target by one stage.'),
(52,'Ember',10,3,1,40,100,25,10,'Has a $effect_chance% chance to burn the target.'),
(53,'Flamethrower',10,3,1,90,100,15,10,'Has a $effect_chance% chance to burn the target.'),
(57,'Surf',11,3,1,90,100,15,NULL,'Hits all adjacent Pokémon. Crosses water outside of battle.'),
(67,'Low Kick',2,2,1,NULL,100,20,NULL,'Inflicts more damage to heavier targets.'),
(68,'Counter',2,2,1,NULL,100,20,NULL,'Returns twice the physical damage taken this turn.'),
(84,'Thunder Shock',13,3,1,40,100,30,10,'Has a $effect_chance% chance to paralyze the target.'),
(85,'Thunderbolt',13,3,1,90,100,15,10,'Has a $effect_chance% chance to paralyze the target.'),
(86,'Thunder Wave',13,1,1,NULL,90,20,NULL,'Paralyzes the target.'),
(98,'Quick Attack',1,2,1,40,100,30,NULL,'Inflicts regular damage. Usually goes first.'),
(118,'Metronome',1,1,1,NULL,NULL,10,NULL,'Uses a randomly selected move.'),
(174,'Curse',10001,1,2,NULL,NULL,10,NULL,'Lowers Speed and raises Attack and Defense; a Ghost-type user instead cuts its HP to curse the target.'),
(150,'Splash',1,1,1,NULL,NULL,40,NULL,'Does nothing.'),
(200,'Outrage',16,2,2,120,100,10,NULL,'Hits every turn for 2-3 turns, then confuses the user.'),
(204,'Charm',18,1,2,NULL,100,20,NULL,'Lowers the Attack of the target by two stages.'),
(273,'Wish',1,1,3,NULL,NULL,10,NULL,'Restores half of the maximum HP of the user at the end of the next turn.'),
(349,'Dragon Dance',16,1,3,NULL,NULL,20,NULL,'Raises the Attack and Speed of the user by one stage each.');
INSERT INTO pokemon_move_methods (pokemon_move_method_id,identifier) VALUES
(1,'level-up'),(2,'egg'),(3,'tutor'),(4,'machine');
INSERT INTO pokemon_moves (pokemon_id,move_id,pokemon_move_method_id,level,version_group_id) VALUES
(4,10,1,1,'7,10'),(4,45,1,1,'7,10'),(4,52,1,7,'7,10'),(4,200,2,NULL,'7,10'),(4,349,2,NULL,'7,10'),
(4,53,4,NULL,'7,10'),(4,15,4,NULL,'7,10'),(4,68,3,NULL,'7'),(4,7,3,NULL,'10'),(5,10,1,1,'7,10'),
(5,52,1,1,'7,10'),(5,53,4,NULL,'7,10'),(5,15,4,NULL,'7,10'),(5,7,3,NULL,'10'),(6,10,1,1,'7,10'),
(6,17,1,36,'7,10'),(6,53,1,54,'7'),(6,53,1,42,'10'),(6,53,4,NULL,'7,10'),(6,15,4,NULL,'7,10'),
(6,7,3,NULL,'10'),(6,200,3,NULL,'10'),(10034,10,1,1,'10'),(10034,17,1,36,'10'),(10034,53,1,42,'10'),
(172,84,1,1,'7,10'),(172,204,1,1,'7,10'),(172,86,1,8,'7'),(172,86,1,10,'10'),(172,273,2,NULL,'7,10'),
(172,85,4,NULL,'7,10'),(172,9,3,NULL,'10'),(25,84,1,1,'7,10'),(25,45,1,1,'7,10'),(25,86,1,8,'7'),
(25,86,1,10,'10'),(25,98,1,11,'7'),(25,98,1,13,'10'),(25,85,1,26,'7,10'),(25,85,4,NULL,'7,10'),
(25,9,3,NULL,'10'),(26,84,1,1,'7,10'),(26,98,1,1,'7,10'),(26,85,1,1,'7,10'),(26,85,4,NULL,'7,10'),
(26,9,3,NULL,'10'),(173,1,1,1,'7,10'),(173,204,1,1,'7,10'),(173,273,2,NULL,'7,10'),(173,53,4,NULL,'7,10'),
(173,85,4,NULL,'7,10'),(173,118,3,NULL,'7'),(35,1,1,1,'7,10'),(35,45,1,1,'7,10'),(35,118,1,25,'7'),
(35,118,1,31,'10'),(35,53,4,NULL,'7,10'),(35,85,4,NULL,'7,10'),(35,118,3,NULL,'7'),(35,7,3,NULL,'10'),
(35,9,3,NULL,'10'),(36,118,1,1,'7,10'),(36,53,4,NULL,'7,10'),(36,85,4,NULL,'7,10'),(36,7,3,NULL,'10'),
(66,67,1,1,'7,10'),(66,43,1,1,'7,10'),(66,2,1,13,'7'),(66,2,1,10,'10'),(66,68,2,NULL,'7,10'),
(66,53,4,NULL,'7,10'),(66,15,4,NULL,'7,10'),(66,68,3,NULL,'7'),(66,7,3,NULL,'10'),(66,9,3,NULL,'10'),
(67,67,1,1,'7,10'),(67,43,1,1,'7,10'),(67,53,4,NULL,'7,10'),(67,15,4,NULL,'7,10'),(68,67,1,1,'7,10'),
(68,43,1,1,'7,10'),(68,53,4,NULL,'7,10'),(68,15,4,NULL,'7,10'),(68,7,3,NULL,'10'),(100,33,1,1,'7'),
(100,33,1,5,'10'),(100,85,4,NULL,'7,10'),(101,33,1,1,'7,10'),(101,85,4,NULL,'7,10'),(129,150,1,1,'7,10'),
(129,33,1,15,'7,10'),(130,43,1,30,'7'),(130,43,1,26,'10'),(130,349,1,50,'7'),(130,349,1,44,'10'),
(130,57,4,NULL,'7,10'),(130,85,4,NULL,'7,10'),(130,53,4,NULL,'7,10'),(130,200,3,NULL,'10');
INSERT INTO machines (machine_number,version_group_id,item_id,move_id) VALUES
(24,7,18,85),(24,10,18,85),(35,7,19,53),(35,10,19,53),(101,7,20,15),(101,10,20,15),(103,7,21,57),
(103,10,21,57);
INSERT INTO pokemon_forms (pokemon_form_id,pokemon_id,form_identifier,name,is_default,is_mega,form_order,mega_stone_item_id) VALUES
(1,6,NULL,'Charizard',1,0,1,NULL),(2,10034,'mega-x','Mega Charizard X',1,1,2,16),
(3,10035,'mega-y','Mega Charizard Y',1,1,3,17),(4,26,NULL,'Raichu',1,0,1,NULL),
(5,10100,'alola','Alolan Raichu',1,0,2,NULL);
INSERT INTO evolution_trigger (evolution_trigger_id,identifier) VALUES
(1,'level-up'),(2,'trade'),(3,'use-item'),(4,'shed');
INSERT INTO pokemon_evolution (pokemon_evolution_id,pokemon_species_id,evolution_trigger_id,trigger_item_id,minimum_level,minimum_happiness) VALUES
(1,5,1,NULL,16,NULL),(2,6,1,NULL,36,NULL),(3,25,1,NULL,NULL,220),(4,26,3,15,NULL,NULL),(5,35,1,NULL,NULL,220),
(6,36,3,14,NULL,NULL),(7,67,1,NULL,28,NULL),(8,68,2,NULL,NULL,NULL),(9,130,1,NULL,20,NULL),
(10,101,1,NULL,30,NULL);
INSERT INTO pokemon_location_methods (pokemon_location_method_id,name,description) VALUES
(1,'Walking','Walking in tall grass or a cave'),(2,'Old Rod','Fishing with an Old Rod'),
(3,'Good Rod','Fishing with a Good Rod'),(4,'Only One','A single fixed encounter');
INSERT INTO pokemon_location_rarity (pokemon_location_rarity_id,name) VALUES
(1,'Common'),(2,'Uncommon'),(3,'Rare');
INSERT INTO pokemon_location_area (pokemon_location_area_id,name) VALUES
(1,'1F'),(2,'B2F');
INSERT INTO pokemon_location_condition (pokemon_location_condition_id,name) VALUES
(1,'Time'),(2,'Misc');
INSERT INTO pokemon_location_condition_value (pokemon_location_condition_value_id,pokemon_location_condition_id,name) VALUES
(1,1,'Morning'),(2,1,'Day'),(3,1,'Night'),(4,2,'Shiny');
INSERT INTO pokemon_location (pokemon_location_id,pokemon_id,location_id,generation_id,version_id,pokemon_location_method_id,pokemon_location_rarity_id,pokemon_location_area_id,min_level,max_level,pokemon_location_condition_value_id) VALUES
(1,25,4,3,'10,11',1,3,NULL,3,5,''),(2,25,4,4,'15,16',1,3,NULL,3,7,'1,2'),(3,35,5,3,'10,11',1,3,2,8,12,''),
(4,35,5,4,'15,16',1,2,1,10,14,'3'),(5,100,6,3,'10,11',1,1,NULL,14,17,''),(6,100,6,4,'15,16',1,1,NULL,15,17,''),
(7,100,7,3,'10,11',1,1,NULL,22,25,''),(8,25,7,3,'10,11',1,2,NULL,22,26,''),
(9,101,7,3,'10,11',1,3,NULL,31,34,''),(10,129,8,3,'10,11',2,1,NULL,5,5,''),
(11,129,13,4,'15,16',2,1,NULL,10,10,''),(12,129,14,4,'15,16',2,1,NULL,10,10,''),
(13,129,17,4,'15,16',2,1,NULL,10,10,''),(14,130,17,4,'15,16',3,3,NULL,20,20,''),
(15,130,17,4,'15,16',4,3,NULL,30,30,'4'),(16,66,18,4,'15,16',1,1,1,14,16,'');
INSERT INTO badges (badge_id,name,image) VALUES
(1,'Thunder Badge','thunder_badge.png'),(2,'Plain Badge','plain_badge.png'),
(3,'Earth Badge','earth_badge.png');
INSERT INTO gym_leaders (gym_leader_id,name,image,location_id,badge_id,type_id,version_group_id,position,is_rematch,rematch_call_day,rematch_location) VALUES
(1,'Lt. Surge','lt_surge.png',8,1,13,7,3,0,NULL,NULL),(2,'Whitney','whitney.png',15,2,1,10,3,0,NULL,NULL),
(3,'Lt. Surge','lt_surge.png',8,1,13,10,11,0,NULL,NULL),
(4,'Lt. Surge','lt_surge.png',8,1,13,10,11,1,'Friday morning','Fighting Dojo (Saffron City)'),
(5,'Blue','blue.png',2,3,-1,10,16,0,NULL,NULL);
INSERT INTO gym_leader_pokemon (gym_leader_id,pokemon_id,level) VALUES
(1,100,21),(1,25,18),(1,26,24),(2,35,17),(3,26,51),(3,101,47),(3,101,47),(4,26,60),(4,101,58),(5,130,58);
INSERT INTO elite_four (elite_four_id,name,image,type_id,information,is_champion,is_rematch,position,version_group_id) VALUES
(1,'Bruno','bruno.png',2,'Trains Fighting-type Pokémon',0,0,2,7),
(2,'Lance','lance.png',16,'Trains Dragon-type Pokémon',0,0,4,7),
(3,'Blue','blue.png',-1,'Your rival from Pallet Town. His team depends on the starter you chose; this is the team he uses when you chose Bulbasaur.',1,0,5,7),
(4,'Bruno','bruno.png',2,'Trains Fighting-type Pokémon',0,0,3,10),
(5,'Lance','lance.png',16,'The Dragon Master of the Indigo Plateau. He helped stop Team Rocket at the Lake of Rage.',1,0,5,10);
INSERT INTO elite_four_pokemon (elite_four_id,pokemon_id,level) VALUES
(1,68,56),(2,130,58),(3,130,61),(3,6,63),(4,68,46),(5,130,44),(5,6,46);
COMMIT;
