-- Commands of the promoter: the promoter's profile, notices, messages and suggestions
-- (PromoterInfo), and the stores the promoter registers, fills, changes, checks and verifies for
-- owners (PromoterOwner). Format: stubs/server/README.md.
-- Flags of Verifies and StoreChecks are '是'/'否' (IsPass '1'/'0'); Wares without Length are
-- services, with it goods. PromoterName on Stores, Scenes, Kinds, Wares and Sides is the promoter
-- who entered the row.

-- Profile
-- Command: GetPromoterDetailByPromoterID rows
SELECT PromoterName, ProvinceName, CityName, TownName, RealName, Email, Mobile, Address, Postcode
FROM Promoters WHERE PromoterID = ?

-- Command: SelectQuestionByPromoterName rows
SELECT Question FROM Promoters WHERE PromoterName = ?

-- Command: PromoterVerifyAnswer exists
SELECT 1 FROM Promoters WHERE PromoterName = ? AND Question = ? AND Answer = ?

-- Command: GetPromoterInfoByPromoterName rows
SELECT RealName, Email, Mobile, Address, Postcode FROM Promoters WHERE PromoterName = ?

-- Fields: real name, email, mobile, address, postcode, the time of the change, promoter.
-- Command: ChangeInfoByPromoterName update
UPDATE Promoters SET RealName = ?1, Email = ?2, Mobile = ?3, Address = ?4, Postcode = ?5
WHERE PromoterName = ?7

-- Command: PromoterChangeQuestion update
UPDATE Promoters SET Question = ?1, Answer = ?2 WHERE PromoterName = ?3

-- Command: GetAliPayAccountByPromoterName rows
SELECT AliPayAccount, AliPayName FROM Promoters WHERE PromoterName = ?

-- Command: PromoterChangeAlipayAccount update
UPDATE Promoters SET AliPayAccount = ?1, AliPayName = ?2 WHERE PromoterName = ?3

-- Command: GetWxPayAccountByPromoterName rows
SELECT WxPayAccount, WxPayName FROM Promoters WHERE PromoterName = ?

-- Command: PromoterChangeWxpayAccount update
UPDATE Promoters SET WxPayAccount = ?1, WxPayName = ?2 WHERE PromoterName = ?3

-- Notices, messages, suggestions
-- Command: ProPromoterGetNoticeIsPromoter rows
SELECT NoticeID, Notice, Author, RegisterTime FROM Notices WHERE NoticeType = 'Promoter'
ORDER BY NoticeID DESC LIMIT ?2 OFFSET (?1 - 1) * ?2

-- Command: ProPromoterGetMessageByPromoterName rows
SELECT MessageID, Message, Author, RegisterTime FROM Messages WHERE UserType = 'Promoter' AND UserName = ?1
ORDER BY MessageID DESC LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: ProPromoterGetFeedbackByPromoterName rows
SELECT FeedbackID, Feedback, UserName, RegisterTime FROM Feedbacks WHERE UserType = 'Promoter' AND UserName = ?1
ORDER BY FeedbackID DESC LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Fields: suggestion, promoter name, promoter ID.
-- Command: PromoterAddFeedback update
INSERT INTO Feedbacks (Feedback, UserType, UserName, UserID, TownID)
SELECT ?1, 'Promoter', PromoterName, PromoterID, TownID FROM Promoters WHERE PromoterName = ?2

-- Registering a store
-- Command: SelectAllDepartment rows
SELECT DepartmentID, DepartmentName FROM Departments ORDER BY DepartmentID

-- Command: SelectCategoryByDepartmentID rows
SELECT CategoryID, CategoryName FROM Categories WHERE DepartmentID = ? ORDER BY CategoryID

-- Fields: picture, name, shop hours, phone, owner mobile, sign and register address, longitude,
-- latitude, province, city, town, department, category, promoter ID and name.
-- Command: PromoterAddStoreInfo update
INSERT INTO Stores (PictureName, StoreName, ShopHours, Phone, Mobile, SignAddress, RegisterAddress,
    Longitude, Latitude, ProvinceID, CityID, TownID, DepartmentID, CategoryID, PromoterName)
VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11, ?12, ?13, ?14, ?16)

