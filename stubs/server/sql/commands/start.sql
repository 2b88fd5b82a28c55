-- Commands of the start jobs (version check, picking and finding a town).
-- Format: stubs/server/README.md.

-- Command: GetNewVersion rows
SELECT Version, ApkSize, UpdateContent FROM Versions ORDER BY VersionID DESC LIMIT 1

-- Command: GetCityIDByTownID rows
SELECT CityID FROM Towns WHERE TownID = ?

-- Command: GetCityNameByCityID rows
SELECT CityName FROM Cities WHERE CityID = ?

-- Command: GetProvinceIDByCityID rows
SELECT ProvinceID FROM Cities WHERE CityID = ?

-- Command: GetProvinceNameByProvinceID rows
SELECT ProvinceName FROM Provinces WHERE ProvinceID = ?

-- Command: SelectProvince rows
SELECT ProvinceID, ProvinceName FROM Provinces ORDER BY ProvinceID

-- Command: SelectCityByProvinceID rows
SELECT CityID, CityName FROM Cities WHERE ProvinceID = ? ORDER BY CityID

-- Command: SelectTownByCityID rows
SELECT TownID, TownName FROM Towns WHERE CityID = ? ORDER BY TownID

-- Command: ProSearchTownByTownName rows
SELECT TownID, TownName FROM Towns WHERE TownName LIKE ?1 ORDER BY TownID
LIMIT ?3 OFFSET (?2 - 1) * ?3
