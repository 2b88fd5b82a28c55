-- Commands of the super admin's centre (SuperCenter). Format: stubs/server/README.md.
-- Notices: 'System' is the notice to all, 'Admin' the one to managers, 'Member' the one to members.
-- A paid verification waits for the super admin while IsAdmin = '否'; IsProcess/ProcessName tell
-- who has opened it.

-- Command: SuperLogin exists
SELECT 1 FROM Supers WHERE SuperName = URLDECODE(?, 'UTF-8') AND Password = URLDECODE(?, 'UTF-8')

-- Command: GetSuperID rows
SELECT SuperID FROM Supers WHERE SuperName = URLDECODE(?, 'UTF-8')

-- Managers and promoters for a town
-- Command: ManagerExist exists
SELECT 1 FROM Managers WHERE ManagerName = URLDECODE(?, 'UTF-8')

-- Command: SuperAddManager update
INSERT INTO Managers (ManagerName, Password, Question, Answer, ProvinceID, ProvinceName, CityID, CityName,
    TownID, TownName, RegisterTime)
VALUES (URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'), ?, ?, ?, ?, ?, ?, ?)

-- Command: PromoterExist exists
SELECT 1 FROM Promoters WHERE PromoterName = URLDECODE(?, 'UTF-8')

-- Command: AdminAddPromoter update
INSERT INTO Promoters (PromoterName, Password, Question, Answer, ProvinceID, ProvinceName, CityID, CityName,
    TownID, TownName, RegisterTime)
VALUES (URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'), ?, ?, ?, ?, ?, ?, ?)

-- Command: SuperSearchManagerByManagerName rows
SELECT ManagerID, ManagerName FROM Managers WHERE ManagerName LIKE ? ORDER BY ManagerID

-- Command: ManagerGetManagerDetailByManagerID rows
SELECT ManagerName, ProvinceName, CityName, TownName, RealName, Email, Mobile, Address, Postcode
FROM Managers WHERE ManagerID = ?

-- Command: SuperDisableManager update
UPDATE Managers SET Access = 0 WHERE ManagerID = ?

-- Command: SuperUnableManager update
UPDATE Managers SET Access = 1 WHERE ManagerID = ?

-- Command: SuperDeleteManager update
DELETE FROM Managers WHERE ManagerID = ?

-- Command: SuperSearchPromoterByPromoterName rows
SELECT PromoterID, PromoterName FROM Promoters WHERE PromoterName LIKE ? ORDER BY PromoterID

-- Command: SuperDisablePromoter update
UPDATE Promoters SET Access = 0 WHERE PromoterID = ?

-- Command: SuperUnablePromoter update
UPDATE Promoters SET Access = 1 WHERE PromoterID = ?

-- Command: SuperDeletePromoter update
DELETE FROM Promoters WHERE PromoterID = ?

-- Command: SuperSearchMemberByMemberName rows
SELECT MemberID, MemberName FROM Members WHERE MemberName LIKE ? ORDER BY MemberID

-- Command: SuperDisableMember update
UPDATE Members SET Access = 0 WHERE MemberID = ?

-- Command: SuperUnableMember update
UPDATE Members SET Access = 1 WHERE MemberID = ?

-- Command: SuperDeleteMember update
DELETE FROM Members WHERE MemberID = ?

-- Stores, agents; the town is optional: missing, empty or "null" means any town.
-- Command: SuperSearchStoreByStoreID rows
SELECT StoreID, StoreName FROM Stores WHERE StoreID = ?1
AND TownID = COALESCE(CAST(NULLIF(NULLIF(?2, ''), 'null') AS INT), TownID)

-- Command: SuperDisableAgent update
UPDATE Stores SET IsAgent = 0 WHERE StoreID = ?1
AND TownID = COALESCE(CAST(NULLIF(NULLIF(?2, ''), 'null') AS INT), TownID)

-- Command: SuperUnableAgent update
UPDATE Stores SET IsAgent = 1 WHERE StoreID = ?1
AND TownID = COALESCE(CAST(NULLIF(NULLIF(?2, ''), 'null') AS INT), TownID)

-- Command: SuperDisableStore update
UPDATE Stores SET IsShow = 0 WHERE StoreID = ?

-- Command: SuperUnableStore update
UPDATE Stores SET IsShow = 1 WHERE StoreID = ?

-- Command: DeleteStore update
DELETE FROM Stores WHERE StoreID = ?

-- Command: SuperSearchWaresByWaresID rows
SELECT WaresID, WaresName FROM Wares WHERE WaresID = ?

-- Command: DeleteWares update
DELETE FROM Wares WHERE WaresID = ?

-- Command: SuperSearchKindByKindID rows
SELECT KindID, KindName FROM Kinds WHERE KindID = ?

-- Command: SuperSearchLeavewordByLeavewordID rows
SELECT LeavewordID, Leaveword FROM Leavewords WHERE LeavewordID = ?

-- Command: SuperDeleteLeaveword update
DELETE FROM Leavewords WHERE LeavewordID = ?

-- Command: SuperSearchReplyByReplyID rows
SELECT ReplyID, Reply FROM Replies WHERE ReplyID = ?

-- Command: SuperDeleteReply update
DELETE FROM Replies WHERE ReplyID = ?

-- Command: SuperSearchCommentByCommentID rows
SELECT CommentID, Comment FROM Comments WHERE CommentID = ?

-- Command: SuperDeleteComment update
DELETE FROM Comments WHERE CommentID = ?

-- Command: SuperSearchExplainByExplainID rows
SELECT ExplainID, Explain FROM Explains WHERE ExplainID = ?

-- Command: SuperDeleteExplain update
DELETE FROM Explains WHERE ExplainID = ?

-- Notices: ID, text, author, time.
-- Command: GetNoticeIsAll rows
SELECT NoticeID, Notice, Author, RegisterTime FROM Notices WHERE NoticeType = 'System' ORDER BY NoticeID DESC

-- Command: ManagerGetNoticeIsManager rows
SELECT NoticeID, Notice, Author, RegisterTime FROM Notices WHERE NoticeType = 'Admin' ORDER BY NoticeID DESC

-- Command: GetNoticeByIsMember rows
SELECT NoticeID, Notice, Author, RegisterTime FROM Notices WHERE NoticeType = 'Member' ORDER BY NoticeID DESC

-- Command: SuperAddNoticeIsAll update
INSERT INTO Notices (Notice, NoticeType, Author, RegisterTime) VALUES (URLDECODE(?, 'UTF-8'), 'System', ?, ?)

-- Command: SuperAddNoticeIsManager update
INSERT INTO Notices (Notice, NoticeType, Author, RegisterTime) VALUES (URLDECODE(?, 'UTF-8'), 'Admin', ?, ?)

-- Command: SuperAddNoticeIsMember update
INSERT INTO Notices (Notice, NoticeType, Author, RegisterTime) VALUES (URLDECODE(?, 'UTF-8'), 'Member', ?, ?)

-- Command: SuperSearchNoticeByNoticeID rows
SELECT NoticeID, Notice, Author, RegisterTime FROM Notices WHERE NoticeID = ?

-- Command: SuperDeleteNotice update
DELETE FROM Notices WHERE NoticeID = ?

-- Feedback and answers: ID, text, author, time.
-- Command: SuperGetFeedbackIsMember rows
SELECT FeedbackID, Feedback, UserName, RegisterTime FROM Feedbacks WHERE UserType = 'Member' ORDER BY FeedbackID DESC

-- Command: SuperGetFeedbackIsManager rows
SELECT FeedbackID, Feedback, UserName, RegisterTime FROM Feedbacks WHERE UserType = 'Manager' ORDER BY FeedbackID DESC

-- Command: SuperGetAnswerByFeedbackID rows
SELECT AnswerID, Answer, Author, RegisterTime FROM Answers WHERE FeedbackID = ? ORDER BY AnswerID

-- Command: SuperAddAnswer update
INSERT INTO Answers (Answer, FeedbackID, Author, RegisterTime) VALUES (URLDECODE(?, 'UTF-8'), ?, ?, ?)

-- Command: SuperSearchFeedbackByFeedbackID rows
SELECT FeedbackID, Feedback, UserName, RegisterTime FROM Feedbacks WHERE FeedbackID = ?

-- Command: SuperDeleteFeedback update
DELETE FROM Feedbacks WHERE FeedbackID = ?

-- Command: SuperSearchAnswerByAnswerID rows
SELECT AnswerID, Answer, Author, RegisterTime FROM Answers WHERE AnswerID = ?

-- Command: SuperDeleteAnswer update
DELETE FROM Answers WHERE AnswerID = ?

-- Totals by region (a town's province and city through Towns and Cities).
-- Command: SuperGetMemberTotalByAll rows
SELECT COUNT(*) FROM Members

-- Command: SuperGetMemberTotalByProvinceID rows
SELECT COUNT(*) FROM Members WHERE ProvinceID = ?

-- Command: SuperGetMemberTotalByCityID rows
SELECT COUNT(*) FROM Members WHERE CityID = ?

-- Command: SuperGetMemberTotalByTownID rows
SELECT COUNT(*) FROM Members WHERE TownID = ?

-- Command: SuperGetStoreTotalByAll rows
SELECT COUNT(*) FROM Stores

-- Command: SuperGetStoreTotalByProvinceID rows
SELECT COUNT(*) FROM Stores s JOIN Towns t ON t.TownID = s.TownID JOIN Cities c ON c.CityID = t.CityID
WHERE c.ProvinceID = ?

-- Command: SuperGetStoreTotalByCityID rows
SELECT COUNT(*) FROM Stores s JOIN Towns t ON t.TownID = s.TownID WHERE t.CityID = ?

-- Command: SuperGetStoreTotalByTownID rows
SELECT COUNT(*) FROM Stores WHERE TownID = ?

-- Command: SuperGetVerifyTotalByAll rows
SELECT COUNT(*) FROM Verifies

-- Command: SuperGetVerifyTotalByProvinceID rows
SELECT COUNT(*) FROM Verifies s JOIN Towns t ON t.TownID = s.TownID JOIN Cities c ON c.CityID = t.CityID
WHERE c.ProvinceID = ?

-- Command: SuperGetVerifyTotalByCityID rows
SELECT COUNT(*) FROM Verifies s JOIN Towns t ON t.TownID = s.TownID WHERE t.CityID = ?

-- Command: SuperGetVerifyTotalByTownID rows
SELECT COUNT(*) FROM Verifies WHERE TownID = ?

-- Command: SuperGetKindTotalByAll rows
SELECT COUNT(*) FROM Kinds

-- Command: SuperGetKindTotalByProvinceID rows
SELECT COUNT(*) FROM Kinds s JOIN Towns t ON t.TownID = s.TownID JOIN Cities c ON c.CityID = t.CityID
WHERE c.ProvinceID = ?

-- Command: SuperGetKindTotalByCityID rows
SELECT COUNT(*) FROM Kinds s JOIN Towns t ON t.TownID = s.TownID WHERE t.CityID = ?

-- Command: SuperGetKindTotalByTownID rows
SELECT COUNT(*) FROM Kinds WHERE TownID = ?

-- Command: SuperGetWaresTotalByAll rows
SELECT COUNT(*) FROM Wares

-- Command: SuperGetWaresTotalByProvinceID rows
SELECT COUNT(*) FROM Wares s JOIN Towns t ON t.TownID = s.TownID JOIN Cities c ON c.CityID = t.CityID
WHERE c.ProvinceID = ?

-- Command: SuperGetWaresTotalByCityID rows
SELECT COUNT(*) FROM Wares s JOIN Towns t ON t.TownID = s.TownID WHERE t.CityID = ?

-- Command: SuperGetWaresTotalByTownID rows
SELECT COUNT(*) FROM Wares WHERE TownID = ?

-- Orders count by their numbers.
-- Command: SuperGetOrderTotalByAll rows
SELECT COUNT(DISTINCT OrderNumber) FROM Orders

-- Command: SuperGetOrderTotalByProvinceID rows
SELECT COUNT(DISTINCT OrderNumber) FROM Orders s JOIN Towns t ON t.TownID = s.TownID
JOIN Cities c ON c.CityID = t.CityID WHERE c.ProvinceID = ?

-- Command: SuperGetOrderTotalByCityID rows
SELECT COUNT(DISTINCT OrderNumber) FROM Orders s JOIN Towns t ON t.TownID = s.TownID WHERE t.CityID = ?

-- Command: SuperGetOrderTotalByTownID rows
SELECT COUNT(DISTINCT OrderNumber) FROM Orders WHERE TownID = ?

-- Paid store verifications
-- Command: ProAdminGetPayVerify rows
SELECT VerifyID, StoreID, StoreName, Creator, MemberName, TownID FROM Verifies
WHERE IsPay = '是' AND IsAdmin = '否' ORDER BY VerifyID LIMIT ?2 OFFSET (?1 - 1) * ?2

-- "0", or "1" and the name of who opened it.
-- Command: AdminGetVerifyProcessing rows
SELECT IsProcess, ProcessName FROM Verifies WHERE VerifyID = ?

-- Command: AdminSetVerifyProcessing update
UPDATE Verifies SET IsProcess = 1, ProcessName = ?1 WHERE VerifyID = ?2

-- Command: AdminGetVerifyPictureName rows
SELECT StoreLicense, OwnerCertify, TownID, MemberID FROM Verifies WHERE VerifyID = ?

-- Command: AdminGetStoreDetailByStoreID rows
SELECT StoreName, SignAddress, RegisterAddress, MemberName, OwnerName FROM Stores WHERE StoreID = ?

-- Command: AdminAgreeStoreVerify update
UPDATE Verifies SET IsVerify = '是', IsAdmin = '是', VerifyTime = CURRENT_TIMESTAMP WHERE VerifyID = ?3

-- Command: AdminRefustStoreVerify update
UPDATE Verifies SET IsAdmin = '是', VerifyTime = CURRENT_TIMESTAMP WHERE VerifyID = ?3

-- Command: AdminChangeStoreOwnerName update
UPDATE Stores SET OwnerID = ?1, OwnerName = ?2 WHERE StoreID = ?5

-- OK whenever the store exists, with or without leavewords to change.
-- Command: AdminChangeLeavewordOwnerName exists
UPDATE Leavewords SET OwnerName = ?1 WHERE StoreID = ?2;
SELECT 1 FROM Stores WHERE StoreID = ?2

-- Command: AdminAddVerifyNotice update
INSERT INTO Messages (Message, UserType, UserName, Author, RegisterTime) VALUES (URLDECODE(?, 'UTF-8'), 'Member', ?, ?, ?)
