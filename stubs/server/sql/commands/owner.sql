-- Commands of the store owner's jobs (OwnerCenter): stores, scenes, kinds, wares and sides;
-- verifications, messages, transfers, comments, orders, deliveries, recharges and checks.
-- Format: stubs/server/README.md. Fields sent with Uri.encode are decoded with URLDECODE.

-- ---- Departments, categories, classes (adding a store or a kind) ----

-- Command: SelectAllDepartment rows
SELECT DepartmentID, DepartmentName FROM Departments ORDER BY DepartmentID

-- Command: SelectCategoryByDepartmentID rows
SELECT CategoryID, CategoryName FROM Categories WHERE DepartmentID = ? ORDER BY CategoryID

-- Command: SelectDepartment rows
SELECT DepartmentID, DepartmentName FROM Departments WHERE DepartmentType = ? ORDER BY DepartmentID

-- Command: SelectAllClasses rows
SELECT ClassesID, ClassesName FROM Classes ORDER BY ClassesID

-- SelectClasses/<ClassesType>; sent without a type, all classes.
-- Command: SelectClasses rows
SELECT ClassesID, ClassesName FROM Classes WHERE ?1 IS NULL OR ClassesType = ?1 ORDER BY ClassesID

-- Command: SelectSortByClassesID rows
SELECT SortID, SortName FROM Sorts WHERE ClassesID = ? ORDER BY SortID

-- Command: SelectTypeBySortID rows
SELECT TypeID, TypeName FROM Types WHERE SortID = ? ORDER BY TypeID

-- ---- Stores ----

-- AddStoreInfo202001/PictureName/StoreName/ShopHours/Phone/Mobile/SignAddress/RegisterAddress/
-- Longitude/Latitude/ProvinceID/CityID/TownID/DepartmentID/CategoryID/MemberID/MemberName
-- Command: AddStoreInfo202001 update
INSERT INTO Stores (PictureName, StoreName, ShopHours, Phone, Mobile, SignAddress, RegisterAddress,
                    Longitude, Latitude, ProvinceID, CityID, TownID, DepartmentID, CategoryID, MemberID, MemberName)
VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)

-- AddStoreInfo2: the same without the phone numbers.
-- Command: AddStoreInfo2 update
INSERT INTO Stores (PictureName, StoreName, ShopHours, SignAddress, RegisterAddress,
                    Longitude, Latitude, ProvinceID, CityID, TownID, DepartmentID, CategoryID, MemberID, MemberName)
VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)

-- The stores a member added or owns: ID, picture, name, addresses, town.
-- Command: ProGetStorePictureByMemberID rows
SELECT StoreID, PictureName, StoreName, SignAddress, RegisterAddress, TownID FROM Stores
WHERE MemberID = ?1 OR OwnerID = ?1 ORDER BY StoreID
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: GetStoreDetailByStoreID201801 rows
SELECT PictureName, StoreName, Phone, Mobile, SignAddress, RegisterAddress, Longitude, Latitude, ShopHours,
       RegisterTime, MemberName, OwnerName, TownID, ShowCount, Description
FROM Stores WHERE StoreID = ?

-- Command: GetOwnerNameByStoreID rows
SELECT OwnerName FROM Stores WHERE StoreID = ?

-- Command: GetStoreInfoByStoreID201801 rows
SELECT StoreName, Phone, Mobile, SignAddress, RegisterAddress, ShopHours, Description FROM Stores WHERE StoreID = ?

-- ProChangeStoreInfo/StoreName/Phone/Mobile/SignAddress/RegisterAddress/ShopHours/Description/StoreID
-- Command: ProChangeStoreInfo update
UPDATE Stores SET StoreName = ?, Phone = ?, Mobile = ?, SignAddress = ?, RegisterAddress = ?, ShopHours = ?,
       Description = ? WHERE StoreID = ?

-- Command: ProChangeStoreCategory update
UPDATE Stores SET DepartmentID = ?, CategoryID = ? WHERE StoreID = ?

-- Command: HideStoreByStoreID update
UPDATE Stores SET IsShow = 0 WHERE StoreID = ?

-- Command: ShowStoreByStoreID update
UPDATE Stores SET IsShow = 1 WHERE StoreID = ?

