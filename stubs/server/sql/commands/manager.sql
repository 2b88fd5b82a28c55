-- Commands of the manager's centre (ManagerInfo, ManagerAgent, ManagerPromoter, ManagerMember,
-- ManagerCourier, ManagerDeliverer). Format: stubs/server/README.md. Notices to managers have
-- NoticeType 'Admin', a town's notices 'Town'; a manager's feedback has UserType 'Manager'.

-- Profile
-- Command: SelectQuestionByManagerName rows
SELECT Question FROM Managers WHERE ManagerName = ?

-- Command: ManagerVerifyAnswer exists
SELECT 1 FROM Managers WHERE ManagerName = ? AND Question = ? AND Answer = ?

-- Command: ManagerGetManagerInfoByManagerName rows
SELECT RealName, Email, Mobile, Address, Postcode FROM Managers WHERE ManagerName = ?

-- Command: ManagerChangeInfoByManagerName update
UPDATE Managers SET RealName = ?1, Email = ?2, Mobile = ?3, Address = ?4, Postcode = ?5 WHERE ManagerName = ?7

-- Command: ManagerChangeQuestion update
UPDATE Managers SET Question = ?1, Answer = ?2 WHERE ManagerName = ?3

-- Command: GetAliPayAccountByManagerName rows
SELECT AliPayAccount, AliPayName FROM Managers WHERE ManagerName = ?

-- Command: ManagerChangeAlipayAccount update
UPDATE Managers SET AliPayAccount = ?1, AliPayName = ?2 WHERE ManagerName = ?3

-- Command: GetWxPayAccountByManagerName rows
SELECT WxPayAccount, WxPayName FROM Managers WHERE ManagerName = ?

-- Command: ManagerChangeWxpayAccount update
UPDATE Managers SET WxPayAccount = ?1, WxPayName = ?2 WHERE ManagerName = ?3

-- Command: ManagerGetAddressIDByManagerID rows
SELECT ProvinceID, ProvinceName, CityID, CityName, TownID, TownName FROM Managers WHERE ManagerID = ?

-- Notices, messages, suggestions: ID, text, author, time.
-- Command: ProManagerGetNoticeIsManager rows
SELECT NoticeID, Notice, Author, RegisterTime FROM Notices WHERE NoticeType = 'Admin' ORDER BY NoticeID DESC
LIMIT ?2 OFFSET (?1 - 1) * ?2

-- Command: ProManagerGetMessageByManagerName rows
SELECT MessageID, Message, Author, RegisterTime FROM Messages WHERE UserType = 'Manager' AND UserName = ?1
ORDER BY MessageID DESC LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: ProManagerGetFeedbackByManagerName rows
SELECT FeedbackID, Feedback, UserName, RegisterTime FROM Feedbacks WHERE UserType = 'Manager' AND UserName = ?1
ORDER BY FeedbackID DESC LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: ManagerAddFeedback update
INSERT INTO Feedbacks (Feedback, UserType, UserName, UserID, TownID)
SELECT ?1, 'Manager', ?2, ?3, TownID FROM Managers WHERE ManagerName = ?2

-- Command: ProGetNoticeByTownID rows
SELECT NoticeID, Notice, Author, RegisterTime FROM Notices WHERE NoticeType = 'Town' AND TownID = ?1
ORDER BY NoticeID DESC LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: ManagerAddNotice update
INSERT INTO Notices (Notice, NoticeType, TownID, Author) VALUES (?1, 'Town', ?2, ?4)

-- Agent stores and village points
-- Command: ManagerAgreeAgentByStoreID update
UPDATE Stores SET IsAgent = 1 WHERE StoreID = ?

-- Command: ManagerRefuseAgentByStoreID update
UPDATE Stores SET IsAgent = 0 WHERE StoreID = ?

-- Command: ProGetCountryByCountyID rows
SELECT CountryID, CountryName, Distance FROM Countries WHERE CountyID = ?1 AND IsShow = 1
ORDER BY CountryID LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: ProGetAllCountryByCountyID rows
SELECT CountryID, CountryName, Distance FROM Countries WHERE CountyID = ?1
ORDER BY CountryID LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: ManagerAddCountry update
INSERT INTO Countries (CountryName, Distance, CountyID) VALUES (?1, ?2, ?3)

-- The fields come URL-encoded.
-- Command: ManagerChangeCountryByCountryID update
UPDATE Countries SET CountryName = URLDECODE(?1, 'UTF-8'), Distance = URLDECODE(?2, 'UTF-8')
WHERE CountryID = URLDECODE(?3, 'UTF-8')

-- Command: ManagerHideCountryByCountryID update
UPDATE Countries SET IsShow = 0 WHERE CountryID = URLDECODE(?, 'UTF-8')

