-- Commands of the town's pages: browsing the town's stores, kinds, wares, scenes and sides
-- (TownCenter, StoreCenter, WaresCenter, SearchCenter, NewCenter, Global/ProvinceList), comments,
-- messages, collections and store verification. Format: stubs/server/README.md.
-- Lists show shown rows only (IsShow = 1). Rows of the lists, in the order the screens read them:
--   store: PictureName, StoreID, StoreName, SignAddress, RegisterAddress, ShopHours, TownID
--   kind:  KindID, KindName, SignAddress, RegisterAddress, StoreName (the store's addresses)
--   wares: WaresID, PictureName, WaresName, PromoteUnit, PromotePrice, SignAddress,
--          RegisterAddress, TownID, StoreID
-- The range lists add the distance in metres from the phone's position as their last field
-- (kinds: in place of StoreName); ...ByLongitudeAndLatitude lists keep to 1000 metres, the
-- search by distance to the distance the user typed.

-- Command: GetAgentStoreByTownID rows
SELECT PictureName, StoreID, StoreName, SignAddress, RegisterAddress, ShopHours, TownID
FROM Stores WHERE TownID = ? AND IsAgent = 1 AND IsShow = 1 ORDER BY StoreID

-- Command: ProGetWaresByTownID rows
SELECT w.WaresID, w.PictureName, w.WaresName, w.PromoteUnit, w.PromotePrice, s.SignAddress, s.RegisterAddress, w.TownID, w.StoreID
FROM Wares w JOIN Stores s ON s.StoreID = w.StoreID WHERE w.TownID = ?1 AND w.IsShow = 1 ORDER BY w.WaresID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- ClassesType (and DepartmentType below): 1 实物类, 2 服务类.
-- OwnerCenter's ChangeKindClass sends it without a type: all classes.
-- Command: SelectClasses rows
SELECT ClassesID, ClassesName FROM Classes WHERE ?1 IS NULL OR ClassesType = ?1 ORDER BY ClassesID

-- Command: GetWaresCountByTypeAndTown rows
SELECT COUNT(*) FROM Wares WHERE TypeID = ? AND TownID = ? AND IsShow = 1

-- Command: ProGetWaresByTownAndType rows
SELECT w.WaresID, w.PictureName, w.WaresName, w.PromoteUnit, w.PromotePrice, s.SignAddress, s.RegisterAddress, w.TownID, w.StoreID
FROM Wares w JOIN Stores s ON s.StoreID = w.StoreID WHERE w.TownID = ?1 AND w.TypeID = ?2 AND w.IsShow = 1 ORDER BY w.WaresID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Fields: TownID, TypeID, Longitude, Latitude, page, size.
-- Command: ProGetWaresByLongitudeAndLatitude rows
SELECT w.WaresID, w.PictureName, w.WaresName, w.PromoteUnit, w.PromotePrice, s.SignAddress, s.RegisterAddress, w.TownID, w.StoreID,
       CAST(ROUND(DISTANCE(?3, ?4, s.Longitude, s.Latitude)) AS INT) AS Metres
FROM Wares w JOIN Stores s ON s.StoreID = w.StoreID
WHERE w.TownID = ?1 AND w.TypeID = ?2 AND w.IsShow = 1 AND DISTANCE(?3, ?4, s.Longitude, s.Latitude) <= 1000
ORDER BY Metres, w.WaresID LIMIT ?6 OFFSET (?5 - 1) * ?6

-- Command: ProGetKindByTownID rows
SELECT k.KindID, k.KindName, s.SignAddress, s.RegisterAddress, s.StoreName
FROM Kinds k JOIN Stores s ON s.StoreID = k.StoreID WHERE k.TownID = ?1 AND k.IsShow = 1 ORDER BY k.KindID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: ProGetWaresPictureByKindID rows
SELECT w.WaresID, w.PictureName, w.WaresName, w.PromoteUnit, w.PromotePrice, s.SignAddress, s.RegisterAddress, w.TownID, w.StoreID
FROM Wares w JOIN Stores s ON s.StoreID = w.StoreID WHERE w.KindID = ?1 AND w.IsShow = 1 ORDER BY w.WaresID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: GetShowCountByKindID rows
SELECT ShowCount FROM Kinds WHERE KindID = ?

-- The new count, then the ID (the same for stores, scenes, wares and sides below).
-- Command: ChangeKindShowCount update
UPDATE Kinds SET ShowCount = ?1 WHERE KindID = ?2

-- Command: ProGetKindByTownAndType rows
SELECT k.KindID, k.KindName, s.SignAddress, s.RegisterAddress, s.StoreName
FROM Kinds k JOIN Stores s ON s.StoreID = k.StoreID WHERE k.TownID = ?1 AND k.TypeID = ?2 AND k.IsShow = 1 ORDER BY k.KindID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: ProGetKindByLongitudeAndLatitude rows
SELECT k.KindID, k.KindName, s.SignAddress, s.RegisterAddress, CAST(ROUND(DISTANCE(?3, ?4, s.Longitude, s.Latitude)) AS INT) AS Metres
FROM Kinds k JOIN Stores s ON s.StoreID = k.StoreID
WHERE k.TownID = ?1 AND k.TypeID = ?2 AND k.IsShow = 1 AND DISTANCE(?3, ?4, s.Longitude, s.Latitude) <= 1000
ORDER BY Metres, k.KindID LIMIT ?6 OFFSET (?5 - 1) * ?6

-- Command: ProGetStoreByTownID rows
SELECT PictureName, StoreID, StoreName, SignAddress, RegisterAddress, ShopHours, TownID
FROM Stores WHERE TownID = ?1 AND IsShow = 1 ORDER BY StoreID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: SelectDepartment rows
SELECT DepartmentID, DepartmentName FROM Departments WHERE DepartmentType = ? ORDER BY DepartmentID

-- Command: GetStoreCountByCategoryAndTown rows
SELECT COUNT(*) FROM Stores WHERE CategoryID = ? AND TownID = ? AND IsShow = 1

-- Command: ProGetStoreByTownAndCategory rows
SELECT PictureName, StoreID, StoreName, SignAddress, RegisterAddress, ShopHours, TownID
FROM Stores WHERE TownID = ?1 AND CategoryID = ?2 AND IsShow = 1 ORDER BY StoreID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: ProGetStoreByLongitudeAndLatitude rows
SELECT PictureName, StoreID, StoreName, SignAddress, RegisterAddress, CAST(ROUND(DISTANCE(?3, ?4, Longitude, Latitude)) AS INT) AS Metres, TownID
FROM Stores WHERE TownID = ?1 AND CategoryID = ?2 AND IsShow = 1 AND DISTANCE(?3, ?4, Longitude, Latitude) <= 1000
ORDER BY Metres, StoreID LIMIT ?6 OFFSET (?5 - 1) * ?6

-- Searches: the term comes wrapped in % (e.g. %苹果%), then TownID, page, size. The distance
-- searches get TownID, the distance in metres, Longitude, Latitude, page, size.
-- Command: ProSearchWaresByWaresName rows
SELECT w.WaresID, w.PictureName, w.WaresName, w.PromoteUnit, w.PromotePrice, s.SignAddress, s.RegisterAddress, w.TownID, w.StoreID
FROM Wares w JOIN Stores s ON s.StoreID = w.StoreID WHERE w.WaresName LIKE ?1 AND w.TownID = ?2 AND w.IsShow = 1 ORDER BY w.WaresID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: ProSearchWaresByStoreName rows
SELECT w.WaresID, w.PictureName, w.WaresName, w.PromoteUnit, w.PromotePrice, s.SignAddress, s.RegisterAddress, w.TownID, w.StoreID
FROM Wares w JOIN Stores s ON s.StoreID = w.StoreID WHERE s.StoreName LIKE ?1 AND w.TownID = ?2 AND w.IsShow = 1 ORDER BY w.WaresID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: ProSearchWaresBySignAddress rows
SELECT w.WaresID, w.PictureName, w.WaresName, w.PromoteUnit, w.PromotePrice, s.SignAddress, s.RegisterAddress, w.TownID, w.StoreID
FROM Wares w JOIN Stores s ON s.StoreID = w.StoreID WHERE s.SignAddress LIKE ?1 AND w.TownID = ?2 AND w.IsShow = 1 ORDER BY w.WaresID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: ProSearchWaresByRegisterAddress rows
SELECT w.WaresID, w.PictureName, w.WaresName, w.PromoteUnit, w.PromotePrice, s.SignAddress, s.RegisterAddress, w.TownID, w.StoreID
FROM Wares w JOIN Stores s ON s.StoreID = w.StoreID WHERE s.RegisterAddress LIKE ?1 AND w.TownID = ?2 AND w.IsShow = 1 ORDER BY w.WaresID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: ProSearchWaresByDistance rows
SELECT w.WaresID, w.PictureName, w.WaresName, w.PromoteUnit, w.PromotePrice, s.SignAddress, s.RegisterAddress, w.TownID, w.StoreID,
       CAST(ROUND(DISTANCE(?3, ?4, s.Longitude, s.Latitude)) AS INT) AS Metres
FROM Wares w JOIN Stores s ON s.StoreID = w.StoreID
WHERE w.TownID = ?1 AND w.IsShow = 1 AND DISTANCE(?3, ?4, s.Longitude, s.Latitude) <= ?2
ORDER BY Metres, w.WaresID LIMIT ?6 OFFSET (?5 - 1) * ?6

-- Command: ProSearchKindByKindName rows
SELECT k.KindID, k.KindName, s.SignAddress, s.RegisterAddress, s.StoreName
FROM Kinds k JOIN Stores s ON s.StoreID = k.StoreID WHERE k.KindName LIKE ?1 AND k.TownID = ?2 AND k.IsShow = 1 ORDER BY k.KindID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: ProSearchKindByStoreName rows
SELECT k.KindID, k.KindName, s.SignAddress, s.RegisterAddress, s.StoreName
FROM Kinds k JOIN Stores s ON s.StoreID = k.StoreID WHERE s.StoreName LIKE ?1 AND k.TownID = ?2 AND k.IsShow = 1 ORDER BY k.KindID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: ProSearchKindBySignAddress rows
SELECT k.KindID, k.KindName, s.SignAddress, s.RegisterAddress, s.StoreName
FROM Kinds k JOIN Stores s ON s.StoreID = k.StoreID WHERE s.SignAddress LIKE ?1 AND k.TownID = ?2 AND k.IsShow = 1 ORDER BY k.KindID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: ProSearchKindByRegisterAddress rows
SELECT k.KindID, k.KindName, s.SignAddress, s.RegisterAddress, s.StoreName
FROM Kinds k JOIN Stores s ON s.StoreID = k.StoreID WHERE s.RegisterAddress LIKE ?1 AND k.TownID = ?2 AND k.IsShow = 1 ORDER BY k.KindID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: ProSearchKindByDistance rows
SELECT k.KindID, k.KindName, s.SignAddress, s.RegisterAddress, CAST(ROUND(DISTANCE(?3, ?4, s.Longitude, s.Latitude)) AS INT) AS Metres
FROM Kinds k JOIN Stores s ON s.StoreID = k.StoreID
WHERE k.TownID = ?1 AND k.IsShow = 1 AND DISTANCE(?3, ?4, s.Longitude, s.Latitude) <= ?2
ORDER BY Metres, k.KindID LIMIT ?6 OFFSET (?5 - 1) * ?6

-- Command: ProSearchStoreByDescription rows
SELECT PictureName, StoreID, StoreName, SignAddress, RegisterAddress, ShopHours, TownID
FROM Stores WHERE Description LIKE ?1 AND TownID = ?2 AND IsShow = 1 ORDER BY StoreID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: ProSearchStoreBySignAddress rows
SELECT PictureName, StoreID, StoreName, SignAddress, RegisterAddress, ShopHours, TownID
FROM Stores WHERE SignAddress LIKE ?1 AND TownID = ?2 AND IsShow = 1 ORDER BY StoreID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: ProSearchStoreByRegisterAddress rows
SELECT PictureName, StoreID, StoreName, SignAddress, RegisterAddress, ShopHours, TownID
FROM Stores WHERE RegisterAddress LIKE ?1 AND TownID = ?2 AND IsShow = 1 ORDER BY StoreID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: ProSearchStoreByDistance rows
SELECT PictureName, StoreID, StoreName, SignAddress, RegisterAddress, CAST(ROUND(DISTANCE(?3, ?4, Longitude, Latitude)) AS INT) AS Metres, TownID
FROM Stores WHERE TownID = ?1 AND IsShow = 1 AND DISTANCE(?3, ?4, Longitude, Latitude) <= ?2
ORDER BY Metres, StoreID LIMIT ?6 OFFSET (?5 - 1) * ?6

-- Scenes: PictureName, SceneID, SceneName, SignAddress, RegisterAddress, ShowCount (or the
-- distance), TownID, StoreID.
-- Command: ProSearchSceneBySceneName rows
SELECT c.PictureName, c.SceneID, c.SceneName, s.SignAddress, s.RegisterAddress, c.ShowCount, c.TownID, c.StoreID
FROM Scenes c JOIN Stores s ON s.StoreID = c.StoreID WHERE c.SceneName LIKE ?1 AND c.TownID = ?2 AND c.IsShow = 1 ORDER BY c.SceneID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: ProSearchSceneByStoreName rows
SELECT c.PictureName, c.SceneID, c.SceneName, s.SignAddress, s.RegisterAddress, c.ShowCount, c.TownID, c.StoreID
FROM Scenes c JOIN Stores s ON s.StoreID = c.StoreID WHERE s.StoreName LIKE ?1 AND c.TownID = ?2 AND c.IsShow = 1 ORDER BY c.SceneID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: ProSearchSceneBySignAddress rows
SELECT c.PictureName, c.SceneID, c.SceneName, s.SignAddress, s.RegisterAddress, c.ShowCount, c.TownID, c.StoreID
FROM Scenes c JOIN Stores s ON s.StoreID = c.StoreID WHERE s.SignAddress LIKE ?1 AND c.TownID = ?2 AND c.IsShow = 1 ORDER BY c.SceneID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: ProSearchSceneByRegisterAddress rows
SELECT c.PictureName, c.SceneID, c.SceneName, s.SignAddress, s.RegisterAddress, c.ShowCount, c.TownID, c.StoreID
FROM Scenes c JOIN Stores s ON s.StoreID = c.StoreID WHERE s.RegisterAddress LIKE ?1 AND c.TownID = ?2 AND c.IsShow = 1 ORDER BY c.SceneID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: ProSearchSceneByDistance rows
SELECT c.PictureName, c.SceneID, c.SceneName, s.SignAddress, s.RegisterAddress, CAST(ROUND(DISTANCE(?3, ?4, s.Longitude, s.Latitude)) AS INT) AS Metres,
       c.TownID, c.StoreID
FROM Scenes c JOIN Stores s ON s.StoreID = c.StoreID
WHERE c.TownID = ?1 AND c.IsShow = 1 AND DISTANCE(?3, ?4, s.Longitude, s.Latitude) <= ?2
ORDER BY Metres, c.SceneID LIMIT ?6 OFFSET (?5 - 1) * ?6

-- Command: GetGoodsDetailByWaresID rows
SELECT PictureName, WaresName, MarketUnit, MarketPrice, PromoteUnit, PromotePrice, Stock, Length, Width, Height, Weight,
       TownID, StoreID, ShowCount, Description
FROM Wares WHERE WaresID = ?

-- Command: GetStoreInfoByWaresID rows
SELECT s.StoreName, s.ShopHours, s.SignAddress, s.RegisterAddress, s.OwnerName
FROM Wares w JOIN Stores s ON s.StoreID = w.StoreID WHERE w.WaresID = ?

-- Command: GetOrderCountByWaresID rows
SELECT COUNT(*) FROM Orders WHERE WaresID = ?

-- Command: GetPostCountByWaresID rows
SELECT COUNT(*) FROM GoodsPosts WHERE WaresID = ?

-- Command: GetExpressCountByWaresID rows
SELECT COUNT(*) FROM GoodsExpresses WHERE WaresID = ?

-- Command: ChangeWaresShowCount update
UPDATE Wares SET ShowCount = ?1 WHERE WaresID = ?2

-- Sides: PictureName, SideID, SideName, PromoteUnit, PromotePrice, ShowCount, TownID, StoreID, WaresID.
-- Command: ProGetSidePictureByWaresID rows
SELECT d.PictureName, d.SideID, d.SideName, w.PromoteUnit, w.PromotePrice, d.ShowCount, d.TownID, d.StoreID, d.WaresID
FROM Sides d JOIN Wares w ON w.WaresID = d.WaresID WHERE d.WaresID = ?1 AND d.IsShow = 1 ORDER BY d.SideID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: GetSideDetailBySideID rows
SELECT d.PictureName, d.SideName, d.RegisterTime, w.WaresName, w.PromoteUnit, w.PromotePrice, s.OwnerName,
       d.TownID, d.StoreID, d.WaresID, d.ShowCount, d.Description
FROM Sides d JOIN Wares w ON w.WaresID = d.WaresID JOIN Stores s ON s.StoreID = w.StoreID WHERE d.SideID = ?

-- Command: ChangeSideShowCount update
UPDATE Sides SET ShowCount = ?1 WHERE SideID = ?2

-- Command: GetWaresIDBySideID rows
SELECT w.WaresID, w.WaresName FROM Sides d JOIN Wares w ON w.WaresID = d.WaresID WHERE d.SideID = ?

-- Comments, evaluations, appraisals and messages: ID, text, author, time.
-- Command: ProGetCommentByWaresID rows
SELECT CommentID, Comment, MemberName, RegisterTime FROM Comments WHERE WaresID = ?1 ORDER BY CommentID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- The store's owner, or the member who entered the store while none is verified.
-- Command: GetOwnerNameByWaresID rows
SELECT COALESCE(s.OwnerName, s.MemberName) FROM Wares w JOIN Stores s ON s.StoreID = w.StoreID WHERE w.WaresID = ?

-- Fields: Comment, WaresID, WaresName, MemberName, OwnerName, then what GetWaresAddressIDAndClassID
-- gave (TownID, ClassesID, StoreID, ...).
-- Command: AddComment201801 update
INSERT INTO Comments (Comment, WaresID, WaresName, MemberName, OwnerName, TownID, ClassesID, StoreID)
VALUES (URLDECODE(?1, 'UTF-8'), ?2, ?3, ?4, ?5, ?6, ?7, ?8)

-- Command: ProGetEvaluateByWaresID rows
SELECT EvaluateID, Evaluate, MemberName, RegisterTime FROM Evaluates WHERE WaresID = ?1 ORDER BY EvaluateID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: ProGetGoodsPostAppraiseByWaresID rows
SELECT GoodsPostID, AppraiseInfo, MemberName, AppraiseTime FROM GoodsPosts
WHERE WaresID = ?1 AND AppraiseInfo IS NOT NULL ORDER BY AppraiseTime DESC, GoodsPostID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: ProGetGoodsExpressAppraiseByWaresID rows
SELECT GoodsExpressID, AppraiseInfo, MemberName, AppraiseTime FROM GoodsExpresses
WHERE WaresID = ?1 AND AppraiseInfo IS NOT NULL ORDER BY AppraiseTime DESC, GoodsExpressID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Fields: WaresID, SalesCount, WaresName, SignAddress, RegisterAddress, OwnerName, MemberName,
-- then GetWaresAddressIDAndClassID's TownID, ClassesID, StoreID, the shown StoreID, PictureName,
-- PromoteUnit, PromotePrice, ShowCount.
-- Command: AddWaresCollect202001 update
INSERT INTO WaresCollects (WaresID, WaresName, PictureName, Unit, Price, StoreID, SignAddress, RegisterAddress,
                           OwnerName, MemberName, TownID, ClassesID)
VALUES (?1, ?3, ?12, ?13, ?14, ?10, ?4, ?5, NULLIF(?6, 'null'), ?7, ?8, ?9)

-- Command: GetShopcartByWaresID rows
SELECT PictureName, WaresName, PromoteUnit, PromotePrice, TownID, StoreID FROM Wares WHERE WaresID = ?

-- Command: GetGoodsvanByWaresID rows
SELECT PictureName, WaresName, PromoteUnit, PromotePrice, Weight, TownID, StoreID FROM Wares WHERE WaresID = ?

-- PictureName, StoreName, OwnerName, StoreID, TownID, then the wares' places and groups
-- (ProvinceID, CityID, CountyID, DepartmentID, CategoryID, ClassesID, SortID, TypeID, KindID, Stock).
-- Command: SelectWaresInfoByWaresID201801 rows
SELECT w.PictureName, s.StoreName, COALESCE(s.OwnerName, s.MemberName), w.StoreID, w.TownID,
       s.ProvinceID, s.CityID, s.CountyID, s.DepartmentID, s.CategoryID, w.ClassesID, w.SortID, w.TypeID, w.KindID, w.Stock
FROM Wares w JOIN Stores s ON s.StoreID = w.StoreID WHERE w.WaresID = ?

-- Fields: WaresID, PictureName, WaresName, Unit, Price, Quantity, Total, StoreID, TownID, MemberID,
-- MemberName, (ten more of SelectWaresInfoByWaresID201801), StoreName, OwnerName. One order of one line.
-- Command: AddOrder201801 update
INSERT INTO Orders (OrderNumber, WaresTotal, QuantityTotal, AmountTotal, WaresID, WaresPicture, WaresName, Unit, Price,
                    Quantity, Total, StoreID, TownID, MemberID, MemberName, OwnerName)
VALUES (FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyyMMddHHmmss') || '-' || ?10, 1, ?6, ?7, ?1, ?2, ?3, ?4, ?5,
        ?6, ?7, ?8, ?9, ?10, ?11, ?23)

-- Command: ProGetOrderByWaresID202001 rows
SELECT OrderID, WaresPicture, WaresName, Quantity, Total, RegisterTime, TownID, StoreID
FROM Orders WHERE WaresID = ?1 ORDER BY OrderID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: GetDescriptionByWaresID rows
SELECT Description FROM Wares WHERE WaresID = ?

-- Command: ChangeStoreShowCount update
UPDATE Stores SET ShowCount = ?1 WHERE StoreID = ?2

-- The store's places and groups: ProvinceID, CityID, CountyID, TownID, DepartmentID, CategoryID
-- (StoreDetail sends them back with a collection, StoreLeaveword the first five with a message).
-- Command: GetStoreAddressIDAndClassID rows
SELECT ProvinceID, CityID, CountyID, TownID, DepartmentID, CategoryID FROM Stores WHERE StoreID = ?

-- Fields: StoreID, CategoryID, StoreName, SignAddress, RegisterAddress, OwnerName, MemberName,
-- ProvinceID, CityID, CountyID, TownID, DepartmentID.
-- Command: AddStoreCollect202001 update
INSERT INTO StoreCollects (StoreID, StoreName, PictureName, SignAddress, RegisterAddress, OwnerName, MemberName,
                           ProvinceID, CityID, CountyID, TownID, DepartmentID, CategoryID)
SELECT ?1, ?3, PictureName, ?4, ?5, NULLIF(?6, 'null'), ?7, ProvinceID, CityID, CountyID, TownID, DepartmentID, CategoryID
FROM Stores WHERE StoreID = ?1

-- The screen sends the text fields URL-encoded. Fields: Leaveword, StoreID, StoreName, MemberName,
-- OwnerName, then the store's places and groups; they are taken from the store itself.
-- Command: AddLeaveword201801 update
INSERT INTO Leavewords (Leaveword, StoreID, StoreName, MemberName, OwnerName, TownID, DepartmentID, CategoryID)
SELECT URLDECODE(?1, 'UTF-8'), StoreID, URLDECODE(?3, 'UTF-8'), URLDECODE(?4, 'UTF-8'), NULLIF(URLDECODE(?5, 'UTF-8'), 'null'),
       TownID, DepartmentID, CategoryID
FROM Stores WHERE StoreID = URLDECODE(?2, 'UTF-8')

-- Command: ProGetLeavewordByStoreID rows
SELECT LeavewordID, Leaveword, MemberName, RegisterTime FROM Leavewords WHERE StoreID = ?1 ORDER BY LeavewordID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: ProGetGoodsCombineAppraiseByStoreID rows
SELECT GoodsCombineID, AppraiseInfo, MemberName, AppraiseTime FROM GoodsCombines
WHERE StoreID = ?1 AND AppraiseInfo IS NOT NULL ORDER BY AppraiseTime DESC, GoodsCombineID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: ProGetWaresInStore rows
SELECT w.WaresID, w.PictureName, w.WaresName, w.PromoteUnit, w.PromotePrice, s.SignAddress, s.RegisterAddress, w.TownID, w.StoreID
FROM Wares w JOIN Stores s ON s.StoreID = w.StoreID WHERE w.StoreID = ?1 AND w.IsShow = 1 ORDER BY w.WaresID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: ProGetScenePictureByStoreID rows
SELECT c.PictureName, c.SceneID, c.SceneName, s.SignAddress, s.RegisterAddress, c.ShowCount, c.TownID, c.StoreID
FROM Scenes c JOIN Stores s ON s.StoreID = c.StoreID WHERE c.StoreID = ?1 AND c.IsShow = 1 ORDER BY c.SceneID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: GetSceneDetailBySceneID rows
SELECT c.PictureName, c.SceneName, s.SignAddress, s.RegisterAddress, s.StoreName, s.OwnerName, c.RegisterTime, c.Description,
       c.TownID, c.StoreID, c.ShowCount
FROM Scenes c JOIN Stores s ON s.StoreID = c.StoreID WHERE c.SceneID = ?

-- Command: ChangeSceneShowCount update
UPDATE Scenes SET ShowCount = ?1 WHERE SceneID = ?2

-- Command: GetStoreIDBySceneID rows
SELECT s.StoreID, s.StoreName FROM Scenes c JOIN Stores s ON s.StoreID = c.StoreID WHERE c.SceneID = ?

-- Places and groups of the store for its verification: TownID, CityID, ProvinceID, CountyID,
-- TownID, DepartmentID, CategoryID, IsAgent (AddStoreVerify sends them back).
-- Command: GetStoreAddressIDAndClassID202001 rows
SELECT TownID, CityID, ProvinceID, CountyID, TownID, DepartmentID, CategoryID, IsAgent FROM Stores WHERE StoreID = ?

-- Fields: StoreID, DepartmentID, StoreName, StoreLicense, OwnerCertify (picture names), Creator,
-- MemberID, MemberName, then the rest of GetStoreAddressIDAndClassID202001. The fee shown is 0.
-- Command: AddStoreVerify202001 update
INSERT INTO Verifies (StoreID, StoreName, TownID, StoreLicense, OwnerCertify, Creator, MemberID, MemberName, VerifyFee)
SELECT StoreID, ?3, TownID, ?4, ?5, ?6, ?7, ?8, 0 FROM Stores WHERE StoreID = ?1

-- What is new in the town (NewCenter): RegisterTime, the member who entered it, its name, its ID.
-- Command: GetTop8NewStoreByTownID1404 rows
SELECT RegisterTime, MemberName, StoreName, StoreID FROM Stores WHERE TownID = ? AND IsShow = 1
ORDER BY RegisterTime DESC, StoreID DESC LIMIT 8

-- Command: GetTop8NewKindByTownID1404 rows
SELECT RegisterTime, MemberName, KindName, KindID FROM Kinds WHERE TownID = ? AND IsShow = 1
ORDER BY RegisterTime DESC, KindID DESC LIMIT 8

-- Command: GetTop8NewWaresByTownID1404 rows
SELECT RegisterTime, MemberName, WaresName, WaresID FROM Wares WHERE TownID = ? AND IsShow = 1
ORDER BY RegisterTime DESC, WaresID DESC LIMIT 8

-- Command: GetTop8NewMemberByTownID rows
SELECT MemberName, RegisterTime FROM Members WHERE TownID = ? ORDER BY RegisterTime DESC, MemberID DESC LIMIT 8

-- Command: GetTop5CommentByTownID rows
SELECT MemberName, RegisterTime FROM Comments WHERE TownID = ? ORDER BY RegisterTime DESC, CommentID DESC LIMIT 5

-- Command: GetTop5LeavewordByTownID rows
SELECT MemberName, RegisterTime FROM Leavewords WHERE TownID = ? ORDER BY RegisterTime DESC, LeavewordID DESC LIMIT 5

-- The town overview (TownInfo): the agent stores, then the most viewed of each kind of row.
-- Command: GetAdminStoreByTownID rows
SELECT PictureName, StoreID, StoreName, SignAddress, RegisterAddress, ShopHours, TownID
FROM Stores WHERE TownID = ? AND IsAgent = 1 AND IsShow = 1 ORDER BY StoreID

-- Command: GetTopStoreByTownID rows
SELECT PictureName, StoreID, StoreName, SignAddress, RegisterAddress, ShopHours, TownID
FROM Stores WHERE TownID = ? AND IsShow = 1 ORDER BY ShowCount DESC, StoreID DESC LIMIT 8

-- Command: GetTopSceneByTownID rows
SELECT c.PictureName, c.SceneID, c.SceneName, s.SignAddress, s.RegisterAddress, c.ShowCount, c.TownID, c.StoreID
FROM Scenes c JOIN Stores s ON s.StoreID = c.StoreID WHERE c.TownID = ? AND c.IsShow = 1
ORDER BY c.ShowCount DESC, c.SceneID DESC LIMIT 8

-- Command: GetTopKindByTownID rows
SELECT k.KindID, k.KindName, s.SignAddress, s.RegisterAddress, s.StoreName
FROM Kinds k JOIN Stores s ON s.StoreID = k.StoreID WHERE k.TownID = ? AND k.IsShow = 1
ORDER BY k.ShowCount DESC, k.KindID DESC LIMIT 8

-- Command: GetTopWaresByTownID rows
SELECT w.WaresID, w.PictureName, w.WaresName, w.PromoteUnit, w.PromotePrice, s.SignAddress, s.RegisterAddress, w.TownID, w.StoreID
FROM Wares w JOIN Stores s ON s.StoreID = w.StoreID WHERE w.TownID = ? AND w.IsShow = 1
ORDER BY w.ShowCount DESC, w.WaresID DESC LIMIT 8

-- PictureName, SideID, SideName, PromoteUnit, PromotePrice, SignAddress, RegisterAddress, ShowCount,
-- TownID, StoreID, WaresID.
-- Command: GetTopSideByTownID rows
SELECT d.PictureName, d.SideID, d.SideName, w.PromoteUnit, w.PromotePrice, s.SignAddress, s.RegisterAddress, d.ShowCount,
       d.TownID, d.StoreID, d.WaresID
FROM Sides d JOIN Wares w ON w.WaresID = d.WaresID JOIN Stores s ON s.StoreID = d.StoreID WHERE d.TownID = ? AND d.IsShow = 1
ORDER BY d.ShowCount DESC, d.SideID DESC LIMIT 8

-- Command: ProSelectProvince rows
SELECT ProvinceID, ProvinceName FROM Provinces ORDER BY ProvinceID LIMIT ?2 OFFSET (?1 - 1) * ?2

-- Command: GetKindCountByTypeAndTown rows
SELECT COUNT(*) FROM Kinds WHERE TypeID = ? AND TownID = ? AND IsShow = 1