-- The store's picture and its town (the picture's folder).
-- Command: GetStorePictureNameByStoreID rows
SELECT PictureName, TownID FROM Stores WHERE StoreID = ?

-- Command: ChangeStorePicture update
UPDATE Stores SET PictureName = ? WHERE StoreID = ?

-- Command: ChangeStoreLocationByStoreID update
UPDATE Stores SET Longitude = ?, Latitude = ? WHERE StoreID = ?

-- Command: ChangeStoreAddressID update
UPDATE Stores SET ProvinceID = ?, CityID = ?, TownID = ? WHERE StoreID = ?

-- Command: KindExist exists
SELECT 1 FROM Kinds WHERE StoreID = ?

-- Command: SceneExist exists
SELECT 1 FROM Scenes WHERE StoreID = ?

-- Command: ProDeleteStore update
DELETE FROM Stores WHERE StoreID = ?

-- Command: GetTownIDByStoreID rows
SELECT TownID FROM Stores WHERE StoreID = ?

-- ---- Scenes ----

-- Command: GetSceneCountByStoreID rows
SELECT COUNT(*) FROM Scenes WHERE StoreID = ?

-- What AddSceneInfo hands back with a new scene: the store's category, department, sign
-- address, picture and description, its town (ID, name) and who added it (ID, name).
-- Command: SelectStoreDetailByStoreID201801 rows
SELECT c.CategoryName, d.DepartmentName, s.SignAddress, s.PictureName, s.Description,
       s.TownID, t.TownName, s.MemberID, s.MemberName
FROM Stores s LEFT JOIN Categories c ON c.CategoryID = s.CategoryID
LEFT JOIN Departments d ON d.DepartmentID = s.DepartmentID LEFT JOIN Towns t ON t.TownID = s.TownID
WHERE s.StoreID = ?

-- AddSceneInfo/PictureName/SceneName/Description/StoreID/StoreName/(5 store fields)/TownID/
-- TownName/MemberID/MemberName/OwnerID/OwnerName
-- Command: AddSceneInfo update
INSERT INTO Scenes (PictureName, SceneName, Description, StoreID, TownID, MemberID, MemberName, OwnerName)
VALUES (?1, ?2, ?3, ?4, ?11, ?13, ?14, ?16)

-- A store's scenes: picture, ID, name, the store's addresses and name, town, store.
-- Command: ProGetAllSceneByStoreID rows
SELECT sc.PictureName, sc.SceneID, sc.SceneName, s.SignAddress, s.RegisterAddress, s.StoreName, sc.TownID, sc.StoreID
FROM Scenes sc JOIN Stores s ON s.StoreID = sc.StoreID
WHERE sc.StoreID = ?1 ORDER BY sc.SceneID
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: GetSceneDetailBySceneID201801 rows
SELECT sc.PictureName, sc.SceneName, sc.RegisterTime, s.StoreName, s.SignAddress, s.RegisterAddress, s.OwnerName,
       sc.TownID, sc.StoreID, sc.ShowCount, sc.Description
FROM Scenes sc JOIN Stores s ON s.StoreID = sc.StoreID WHERE sc.SceneID = ?

-- Command: GetStoreIDBySceneID rows
SELECT s.StoreID, s.StoreName FROM Scenes sc JOIN Stores s ON s.StoreID = sc.StoreID WHERE sc.SceneID = ?

-- Command: GetTownIDAndStoreIDBySceneID rows
SELECT TownID, StoreID FROM Scenes WHERE SceneID = ?

-- Command: GetScenePictureNameBySceneID rows
SELECT PictureName, TownID, StoreID FROM Scenes WHERE SceneID = ?

-- Command: ChangeScenePicture update
UPDATE Scenes SET PictureName = ? WHERE SceneID = ?

-- Command: GetSceneInfoBySceneID rows
SELECT SceneName, Description FROM Scenes WHERE SceneID = ?

-- Command: ChangeSceneBySceneID update
UPDATE Scenes SET SceneName = URLDECODE(?1, 'UTF-8'), Description = URLDECODE(?2, 'UTF-8') WHERE SceneID = ?3

-- Command: HideSceneBySceneID update
UPDATE Scenes SET IsShow = 0 WHERE SceneID = ?