-- Command: ManagerShowCountryByCountryID update
UPDATE Countries SET IsShow = 1 WHERE CountryID = URLDECODE(?, 'UTF-8')

-- Command: ManagerDeleteCountry update
DELETE FROM Countries WHERE CountryID = ?

-- Promoters of the manager's town
-- Command: ManagerAddPromoter update
INSERT INTO Promoters (PromoterName, Password, Question, Answer, ProvinceID, ProvinceName, CityID, CityName,
    TownID, TownName)
VALUES (URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'), ?, ?, ?, ?, ?, ?)

-- Command: ManagerGetAllPromoter rows
SELECT PromoterID, PromoterName FROM Promoters WHERE TownID = ? ORDER BY PromoterID

-- Command: ManagerSearchPromoterByPromoterName rows
SELECT PromoterID, PromoterName FROM Promoters WHERE PromoterName LIKE ?1
AND TownID = COALESCE(CAST(?2 AS INT), TownID) ORDER BY PromoterID

-- Command: ManagerDisablePromoter update
UPDATE Promoters SET Access = 0 WHERE PromoterID = ?1 AND TownID = ?2

-- Command: ManagerUnablePromoter update
UPDATE Promoters SET Access = 1 WHERE PromoterID = ?1 AND TownID = ?2

-- Command: ManagerDeletePromoter update
DELETE FROM Promoters WHERE PromoterID = ?1 AND TownID = ?2

-- Store verifications: ID, store, creator, member, fee, paid, verified, buyback, promoter.
-- Command: ManagerGetVerifyByPromoterName rows
SELECT VerifyID, StoreID, StoreName, Creator, MemberName, VerifyFee, IsPay, IsVerify, IsBuyback, PromoterName
FROM Verifies WHERE PromoterName = ? ORDER BY VerifyID

-- Command: ProManagerGetVerifyByTownID rows
SELECT VerifyID, StoreID, StoreName, Creator, MemberName, VerifyFee, IsPay, IsVerify, IsBuyback, PromoterName
FROM Verifies WHERE TownID = ?1 ORDER BY VerifyID LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: ManagerGetVerifyPictureName rows
SELECT StoreLicense, OwnerCertify, TownID FROM Verifies WHERE VerifyID = ?

-- Command: ManagerGetStoreDetailByStoreID rows
SELECT StoreName, SignAddress, RegisterAddress, MemberName, OwnerName FROM Stores WHERE StoreID = ?

-- Command: PromoterGetMyVerifyResult rows
SELECT COUNT(*) FROM Verifies WHERE PromoterName = ? AND IsVerify = '是'

-- Command: ManagerGetLocalVerifyResult rows
SELECT COUNT(*) FROM Verifies WHERE TownID = ? AND IsVerify = '是'

-- Pending verifications of the town: those nobody has decided yet.
-- Command: ProManagerGetUnVerify rows
SELECT VerifyID, StoreID, StoreName, Creator, MemberName, MemberID FROM Verifies
WHERE TownID = ?1 AND IsVerify = '否' AND IsAdmin = '否' ORDER BY VerifyID LIMIT ?3 OFFSET (?2 - 1) * ?3

-- "0", or "1" and the name of who opened it.
-- Command: ManagerGetVerifyProcessing rows
SELECT IsProcess, ProcessName FROM Verifies WHERE VerifyID = ?

-- Command: ManagerSetVerifyProcessing update
UPDATE Verifies SET IsProcess = 1, ProcessName = ?1 WHERE VerifyID = ?2

-- Command: ManagerAgreeStoreVerify update
UPDATE Verifies SET IsVerify = '是', IsAdmin = '是', VerifyTime = CURRENT_TIMESTAMP WHERE VerifyID = ?3

-- Command: ManagerRefustStoreVerify update
UPDATE Verifies SET IsAdmin = '是', VerifyTime = CURRENT_TIMESTAMP WHERE VerifyID = ?3

-- Command: ManagerChangeStoreOwnerName update
UPDATE Stores SET OwnerID = ?1, OwnerName = ?2 WHERE StoreID = ?5

-- Command: ManagerChangeLeavewordOwnerName update
UPDATE Leavewords SET OwnerName = ?1 WHERE StoreID = ?2

-- Command: ManagerAddVerifyNotice update
INSERT INTO Messages (Message, UserType, UserName, Author, RegisterTime) VALUES (?, 'Member', ?, ?, ?)

-- Members, stores and what they wrote, within the manager's town
-- Command: ManagerSearchMemberByMemberName rows
SELECT MemberID, MemberName FROM Members WHERE MemberName LIKE ?1 AND TownID = ?2 ORDER BY MemberID

-- Command: ManagerDisableMember update
UPDATE Members SET Access = 0 WHERE MemberID = ?1 AND TownID = ?2

-- Command: ManagerUnableMember update
UPDATE Members SET Access = 1 WHERE MemberID = ?1 AND TownID = ?2

-- Command: ManagerDeleteMember update
DELETE FROM Members WHERE MemberID = ?1 AND TownID = ?2

-- Command: ManagerSearchStoreByStoreName2 rows
SELECT StoreID, StoreName FROM Stores WHERE StoreName LIKE ?1 AND TownID = ?2 ORDER BY StoreID

-- Command: ManagerDisableStore update
UPDATE Stores SET IsShow = 0 WHERE StoreID = ?1 AND TownID = ?2

-- Command: ManagerUnableStore update
UPDATE Stores SET IsShow = 1 WHERE StoreID = ?1 AND TownID = ?2

-- Command: ManagerSearchWaresByWaresID rows
SELECT WaresID, WaresName FROM Wares WHERE WaresID = ?1 AND TownID = ?2

-- Command: ManagerSearchKindByKindID rows
SELECT KindID, KindName FROM Kinds WHERE KindID = ?1 AND TownID = ?2

-- Command: ManagerSearchLeavewordByLeavewordID rows
SELECT LeavewordID, Leaveword FROM Leavewords WHERE LeavewordID = ?1 AND TownID = ?2

-- Command: ManagerDeleteLeaveword update
DELETE FROM Leavewords WHERE LeavewordID = ?1 AND TownID = ?2

-- Command: ManagerSearchReplyByReplyID rows
SELECT r.ReplyID, r.Reply FROM Replies r JOIN Leavewords l ON l.LeavewordID = r.LeavewordID
WHERE r.ReplyID = ?1 AND l.TownID = ?2

-- Command: ManagerDeleteReply update
DELETE FROM Replies WHERE ReplyID = ?1 AND LeavewordID IN (SELECT LeavewordID FROM Leavewords WHERE TownID = ?2)

-- Command: ManagerSearchCommentByCommentID rows
SELECT CommentID, Comment FROM Comments WHERE CommentID = ?1 AND TownID = ?2

-- Command: ManagerDeleteComment update
DELETE FROM Comments WHERE CommentID = ?1 AND TownID = ?2

-- Command: ManagerSearchExplainByExplainID rows
SELECT x.ExplainID, x.Explain FROM Explains x JOIN Evaluates e ON e.EvaluateID = x.EvaluateID
WHERE x.ExplainID = ?1 AND e.TownID = ?2

-- Command: ManagerDeleteExplain update
DELETE FROM Explains WHERE ExplainID = ?1 AND EvaluateID IN (SELECT EvaluateID FROM Evaluates WHERE TownID = ?2)

-- Couriers (ToolType from the form) and deliverers of the manager's town
-- Command: CourierExist exists
SELECT 1 FROM Couriers WHERE CourierName = URLDECODE(?, 'UTF-8')

-- Command: ManagerAddCourierTwo update
INSERT INTO Couriers (CourierName, Password, Question, Answer, ProvinceID, ProvinceName, CityID, CityName,
    TownID, TownName, ToolType)
VALUES (URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'),
    ?, ?, ?, ?, ?, ?, ?)

-- Command: ManagerAddCourierThree update
INSERT INTO Couriers (CourierName, Password, Question, Answer, ProvinceID, ProvinceName, CityID, CityName,
    TownID, TownName, ToolType)
VALUES (URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'),
    ?, ?, ?, ?, ?, ?, ?)

-- Command: ManagerAddCourierFour update
INSERT INTO Couriers (CourierName, Password, Question, Answer, ProvinceID, ProvinceName, CityID, CityName,
    TownID, TownName, ToolType)
VALUES (URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'),
    ?, ?, ?, ?, ?, ?, ?)

-- Command: DelivererExist exists
SELECT 1 FROM Deliverers WHERE DelivererName = URLDECODE(?, 'UTF-8')

-- Command: ManagerAddDelivererIsTown update
INSERT INTO Deliverers (DelivererName, Password, Question, Answer, ProvinceID, ProvinceName, CityID, CityName,
    TownID, TownName, IsTown)
VALUES (URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'),
    ?, ?, ?, ?, ?, ?, '1')

-- Command: ManagerAddDelivererIsKeeper update
INSERT INTO Deliverers (DelivererName, Password, Question, Answer, ProvinceID, ProvinceName, CityID, CityName,
    TownID, TownName, CountyID, CountyName, IsKeeper)
VALUES (URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'),
    ?, ?, ?, ?, ?, ?, ?, ?, '1')

-- Command: ManagerAddDelivererIsCountry update
INSERT INTO Deliverers (DelivererName, Password, Question, Answer, ProvinceID, ProvinceName, CityID, CityName,
    TownID, TownName, CountyID, CountyName, CountryID, CountryName, IsCountry)
VALUES (URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'),
    ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, '1')