-- The same without the phone numbers.
-- Command: PromoterAddStoreInfo2 update
INSERT INTO Stores (PictureName, StoreName, ShopHours, SignAddress, RegisterAddress,
    Longitude, Latitude, ProvinceID, CityID, TownID, DepartmentID, CategoryID, PromoterName)
VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11, ?12, ?14)

-- Finding a town's stores by name (fields: pattern, town, page, size); the columns feed
-- Global/StoreListAdapter3: picture, ID, name, sign and register address, shop hours, town.
-- Command: ProSearchStoreByStoreName rows
SELECT PictureName, StoreID, StoreName, SignAddress, RegisterAddress, ShopHours, TownID FROM Stores
WHERE StoreName LIKE ?1 AND TownID = ?2 AND IsShow = 1
ORDER BY StoreID LIMIT ?4 OFFSET (?3 - 1) * ?4

-- The same with hidden stores, for changing them.
-- Command: ProSearchAllStoreByStoreName rows
SELECT PictureName, StoreID, StoreName, SignAddress, RegisterAddress, ShopHours, TownID FROM Stores
WHERE StoreName LIKE ?1 AND TownID = ?2
ORDER BY StoreID LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: GetStoreDetailByStoreID201801 rows
SELECT PictureName, StoreName, Phone, Mobile, SignAddress, RegisterAddress, Longitude, Latitude, ShopHours,
    RegisterTime, MemberName, OwnerName, TownID, ShowCount, Description
FROM Stores WHERE StoreID = ?

-- Command: GetOwnerNameByStoreID rows
SELECT OwnerName FROM Stores WHERE StoreID = ?

-- Command: GetTownIDByStoreID rows
SELECT TownID FROM Stores WHERE StoreID = ?

-- Scenes
-- Command: GetSceneCountByStoreID rows
SELECT COUNT(*) FROM Scenes WHERE StoreID = ?

-- The store's values that PromoterAddScene hands on with the scene.
-- Command: SelectStoreDetailByStoreID201801 rows
SELECT StoreName, TownID, OwnerName, ShopHours, Description, Mobile, Phone, Longitude, Latitude
FROM Stores WHERE StoreID = ?

-- Fields: picture, scene name, description (both URL-encoded), store ID, store name, the nine
-- values above, member ID and name (the owner logged in on the device), promoter ID and name.
-- Command: PromoterAddSceneInfo update
INSERT INTO Scenes (PictureName, SceneName, Description, StoreID, TownID, MemberID, MemberName, OwnerName, PromoterName)
SELECT ?1, URLDECODE(?2, 'UTF-8'), URLDECODE(?3, 'UTF-8'), StoreID, TownID, NULLIF(?15, ''), ?16, OwnerName, ?18 FROM Stores WHERE StoreID = ?4

-- Kinds
-- Command: SelectAllClasses rows
SELECT ClassesID, ClassesName FROM Classes ORDER BY ClassesID

-- Command: SelectSortByClassesID rows
SELECT SortID, SortName FROM Sorts WHERE ClassesID = ? ORDER BY SortID

-- Command: SelectTypeBySortID rows
SELECT TypeID, TypeName FROM Types WHERE SortID = ? ORDER BY TypeID

-- Command: GetKindCountByStoreID rows
SELECT COUNT(*) FROM Kinds WHERE StoreID = ?

-- The kinds a store shows (fields: store, page, size).
-- Command: ProGetKindByStoreID rows
SELECT KindID, KindName FROM Kinds WHERE StoreID = ?1 AND IsShow = 1
ORDER BY KindID LIMIT ?3 OFFSET (?2 - 1) * ?3

-- The store's values that PromoterAddKind hands on with the kind.
-- Command: SelectStoreDetailByStoreID202001 rows
SELECT ShowCount, RegisterTime, Description, OwnerName, Phone, Mobile, MemberName, TownID, SignAddress, PictureName
FROM Stores WHERE StoreID = ?

-- Fields: kind name, store ID and name, the ten values above, classes, sort, type, member ID
-- and name, promoter ID and name.
-- Command: PromoterAddKind update
INSERT INTO Kinds (KindName, StoreID, TownID, ClassesID, SortID, TypeID, MemberID, MemberName, PromoterName)
SELECT ?1, StoreID, TownID, ?14, ?15, ?16, NULLIF(?17, ''), ?18, ?20 FROM Stores WHERE StoreID = ?2