-- Command: ShowSceneBySceneID update
UPDATE Scenes SET IsShow = 1 WHERE SceneID = ?

-- Command: DeleteScene update
DELETE FROM Scenes WHERE SceneID = ?

-- ---- Kinds ----

-- Command: GetKindCountByStoreID rows
SELECT COUNT(*) FROM Kinds WHERE StoreID = ?

-- The store's shown kinds (adding a kind lists the existing ones).
-- Command: ProGetKindByStoreID rows
SELECT KindID, KindName FROM Kinds WHERE StoreID = ?1 AND IsShow = 1 ORDER BY KindID
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- All the store's kinds, hidden ones too (the owner's lists).
-- Command: ProGetAllKindByStoreID rows
SELECT KindID, KindName FROM Kinds WHERE StoreID = ?1 ORDER BY KindID
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- What AddKind hands back with a new kind: the store's town (ID, name), sign address,
-- department (ID, name), category (ID, name), city (ID, name) and owner.
-- Command: SelectStoreDetailByStoreID202001 rows
SELECT s.TownID, t.TownName, s.SignAddress, s.DepartmentID, d.DepartmentName, s.CategoryID, c.CategoryName,
       t.CityID, ci.CityName, s.OwnerName
FROM Stores s LEFT JOIN Towns t ON t.TownID = s.TownID LEFT JOIN Cities ci ON ci.CityID = t.CityID
LEFT JOIN Departments d ON d.DepartmentID = s.DepartmentID LEFT JOIN Categories c ON c.CategoryID = s.CategoryID
WHERE s.StoreID = ?

-- AddKind202001/KindName/StoreID/StoreName/TownID/(9 store fields)/ClassesID/SortID/TypeID/MemberID/MemberName
-- Command: AddKind202001 update
INSERT INTO Kinds (KindName, StoreID, TownID, ClassesID, SortID, TypeID, MemberID, MemberName)
VALUES (?1, ?2, ?4, ?14, ?15, ?16, ?17, ?18)

-- Command: ChangeKindNameByKindID update
UPDATE Kinds SET KindName = ? WHERE KindID = ?

-- Command: ProChangeKindType update
UPDATE Kinds SET ClassesID = ?, SortID = ?, TypeID = ? WHERE KindID = ?

-- Command: HideKindByKindID update
UPDATE Kinds SET IsShow = 0 WHERE KindID = ?

-- Command: ShowKindByKindID update
UPDATE Kinds SET IsShow = 1 WHERE KindID = ?

-- Command: WaresExist exists
SELECT 1 FROM Wares WHERE KindID = ?

-- Command: DeleteKind update
DELETE FROM Kinds WHERE KindID = ?

-- ---- Wares ----

-- Command: GetTownIDAndStoreIDByKindID rows
SELECT TownID, StoreID FROM Kinds WHERE KindID = ?

-- Command: GetWaresCountByStoreID rows
SELECT COUNT(*) FROM Wares WHERE StoreID = ?

-- What AddWaresInfo hands back with a new wares item: the store's name (twice: shown and
-- handed on), the kind's name, class and sort names, class and sort IDs, then its type ID,
-- town ID, the store's addresses, phone, mobile and owner.
-- Command: SelectKindDetailByKindID202001 rows
SELECT s.StoreName, s.StoreName, k.KindName, cl.ClassesName, so.SortName, k.ClassesID, k.SortID,
       k.TypeID, k.TownID, s.SignAddress, s.RegisterAddress, s.Phone, s.Mobile, s.OwnerName
FROM Kinds k JOIN Stores s ON s.StoreID = k.StoreID
LEFT JOIN Classes cl ON cl.ClassesID = k.ClassesID LEFT JOIN Sorts so ON so.SortID = k.SortID
WHERE k.KindID = ?

-- AddWaresInfo202001/PictureName/WaresName/MarketUnit/MarketPrice/PromoteUnit/PromotePrice/Stock/
-- KindID/StoreID/(14 kind fields)/OwnerID/OwnerName; class, sort, type and town from the kind.
-- Command: AddWaresInfo202001 update
INSERT INTO Wares (PictureName, WaresName, MarketUnit, MarketPrice, PromoteUnit, PromotePrice, Stock,
                   KindID, StoreID, TownID, ClassesID, SortID, TypeID, MemberID, MemberName, OwnerName)
