-- Commands of the store owner's jobs (OwnerCenter): stores, scenes, kinds, wares and sides;
-- verifications, messages, transfers, comments, orders, deliveries, recharges and checks.
-- Format: stubs/server/README.md. Fields sent with Uri.encode are decoded with URLDECODE.

-- Commands other areas' screens send too are in their files: promoter.sql (departments,
-- categories, classes, a store's detail, info, owner, picture and show, kind and wares lists,
-- counts, the values the add screens hand back) and town.sql (wares and side details).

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

-- ---- Scenes ----

-- AddSceneInfo/PictureName/SceneName/Description/StoreID/StoreName/(the nine values of
-- SelectStoreDetailByStoreID201801)/MemberID/MemberName (the member logged in); town and owner
-- from the store.
-- Command: AddSceneInfo update
INSERT INTO Scenes (PictureName, SceneName, Description, StoreID, TownID, MemberID, MemberName, OwnerName)
SELECT ?1, URLDECODE(?2, 'UTF-8'), URLDECODE(?3, 'UTF-8'), StoreID, TownID, NULLIF(?15, ''), ?16, OwnerName FROM Stores WHERE StoreID = ?4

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

-- AddKind202001/KindName/StoreID/StoreName/(the ten values of SelectStoreDetailByStoreID202001)/
-- ClassesID/SortID/TypeID/MemberID/MemberName; the town from the store.
-- Command: AddKind202001 update
INSERT INTO Kinds (KindName, StoreID, TownID, ClassesID, SortID, TypeID, MemberID, MemberName)
SELECT ?1, StoreID, TownID, ?14, ?15, ?16, NULLIF(?17, ''), ?18 FROM Stores WHERE StoreID = ?2

-- Command: ChangeKindNameByKindID update
UPDATE Kinds SET KindName = ? WHERE KindID = ?

-- Command: ProChangeKindType update
UPDATE Kinds SET ClassesID = ?, SortID = ?, TypeID = ? WHERE KindID = ?;
UPDATE Wares SET ClassesID = ?, SortID = ?, TypeID = ? WHERE KindID = ?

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

-- AddWaresInfo202001/PictureName/WaresName/MarketUnit/MarketPrice/PromoteUnit/PromotePrice/Stock/
-- KindID/StoreID/(the 14 values of SelectKindDetailByKindID202001)/MemberID/MemberName (the member
-- logged in); store, class, sort, type and town from the kind, owner from the store.
-- Command: AddWaresInfo202001 update
INSERT INTO Wares (PictureName, WaresName, MarketUnit, MarketPrice, PromoteUnit, PromotePrice, Stock,
                   KindID, StoreID, TownID, ClassesID, SortID, TypeID, MemberID, MemberName, OwnerName)
SELECT ?1, ?2, ?3, ?4, ?5, ?6, ?7, k.KindID, k.StoreID, k.TownID, k.ClassesID, k.SortID, k.TypeID,
       NULLIF(?24, ''), ?25, s.OwnerName
FROM Kinds k JOIN Stores s ON s.StoreID = k.StoreID WHERE k.KindID = ?8

-- AddGoodsInfo2: the same with Length/Width/Height/Weight after Stock.
-- Command: AddGoodsInfo2 update
INSERT INTO Wares (PictureName, WaresName, MarketUnit, MarketPrice, PromoteUnit, PromotePrice, Stock,
                   Length, Width, Height, Weight,
                   KindID, StoreID, TownID, ClassesID, SortID, TypeID, MemberID, MemberName, OwnerName)
SELECT ?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11, k.KindID, k.StoreID, k.TownID, k.ClassesID, k.SortID, k.TypeID,
       NULLIF(?28, ''), ?29, s.OwnerName
FROM Kinds k JOIN Stores s ON s.StoreID = k.StoreID WHERE k.KindID = ?12

-- Command: GetStoreIDNameByWaresID rows
SELECT s.StoreID, s.StoreName FROM Wares w JOIN Stores s ON s.StoreID = w.StoreID WHERE w.WaresID = ?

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

-- AddSideInfo/PictureName/SideName/Description/(the 21 values of SelectWaresDetailByWaresID201801,
-- the first the wares ID)/MemberID/MemberName (the member logged in); store, town and owner from
-- the wares item.
-- Command: AddSideInfo update
INSERT INTO Sides (PictureName, SideName, Description, WaresID, StoreID, TownID, MemberID, MemberName, OwnerName)
SELECT ?1, ?2, ?3, WaresID, StoreID, TownID, NULLIF(?25, ''), ?26, OwnerName FROM Wares WHERE WaresID = ?4

-- A wares item's sides: picture, ID, name, the wares' unit and price, the side's description,
-- town, store, wares.
-- Command: ProGetAllSideByWaresID rows
SELECT si.PictureName, si.SideID, si.SideName, w.PromoteUnit, w.PromotePrice, si.Description,
       si.TownID, si.StoreID, si.WaresID
FROM Sides si JOIN Wares w ON w.WaresID = si.WaresID
WHERE si.WaresID = ?1 ORDER BY si.SideID
LIMIT ?3 OFFSET (?2 - 1) * ?3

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