-- Wares
-- All of a store's kinds, hidden ones too (fields: store, page, size).
-- Command: ProGetAllKindByStoreID rows
SELECT KindID, KindName FROM Kinds WHERE StoreID = ?1
ORDER BY KindID LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: GetWaresCountByStoreID rows
SELECT COUNT(*) FROM Wares WHERE StoreID = ?

-- The kind's values that the wares screens hand on with the wares item; they hand the first on
-- as the store's name.
-- Command: SelectKindDetailByKindID202001 rows
SELECT s.StoreName, k.KindName, k.StoreID, k.TownID, k.ClassesID, k.SortID, k.TypeID, k.MemberID, k.MemberName,
    k.IsShow, k.ShowCount, k.RegisterTime, k.KindID, s.OwnerName
FROM Kinds k JOIN Stores s ON s.StoreID = k.StoreID WHERE k.KindID = ?

-- A service (no size or weight). Fields: picture, name, market unit and price, promote unit and
-- price, stock, kind, store, the fourteen values above, member ID and name, promoter ID and name.
-- Command: PromoterAddWaresInfo update
INSERT INTO Wares (PictureName, WaresName, MarketUnit, MarketPrice, PromoteUnit, PromotePrice, Stock,
    KindID, StoreID, TownID, ClassesID, SortID, TypeID, MemberID, MemberName, OwnerName, PromoterName)
SELECT ?1, ?2, ?3, ?4, ?5, ?6, ?7, k.KindID, k.StoreID, k.TownID, k.ClassesID, k.SortID, k.TypeID,
    NULLIF(?24, ''), ?25, s.OwnerName, ?27
FROM Kinds k JOIN Stores s ON s.StoreID = k.StoreID WHERE k.KindID = ?8

-- Goods: the same with length, width, height and weight after the stock.
-- Command: PromoterAddGoodsInfo2 update
INSERT INTO Wares (PictureName, WaresName, MarketUnit, MarketPrice, PromoteUnit, PromotePrice, Stock,
    Length, Width, Height, Weight,
    KindID, StoreID, TownID, ClassesID, SortID, TypeID, MemberID, MemberName, OwnerName, PromoterName)
SELECT ?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11, k.KindID, k.StoreID, k.TownID, k.ClassesID, k.SortID, k.TypeID,
    NULLIF(?28, ''), ?29, s.OwnerName, ?31
FROM Kinds k JOIN Stores s ON s.StoreID = k.StoreID WHERE k.KindID = ?12

-- Sides
-- A kind's wares with picture (fields: kind, page, size): picture, ID, name, unit, price, town, store.
-- Command: ProGetMyWaresPictureByKindID rows
SELECT PictureName, WaresID, WaresName, PromoteUnit, PromotePrice, TownID, StoreID FROM Wares
WHERE KindID = ?1 ORDER BY WaresID LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: GetTownIDAndStoreIDByWaresID rows
SELECT TownID, StoreID FROM Wares WHERE WaresID = ?

-- Command: GetSideCountByWaresID rows
SELECT COUNT(*) FROM Sides WHERE WaresID = ?

-- The wares item's values that PromoterAddSide hands on with the side; the last is its kind.
-- OwnerCenter's AddSideInfo hands the second on as the wares item's name.
-- Command: SelectWaresDetailByWaresID201801 rows
SELECT WaresID, WaresName, PictureName, MarketUnit, MarketPrice, PromoteUnit, PromotePrice, Stock,
    Length, Width, Height, Weight, Description, StoreID, TownID, ClassesID, SortID, TypeID,
    MemberName, OwnerName, KindID
FROM Wares WHERE WaresID = ?

-- Fields: picture, side name, description, the 21 values above (the first is the wares ID),
-- member ID and name, promoter ID and name.
-- Command: PromoterAddSideInfo update
INSERT INTO Sides (PictureName, SideName, Description, WaresID, StoreID, TownID, MemberID, MemberName, OwnerName, PromoterName)
SELECT ?1, ?2, ?3, WaresID, StoreID, TownID, NULLIF(?25, ''), ?26, OwnerName, ?28 FROM Wares WHERE WaresID = ?4