SELECT ?1, ?2, ?3, ?4, ?5, ?6, ?7, k.KindID, k.StoreID, k.TownID, k.ClassesID, k.SortID, k.TypeID, ?24, ?25, ?25
FROM Kinds k WHERE k.KindID = ?8

-- AddGoodsInfo2: the same with Length/Width/Height/Weight after Stock.
-- Command: AddGoodsInfo2 update
INSERT INTO Wares (PictureName, WaresName, MarketUnit, MarketPrice, PromoteUnit, PromotePrice, Stock,
                   Length, Width, Height, Weight,
                   KindID, StoreID, TownID, ClassesID, SortID, TypeID, MemberID, MemberName, OwnerName)
SELECT ?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11, k.KindID, k.StoreID, k.TownID, k.ClassesID, k.SortID, k.TypeID,
       ?28, ?29, ?29
FROM Kinds k WHERE k.KindID = ?12

-- A kind's wares: picture, ID, name, unit, price, town, store.
-- Command: ProGetMyWaresPictureByKindID rows
SELECT PictureName, WaresID, WaresName, PromoteUnit, PromotePrice, TownID, StoreID FROM Wares
WHERE KindID = ?1 ORDER BY WaresID
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: GetGoodsDetailByWaresID rows
SELECT PictureName, WaresName, MarketUnit, MarketPrice, PromoteUnit, PromotePrice, Stock,
       Length, Width, Height, Weight, TownID, StoreID, ShowCount, Description
FROM Wares WHERE WaresID = ?

-- Command: GetStoreInfoByWaresID rows
SELECT s.StoreName, s.ShopHours, s.SignAddress, s.RegisterAddress, s.OwnerName
FROM Wares w JOIN Stores s ON s.StoreID = w.StoreID WHERE w.WaresID = ?

-- Command: GetStoreIDNameByWaresID rows
SELECT s.StoreID, s.StoreName FROM Wares w JOIN Stores s ON s.StoreID = w.StoreID WHERE w.WaresID = ?

-- Command: GetTownIDAndStoreIDByWaresID rows
SELECT TownID, StoreID FROM Wares WHERE WaresID = ?

-- Command: GetWaresPictureNameByWaresID rows
SELECT PictureName, TownID, StoreID FROM Wares WHERE WaresID = ?

-- Command: ChangeWaresPicture update
UPDATE Wares SET PictureName = ? WHERE WaresID = ?

-- Command: GetWaresInfoByWaresID201801 rows
SELECT WaresName, MarketUnit, MarketPrice, PromotePrice, Stock, Description FROM Wares WHERE WaresID = ?

-- Command: GetGoodsInfoByWaresID rows
SELECT WaresName, MarketUnit, MarketPrice, PromotePrice, Stock, Length, Width, Height, Weight, Description
FROM Wares WHERE WaresID = ?

-- ChangeWaresInfoByWaresID/WaresName/MarketUnit/MarketPrice/PromoteUnit/PromotePrice/Stock/Description/WaresID
-- Command: ChangeWaresInfoByWaresID update
UPDATE Wares SET WaresName = ?, MarketUnit = ?, MarketPrice = ?, PromoteUnit = ?, PromotePrice = ?, Stock = ?,
       Description = ? WHERE WaresID = ?

-- Command: ChangeGoodsInfoByWaresID update
UPDATE Wares SET WaresName = ?, MarketUnit = ?, MarketPrice = ?, PromoteUnit = ?, PromotePrice = ?, Stock = ?,
       Length = ?, Width = ?, Height = ?, Weight = ?, Description = ? WHERE WaresID = ?

-- Sides show their wares' name, unit and prices from Wares, so there is nothing to copy:
-- OK when the wares item has sides.
-- Command: ChangeSideWaresInfo exists
SELECT 1 FROM Sides WHERE WaresID = ?6

-- Command: GetStoreIDByWaresID rows
SELECT StoreID FROM Wares WHERE WaresID = ?

-- Command: GetKindByStoreID rows
SELECT KindID, KindName FROM Kinds WHERE StoreID = ? ORDER BY KindID

