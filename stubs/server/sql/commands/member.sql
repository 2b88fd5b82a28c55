-- Commands of members and logins: registering, the logins of every role (Login/*, with the
-- Login/*Access checks other screens call), password resets and the member's own centre
-- (MyselfCenter). Format: stubs/server/README.md.

-- Command: MemberExist exists
SELECT 1 FROM Members WHERE MemberName = URLDECODE(?, 'UTF-8')

-- Command: Register update
INSERT INTO Members (MemberName, Password, Question, Answer, ProvinceID, ProvinceName, CityID, CityName, TownID, TownName)
VALUES (URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'), ?, ?, ?, ?, ?, ?)

-- Command: Login exists
SELECT 1 FROM Members WHERE MemberName = URLDECODE(?, 'UTF-8') AND Password = URLDECODE(?, 'UTF-8') AND Access = 1

-- Command: GetMemberID rows
SELECT MemberID FROM Members WHERE MemberName = URLDECODE(?, 'UTF-8') AND Password = URLDECODE(?, 'UTF-8')

-- Command: GetAddressInfoByMemberName rows
SELECT ProvinceID, ProvinceName, CityID, CityName, TownID, TownName FROM Members WHERE MemberName = ?

-- Command: GetMemberAccessByMemberName rows
SELECT Access FROM Members WHERE MemberName = ?

-- Command: GetMemberAccessByMemberID rows
SELECT Access FROM Members WHERE MemberID = ?

-- Command: SelectQuestionByMemberName rows
SELECT Question FROM Members WHERE MemberName = ?

-- Command: VerifyAnswer exists
SELECT 1 FROM Members WHERE MemberName = URLDECODE(?, 'UTF-8') AND Question = URLDECODE(?, 'UTF-8') AND Answer = URLDECODE(?, 'UTF-8')

-- Command: ChangePassword update
UPDATE Members SET Password = URLDECODE(?1, 'UTF-8') WHERE MemberName = URLDECODE(?2, 'UTF-8')

-- Command: ChangeQuestion update
UPDATE Members SET Question = URLDECODE(?1, 'UTF-8'), Answer = URLDECODE(?2, 'UTF-8') WHERE MemberName = URLDECODE(?3, 'UTF-8')

-- Command: GetMemberDetailByMemberID rows
SELECT MemberName, ProvinceName, CityName, TownName, RealName, Email, Mobile, Address, Postcode
FROM Members WHERE MemberID = ?

-- Command: GetMemberInfoByMemberName rows
SELECT RealName, Email, Mobile, Address, Postcode FROM Members WHERE MemberName = ?

-- The sixth field is the phone's time of the change; the table keeps no such time.
-- Command: ChangeInfoByMemberName update
UPDATE Members SET RealName = ?1, Email = ?2, Mobile = ?3, Address = ?4, Postcode = ?5 WHERE MemberName = ?7

-- Command: ChangeAlipayAccount update
UPDATE Members SET AliPayAccount = ?1, AliPayName = ?2 WHERE MemberName = ?3

-- Command: ChangeWxpayAccount update
UPDATE Members SET WxPayAccount = ?1, WxPayName = ?2 WHERE MemberName = ?3

-- Command: ChangeMemberAddress update
UPDATE Members SET ProvinceID = ?1, ProvinceName = ?2, CityID = ?3, CityName = ?4, TownID = ?5, TownName = ?6
WHERE MemberID = ?7

-- Command: MemberCancelByIdAndName update
DELETE FROM Members WHERE MemberID = ? AND MemberName = ?

-- Notices, messages and suggestions: ID, text, author, time.
-- Command: ProGetNoticeIsSystem rows
SELECT NoticeID, Notice, Author, RegisterTime FROM Notices WHERE NoticeType = 'System' ORDER BY NoticeID DESC
LIMIT ?2 OFFSET (?1 - 1) * ?2

-- Command: ProGetNoticeIsMember rows
SELECT NoticeID, Notice, Author, RegisterTime FROM Notices WHERE NoticeType = 'Member' ORDER BY NoticeID DESC
LIMIT ?2 OFFSET (?1 - 1) * ?2

-- Command: ProGetMessageByMemberName rows
SELECT MessageID, Message, Author, RegisterTime FROM Messages WHERE UserType = 'Member' AND UserName = ?1
ORDER BY MessageID DESC LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: ProGetFeedbackByMemberName rows
SELECT FeedbackID, Feedback, UserName, RegisterTime FROM Feedbacks WHERE UserType = 'Member' AND UserName = ?1
ORDER BY FeedbackID DESC LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: AddFeedback update
INSERT INTO Feedbacks (Feedback, UserType, UserName, UserID, TownID)
SELECT URLDECODE(?1, 'UTF-8'), 'Member', ?2, ?3, TownID FROM Members WHERE MemberName = ?2

-- Command: GetAnswerByFeedbackID rows
SELECT AnswerID, Answer, Author, RegisterTime FROM Answers WHERE FeedbackID = ? ORDER BY AnswerID

-- Promoters
-- Command: PromoterLogin exists
SELECT 1 FROM Promoters WHERE PromoterName = ? AND Password = URLDECODE(?, 'UTF-8') AND Access = 1

-- Command: GetPromoterID rows
SELECT PromoterID FROM Promoters WHERE PromoterName = ?

-- Command: PromoterGetAddressInfoByPromoterName rows
SELECT ProvinceID, ProvinceName, CityID, CityName, TownID, TownName FROM Promoters WHERE PromoterName = ?

-- Command: PromoterGetQuestionByPromoterName rows
SELECT Question FROM Promoters WHERE PromoterName = ?

-- Command: PromoterGetPasswordByAnswer rows
SELECT Password FROM Promoters WHERE PromoterName = URLDECODE(?, 'UTF-8') AND Question = URLDECODE(?, 'UTF-8')
    AND Answer = URLDECODE(?, 'UTF-8')

-- Command: PromoterChangePassword update
UPDATE Promoters SET Password = URLDECODE(?1, 'UTF-8') WHERE PromoterName = ?2

-- Command: GetPromoterAccessByPromoterName rows
SELECT Access FROM Promoters WHERE PromoterName = ?

-- Command: GetPromoterAccessByPromoterID rows
SELECT Access FROM Promoters WHERE PromoterID = ?

-- Couriers
-- Command: CourierLogin exists
SELECT 1 FROM Couriers WHERE CourierName = ? AND Password = URLDECODE(?, 'UTF-8') AND Access = 1

-- Command: GetCourierID rows
SELECT CourierID FROM Couriers WHERE CourierName = ?

-- Command: CourierGetAddressInfoByCourierName rows
SELECT ProvinceID, ProvinceName, CityID, CityName, TownID, TownName, ToolType FROM Couriers WHERE CourierName = ?

-- Command: CourierGetQuestionByCourierName rows
SELECT Question FROM Couriers WHERE CourierName = ?

-- Command: CourierGetPasswordByAnswer rows
SELECT Password FROM Couriers WHERE CourierName = ? AND Question = URLDECODE(?, 'UTF-8') AND Answer = URLDECODE(?, 'UTF-8')

-- Command: CourierChangePassword update
UPDATE Couriers SET Password = URLDECODE(?1, 'UTF-8') WHERE CourierName = ?2

-- Deliverers
-- Command: DelivererLogin exists
SELECT 1 FROM Deliverers WHERE DelivererName = ? AND Password = URLDECODE(?, 'UTF-8') AND Access = 1

-- Command: GetDelivererID rows
SELECT DelivererID FROM Deliverers WHERE DelivererName = ?

-- Command: DelivererGetAddressInfoByDelivererName rows
SELECT ProvinceID, ProvinceName, CityID, CityName, TownID, TownName FROM Deliverers WHERE DelivererName = ?

-- Command: DelivererGetCountryInfoByDelivererName rows
SELECT IsTown, IsCountry, CountyID, CountyName, CountryID, CountryName, IsKeeper FROM Deliverers WHERE DelivererName = ?

-- Command: DelivererGetQuestionByDelivererName rows
SELECT Question FROM Deliverers WHERE DelivererName = ?

-- Command: DelivererGetPasswordByAnswer rows
SELECT Password FROM Deliverers WHERE DelivererName = ? AND Question = URLDECODE(?, 'UTF-8') AND Answer = URLDECODE(?, 'UTF-8')

-- Command: DelivererChangePassword update
UPDATE Deliverers SET Password = URLDECODE(?1, 'UTF-8') WHERE DelivererName = ?2

-- Command: GetDelivererAccessByDelivererName rows
SELECT Access FROM Deliverers WHERE DelivererName = ?

-- Command: GetDelivererAccessByDelivererID rows
SELECT Access FROM Deliverers WHERE DelivererID = ?

-- Managers
-- Command: ManagerLogin exists
SELECT 1 FROM Managers WHERE ManagerName = ? AND Password = URLDECODE(?, 'UTF-8') AND Access = 1

-- Command: GetManagerID rows
SELECT ManagerID FROM Managers WHERE ManagerName = ?

-- Command: ManagerGetAddressInfoByManagerName rows
SELECT ProvinceID, ProvinceName, CityID, CityName, TownID, TownName, CountyID, CountyName FROM Managers WHERE ManagerName = ?

-- Command: ManagerGetQuestionByManagerName rows
SELECT Question FROM Managers WHERE ManagerName = ?

-- Command: ManagerGetPasswordByAnswer rows
SELECT Password FROM Managers WHERE ManagerName = URLDECODE(?, 'UTF-8') AND Question = URLDECODE(?, 'UTF-8')
    AND Answer = URLDECODE(?, 'UTF-8')

-- Command: ManagerChangePassword update
UPDATE Managers SET Password = URLDECODE(?1, 'UTF-8') WHERE ManagerName = ?2

-- Command: GetManagerAccessByManagerName rows
SELECT Access FROM Managers WHERE ManagerName = ?

-- Command: GetManagerAccessByManagerID rows
SELECT Access FROM Managers WHERE ManagerID = ?