-- Changing a store
-- Command: GetStoreInfoByStoreID201801 rows
SELECT StoreName, Phone, Mobile, SignAddress, RegisterAddress, ShopHours, Description FROM Stores WHERE StoreID = ?

-- The fields come Uri-encoded.
-- Command: ProChangeStoreInfo update
UPDATE Stores SET StoreName = URLDECODE(?1, 'UTF-8'), Phone = URLDECODE(?2, 'UTF-8'), Mobile = URLDECODE(?3, 'UTF-8'),
    SignAddress = URLDECODE(?4, 'UTF-8'), RegisterAddress = URLDECODE(?5, 'UTF-8'), ShopHours = URLDECODE(?6, 'UTF-8'),
    Description = URLDECODE(?7, 'UTF-8')
WHERE StoreID = URLDECODE(?8, 'UTF-8')

-- Command: ProChangeStoreCategory update
UPDATE Stores SET DepartmentID = ?1, CategoryID = ?2 WHERE StoreID = ?3

-- Command: GetStorePictureNameByStoreID rows
SELECT PictureName, TownID FROM Stores WHERE StoreID = ?

-- Command: ChangeStorePicture update
UPDATE Stores SET PictureName = ?1 WHERE StoreID = ?2

-- Command: HideStoreByStoreID update
UPDATE Stores SET IsShow = 0 WHERE StoreID = ?

-- Command: ShowStoreByStoreID update
UPDATE Stores SET IsShow = 1 WHERE StoreID = ?

-- Checking stores
-- The town's store checks by store name (fields: pattern, town, page, size): store ID, picture,
-- name, sign and register address, time asked, checked, town.
-- Command: ProPromoterSearchCheckByStoreName rows
SELECT s.StoreID, s.PictureName, s.StoreName, s.SignAddress, s.RegisterAddress, c.RegisterTime, c.IsCheck, s.TownID
FROM StoreChecks c JOIN Stores s ON s.StoreID = c.StoreID
WHERE s.StoreName LIKE ?1 AND c.TownID = ?2
ORDER BY c.CheckID DESC LIMIT ?4 OFFSET (?3 - 1) * ?4

-- The store's latest check.
-- Command: GetCheckInfoByStoreID rows
SELECT CheckFee, IsPay, PayOrderID, PayTime, IsCheck, IsPass, PromoterName, CheckTime FROM StoreChecks
WHERE StoreID = ? ORDER BY CheckID DESC LIMIT 1

-- Fields: promoter ID and name, store.
-- Command: PromoterCheckAgreeByStoreID update
UPDATE StoreChecks SET IsCheck = '是', IsPass = '1', PromoterName = ?2, CheckTime = CURRENT_TIMESTAMP
WHERE StoreID = ?3 AND IsCheck = '否'

-- Command: PromoterCheckRefuseByStoreID update
UPDATE StoreChecks SET IsCheck = '是', IsPass = '0', PromoterName = ?2, CheckTime = CURRENT_TIMESTAMP
WHERE StoreID = ?3 AND IsCheck = '否'

-- A message to the store's creator. Fields: message, member (twice), promoter (twice).
-- Command: PromoterAddCheckMessage update
INSERT INTO Messages (Message, UserType, UserName, Author) VALUES (?1, 'Member', ?2, ?4)

-- Verifying owners
-- The town's verifications no promoter has decided yet (fields: town, page, size): verification
-- ID, store picture, name, sign and register address, time asked, verified, town.
-- Command: ProPromoterGetUnVerifyByTownID rows
SELECT v.VerifyID, s.PictureName, s.StoreName, s.SignAddress, s.RegisterAddress, v.RegisterTime, v.IsVerify, v.TownID
FROM Verifies v JOIN Stores s ON s.StoreID = v.StoreID
WHERE v.TownID = ?1 AND v.IsVerify = '否' AND v.VerifyTime IS NULL
ORDER BY v.VerifyID LIMIT ?3 OFFSET (?2 - 1) * ?3