-- Command: ProChangeWaresKind update
UPDATE Wares SET KindID = ?1, ClassesID = (SELECT ClassesID FROM Kinds WHERE KindID = ?1),
       SortID = (SELECT SortID FROM Kinds WHERE KindID = ?1), TypeID = (SELECT TypeID FROM Kinds WHERE KindID = ?1)
WHERE WaresID = ?2

-- Command: HideWaresByWaresID update
UPDATE Wares SET IsShow = 0 WHERE WaresID = ?

-- Command: ShowWaresByWaresID update
UPDATE Wares SET IsShow = 1 WHERE WaresID = ?

-- Command: SideExist exists
SELECT 1 FROM Sides WHERE WaresID = ?

-- Command: ProDeleteWares update
DELETE FROM Wares WHERE WaresID = ?

-- ---- Sides ----

-- Command: GetSideCountByWaresID rows
SELECT COUNT(*) FROM Sides WHERE WaresID = ?

-- What AddSideInfo hands back with a new side (21 fields): the wares item's ID, name,
-- description, kind, class, sort and type, its units and prices, stock, size and weight, then its
-- store, who added it (ID, name) and its description again.
-- Command: SelectWaresDetailByWaresID201801 rows
SELECT w.WaresID, w.WaresName, w.Description, k.KindName, w.ClassesID, w.SortID, w.TypeID, w.MarketUnit,
       w.MarketPrice, w.PromoteUnit, w.PromotePrice, w.Stock, w.Length, w.Width, w.Height, w.Weight, w.TownID,
       w.StoreID, w.MemberID, w.MemberName, w.Description
FROM Wares w LEFT JOIN Kinds k ON k.KindID = w.KindID WHERE w.WaresID = ?

-- AddSideInfo/PictureName/SideName/Description/WaresID/WaresName/(16 wares fields)/StoreID/
-- MemberID/MemberName/WDescription/OwnerID/OwnerName
-- Command: AddSideInfo update
INSERT INTO Sides (PictureName, SideName, Description, WaresID, StoreID, TownID, MemberID, MemberName, OwnerName)
SELECT ?1, ?2, ?3, w.WaresID, w.StoreID, w.TownID, ?22, ?23, ?26 FROM Wares w WHERE w.WaresID = ?4

-- A wares item's sides: picture, ID, name, the wares' unit and price, the side's description,
-- town, store, wares.
-- Command: ProGetAllSideByWaresID rows
SELECT si.PictureName, si.SideID, si.SideName, w.PromoteUnit, w.PromotePrice, si.Description,
       si.TownID, si.StoreID, si.WaresID
FROM Sides si JOIN Wares w ON w.WaresID = si.WaresID
WHERE si.WaresID = ?1 ORDER BY si.SideID
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: GetSideDetailBySideID rows
SELECT si.PictureName, si.SideName, si.RegisterTime, w.WaresName, w.PromoteUnit, w.PromotePrice, si.OwnerName,
       si.TownID, si.StoreID, si.WaresID, si.ShowCount, si.Description
FROM Sides si JOIN Wares w ON w.WaresID = si.WaresID WHERE si.SideID = ?

-- Command: GetWaresIDBySideID rows
SELECT w.WaresID, w.WaresName FROM Sides si JOIN Wares w ON w.WaresID = si.WaresID WHERE si.SideID = ?

-- Command: GetTownAndStoreAndWaresBySideID rows
SELECT TownID, StoreID, WaresID FROM Sides WHERE SideID = ?

-- Command: GetSidePictureNameBySideID rows
SELECT PictureName, TownID, StoreID, WaresID FROM Sides WHERE SideID = ?

-- Command: ChangeSidePicture update
UPDATE Sides SET PictureName = ? WHERE SideID = ?

-- Command: GetSideInfoBySideID rows
SELECT SideName, Description FROM Sides WHERE SideID = ?

-- Command: ChangeSideBySideID update
UPDATE Sides SET SideName = URLDECODE(?1, 'UTF-8'), Description = URLDECODE(?2, 'UTF-8') WHERE SideID = ?3

-- Command: HideSideBySideID update
UPDATE Sides SET IsShow = 0 WHERE SideID = ?

-- Command: ShowSideBySideID update
UPDATE Sides SET IsShow = 1 WHERE SideID = ?

-- Command: DeleteSide update
DELETE FROM Sides WHERE SideID = ?