-- The town's verifications by store name (fields: pattern, town, page, size).
-- Command: ProPromoterSearchVerifyByStoreName rows
SELECT v.VerifyID, s.PictureName, s.StoreName, s.SignAddress, s.RegisterAddress, v.RegisterTime, v.IsVerify, v.TownID
FROM Verifies v JOIN Stores s ON s.StoreID = v.StoreID
WHERE s.StoreName LIKE ?1 AND v.TownID = ?2
ORDER BY v.VerifyID DESC LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: PromoterGetVerifyInfo rows
SELECT StoreID, StoreName, MemberID, MemberName FROM Verifies WHERE VerifyID = ?

-- Command: PromoterGetVerifyPictureName rows
SELECT StoreLicense, OwnerCertify, TownID FROM Verifies WHERE VerifyID = ?

-- Command: PromoterGetVerifyInfoByVerifyID rows
SELECT VerifyFee, IsPay, PayOrderID, PayTime, IsVerify, IsAdmin, PromoterName, VerifyTime FROM Verifies WHERE VerifyID = ?

-- Fields: promoter ID and name, verification.
-- Command: PromoterAgreeStoreVerify update
UPDATE Verifies SET IsVerify = '是', PromoterName = ?2, VerifyTime = CURRENT_TIMESTAMP
WHERE VerifyID = ?3 AND IsVerify = '否'

-- Refused: decided by the promoter, not verified.
-- Command: PromoterRefustStoreVerify update
UPDATE Verifies SET PromoterName = ?2, VerifyTime = CURRENT_TIMESTAMP WHERE VerifyID = ?3 AND IsVerify = '否'

-- Fields: member ID and name, licence and certificate pictures, store.
-- Command: PromoterChangeStoreOwnerName update
UPDATE Stores SET OwnerID = ?1, OwnerName = ?2 WHERE StoreID = ?5

-- Command: PromoterChangeLeavewordOwnerName update
UPDATE Leavewords SET OwnerName = ?1 WHERE StoreID = ?2

-- Command: PromoterChangeMemberIsOwner update
UPDATE Members SET IsOwner = 1 WHERE MemberID = ?

-- Command: PromoterAddVerifyMessage update
INSERT INTO Messages (Message, UserType, UserName, Author) VALUES (?1, 'Member', ?2, ?4)

-- The promoter's own records (fields: promoter, town[, page, size])
-- Command: ProPromoterGetCheckByPromoterName rows
SELECT s.StoreID, s.PictureName, s.StoreName, s.SignAddress, s.RegisterAddress, c.CheckTime, c.IsCheck, s.TownID
FROM StoreChecks c JOIN Stores s ON s.StoreID = c.StoreID
WHERE c.PromoterName = ?1 AND c.TownID = ?2
ORDER BY c.CheckID DESC LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: ProPromoterGetVerifyByPromoterName rows
SELECT v.VerifyID, s.PictureName, s.StoreName, s.SignAddress, s.RegisterAddress, v.VerifyTime, v.IsVerify, v.TownID
FROM Verifies v JOIN Stores s ON s.StoreID = v.StoreID
WHERE v.PromoterName = ?1 AND v.TownID = ?2
ORDER BY v.VerifyID DESC LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: PromoterGetMyCheckTotal rows
SELECT COUNT(*) FROM StoreChecks WHERE PromoterName = ?1 AND TownID = ?2 AND IsCheck = '是'

-- Command: PromoterGetStoreInputTotal rows
SELECT COUNT(*) FROM Stores WHERE PromoterName = ?1 AND TownID = ?2

-- Command: PromoterGetSceneInputTotal rows
SELECT COUNT(*) FROM Scenes WHERE PromoterName = ?1 AND TownID = ?2

-- Command: PromoterGetKindInputTotal rows
SELECT COUNT(*) FROM Kinds WHERE PromoterName = ?1 AND TownID = ?2

-- Command: PromoterGetGoodsWaresInputTotal rows
SELECT COUNT(*) FROM Wares WHERE PromoterName = ?1 AND TownID = ?2 AND Length IS NOT NULL

-- Command: PromoterGetServiceWaresInputTotal rows
SELECT COUNT(*) FROM Wares WHERE PromoterName = ?1 AND TownID = ?2 AND Length IS NULL

-- Command: PromoterGetSideInputTotal rows
SELECT COUNT(*) FROM Sides WHERE PromoterName = ?1 AND TownID = ?2
