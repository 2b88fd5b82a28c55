-- Commands of the deliverer's centre (DelivererShopper, DelivererInfo) and of the deliverer's order
-- notifications (Global/MyServiceDeliver). Format: stubs/server/README.md.
-- A carriage (GoodsDelivers) takes its tool, village, fee and addresses from the first
-- GoodsExpresses row of its ExpressNumber. A town deliverer takes it (DelivererID/Name) and
-- collects it, the county's keeper keeps it (DelivererID2/Name2), the village's deliverer marks it
-- arrived and sent (DelivererID3/Name3). Distances to the deliverer are in km.

-- Command: ProDelivererGetGoodsDeliverByLocation rows
SELECT d.GoodsDeliverID, e.PostTool, e.CountryName, e.PostDistance, e.PostFee, d.RegisterTime,
       ROUND(DISTANCE(?2, ?3, st.Longitude, st.Latitude) / 1000, 2) AS Distance
FROM GoodsDelivers d
JOIN GoodsExpresses e ON e.GoodsExpressID = (SELECT MIN(GoodsExpressID) FROM GoodsExpresses WHERE ExpressNumber = d.ExpressNumber)
JOIN Stores st ON st.StoreID = d.StoreID
WHERE d.TownID = ?1 AND d.IsProcess = '否'
ORDER BY Distance, d.GoodsDeliverID
LIMIT ?5 OFFSET (?4 - 1) * ?5

-- Command: ProDelivererGetGoodsDeliverByTownID rows
SELECT d.GoodsDeliverID, e.PostTool, e.CountryName, e.PostDistance, e.PostFee, d.RegisterTime
FROM GoodsDelivers d
JOIN GoodsExpresses e ON e.GoodsExpressID = (SELECT MIN(GoodsExpressID) FROM GoodsExpresses WHERE ExpressNumber = d.ExpressNumber)
WHERE d.TownID = ?1 AND d.IsProcess = '否'
ORDER BY d.GoodsDeliverID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: ProDelivererGetGoodsDeliverByDelivererName rows
SELECT d.GoodsDeliverID, e.PostTool, e.CountryName, e.PostDistance, e.PostFee, d.RegisterTime
FROM GoodsDelivers d
JOIN GoodsExpresses e ON e.GoodsExpressID = (SELECT MIN(GoodsExpressID) FROM GoodsExpresses WHERE ExpressNumber = d.ExpressNumber)
WHERE d.TownID = ?1 AND d.DelivererName = ?2
ORDER BY d.GoodsDeliverID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: GetDeliverDetailByGoodsDeliverID rows
SELECT e.PostTool, e.CountryName, e.PostDistance, e.PostFee, d.IsProcess, d.DelivererID, d.DelivererName, d.ProcessTime
FROM GoodsDelivers d
JOIN GoodsExpresses e ON e.GoodsExpressID = (SELECT MIN(GoodsExpressID) FROM GoodsExpresses WHERE ExpressNumber = d.ExpressNumber)
WHERE d.GoodsDeliverID = ?

-- Command: GetDeliverDetailByGoodsDeliverID2 rows
SELECT d.ExpressNumber, e.PostName, e.SignAddress, e.RegisterAddress,
       st.StoreID, st.StoreName, st.SignAddress, st.RegisterAddress
FROM GoodsDelivers d
JOIN GoodsExpresses e ON e.GoodsExpressID = (SELECT MIN(GoodsExpressID) FROM GoodsExpresses WHERE ExpressNumber = d.ExpressNumber)
JOIN Stores st ON st.StoreID = d.StoreID
WHERE d.GoodsDeliverID = ?

-- Command: GetIsProcessByGoodsDeliverID rows
SELECT CASE WHEN IsProcess = '是' THEN 1 ELSE 0 END FROM GoodsDelivers WHERE GoodsDeliverID = ?

-- Command: ChangeIsProcessByGoodsDeliverID update
UPDATE GoodsDelivers SET IsProcess = '是', DelivererID = ?1, DelivererName = ?2, ProcessTime = CURRENT_TIMESTAMP
WHERE GoodsDeliverID = ?3 AND IsProcess = '否'

-- Command: GetDeliverStateByGoodsDeliverID rows
SELECT DelivererName, AmountTotal, OwnerName, PayTotal, MemberName,
       IsRefund, RefundOrderID, RefundTime, RefundAmount, RefundRemark
FROM GoodsDelivers WHERE GoodsDeliverID = ?

-- Command: GetDeliverStateByGoodsDeliverID2202107 rows
SELECT IsTransfer, TransferOrderID, TransferTime, TransferAmount, TransferRemark,
       IsCollect, CollectTime, IsKeep, KeepTime, DelivererID2, DelivererName2
FROM GoodsDelivers WHERE GoodsDeliverID = ?

-- Command: GetDeliverStateByGoodsDeliverID3 rows
SELECT IsArrive, ArriveTime, IsSend, SendTime, DelivererID3, DelivererName3, IsAppraise, AppraiseInfo, AppraiseTime
FROM GoodsDelivers WHERE GoodsDeliverID = ?

-- Command: ChangeIsCollectByGoodsDeliverID update
UPDATE GoodsDelivers SET IsCollect = '是', CollectTime = CURRENT_TIMESTAMP
WHERE GoodsDeliverID = ? AND IsTransfer = '是' AND IsCollect = '否'

-- Command: ChangeIsKeepByGoodsDeliverID update
UPDATE GoodsDelivers SET IsKeep = '是', KeepTime = CURRENT_TIMESTAMP, DelivererID2 = ?1, DelivererName2 = ?2
WHERE GoodsDeliverID = ?3 AND IsCollect = '是' AND IsKeep = '否'

-- Command: ChangeIsArriveByGoodsDeliverID update
UPDATE GoodsDelivers SET IsArrive = '是', ArriveTime = CURRENT_TIMESTAMP, DelivererID3 = ?1, DelivererName3 = ?2
WHERE GoodsDeliverID = ?3 AND IsKeep = '是' AND IsArrive = '否'

-- Command: ChangeIsSendByGoodsDeliverID update
UPDATE GoodsDelivers SET IsSend = '是', SendTime = CURRENT_TIMESTAMP, DelivererID3 = ?1, DelivererName3 = ?2
WHERE GoodsDeliverID = ?3 AND IsArrive = '是' AND IsSend = '否'

-- The keeper's orders of the county not yet kept, and the village deliverer's orders of the
-- village not yet sent: all of them, or those whose receiver, member or address holds the text.

-- Command: ProDelivererGetGoodsDeliverByCountyID rows
SELECT d.GoodsDeliverID, e.CountryName, d.RegisterAddress, d.MemberName, d.RealName, d.RegisterTime
FROM GoodsDelivers d
JOIN GoodsExpresses e ON e.GoodsExpressID = (SELECT MIN(GoodsExpressID) FROM GoodsExpresses WHERE ExpressNumber = d.ExpressNumber)
WHERE d.CountyID = ?1 AND d.IsKeep = '否'
ORDER BY d.GoodsDeliverID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: ProDelivererSearchDeliverByRealName rows
SELECT d.GoodsDeliverID, e.CountryName, d.RegisterAddress, d.MemberName, d.RealName, d.RegisterTime
FROM GoodsDelivers d
JOIN GoodsExpresses e ON e.GoodsExpressID = (SELECT MIN(GoodsExpressID) FROM GoodsExpresses WHERE ExpressNumber = d.ExpressNumber)
WHERE d.RealName LIKE ?1 AND d.CountyID = ?2 AND d.IsKeep = '否'
ORDER BY d.GoodsDeliverID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: ProDelivererSearchDeliverByMemberName rows
SELECT d.GoodsDeliverID, e.CountryName, d.RegisterAddress, d.MemberName, d.RealName, d.RegisterTime
FROM GoodsDelivers d
JOIN GoodsExpresses e ON e.GoodsExpressID = (SELECT MIN(GoodsExpressID) FROM GoodsExpresses WHERE ExpressNumber = d.ExpressNumber)
WHERE d.MemberName LIKE ?1 AND d.CountyID = ?2 AND d.IsKeep = '否'
ORDER BY d.GoodsDeliverID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: ProDelivererSearchDeliverByRegisterAddress rows
SELECT d.GoodsDeliverID, e.CountryName, d.RegisterAddress, d.MemberName, d.RealName, d.RegisterTime
FROM GoodsDelivers d
JOIN GoodsExpresses e ON e.GoodsExpressID = (SELECT MIN(GoodsExpressID) FROM GoodsExpresses WHERE ExpressNumber = d.ExpressNumber)
WHERE d.RegisterAddress LIKE ?1 AND d.CountyID = ?2 AND d.IsKeep = '否'
ORDER BY d.GoodsDeliverID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: ProDelivererGetGoodsDeliverByCountryID rows
SELECT d.GoodsDeliverID, e.CountryName, d.RegisterAddress, d.MemberName, d.RealName, d.RegisterTime
FROM GoodsDelivers d
JOIN GoodsExpresses e ON e.GoodsExpressID = (SELECT MIN(GoodsExpressID) FROM GoodsExpresses WHERE ExpressNumber = d.ExpressNumber)
WHERE d.CountryID = ?1 AND d.IsSend = '否'
ORDER BY d.GoodsDeliverID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: ProDelivererSearchDeliverByRealName2 rows
SELECT d.GoodsDeliverID, e.CountryName, d.RegisterAddress, d.MemberName, d.RealName, d.RegisterTime
FROM GoodsDelivers d
JOIN GoodsExpresses e ON e.GoodsExpressID = (SELECT MIN(GoodsExpressID) FROM GoodsExpresses WHERE ExpressNumber = d.ExpressNumber)
WHERE d.RealName LIKE ?1 AND d.CountryID = ?2 AND d.IsSend = '否'
ORDER BY d.GoodsDeliverID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: ProDelivererSearchDeliverByMemberName2 rows
SELECT d.GoodsDeliverID, e.CountryName, d.RegisterAddress, d.MemberName, d.RealName, d.RegisterTime
FROM GoodsDelivers d
JOIN GoodsExpresses e ON e.GoodsExpressID = (SELECT MIN(GoodsExpressID) FROM GoodsExpresses WHERE ExpressNumber = d.ExpressNumber)
WHERE d.MemberName LIKE ?1 AND d.CountryID = ?2 AND d.IsSend = '否'
ORDER BY d.GoodsDeliverID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: ProDelivererSearchDeliverByRegisterAddress2 rows
SELECT d.GoodsDeliverID, e.CountryName, d.RegisterAddress, d.MemberName, d.RealName, d.RegisterTime
FROM GoodsDelivers d
JOIN GoodsExpresses e ON e.GoodsExpressID = (SELECT MIN(GoodsExpressID) FROM GoodsExpresses WHERE ExpressNumber = d.ExpressNumber)
WHERE d.RegisterAddress LIKE ?1 AND d.CountryID = ?2 AND d.IsSend = '否'
ORDER BY d.GoodsDeliverID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: ProDelivererGetGoodsDeliverByDelivererName2 rows
SELECT d.GoodsDeliverID, e.CountryName, d.RegisterAddress, d.MemberName, d.RealName, d.RegisterTime
FROM GoodsDelivers d
JOIN GoodsExpresses e ON e.GoodsExpressID = (SELECT MIN(GoodsExpressID) FROM GoodsExpresses WHERE ExpressNumber = d.ExpressNumber)
WHERE d.CountyID = ?1 AND d.DelivererName2 = ?2
ORDER BY d.GoodsDeliverID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: ProDelivererGetGoodsDeliverByDelivererName3 rows
SELECT d.GoodsDeliverID, e.CountryName, d.RegisterAddress, d.MemberName, d.RealName, d.RegisterTime
FROM GoodsDelivers d
JOIN GoodsExpresses e ON e.GoodsExpressID = (SELECT MIN(GoodsExpressID) FROM GoodsExpresses WHERE ExpressNumber = d.ExpressNumber)
WHERE d.CountryID = ?1 AND d.DelivererName3 = ?2 AND d.IsSend = '是'
ORDER BY d.GoodsDeliverID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Totals: orders collected by a town deliverer in the town, kept by a keeper, sent by a village
-- deliverer; the town field of the keeper's and the village deliverer's totals is not needed.

-- Command: DelivererGetGoodsDeliverCollectTotal rows
SELECT COUNT(*) FROM GoodsDelivers WHERE DelivererName = ?1 AND TownID = ?2 AND IsCollect = '是'

-- Command: DelivererGetGoodsDeliverKeepTotal rows
SELECT COUNT(*) FROM GoodsDelivers WHERE DelivererName2 = ?1 AND IsKeep = '是'

-- Command: DelivererGetGoodsDeliverSendTotal rows
SELECT COUNT(*) FROM GoodsDelivers WHERE DelivererName3 = ?1 AND IsSend = '是'

-- Command: DelivererGetGoodsDeliverFeeTotal rows
SELECT COALESCE(SUM(PostFee), 0) FROM GoodsDelivers WHERE DelivererName3 = ?1 AND IsSend = '是'

-- Command: DelivererGetDepositByDelivererName rows
SELECT Deposit FROM Deliverers WHERE DelivererName = ?1 AND TownID = ?2

-- Command: DelivererGetReceivedRewardIsTown rows
SELECT COALESCE(SUM(Amount), 0) FROM DelivererRewards
WHERE DelivererName = ?1 AND TownID = ?2 AND IsTown = '1' AND IsTransfer = '是'

-- Command: DelivererGetReceivedRewardIsCountry rows
SELECT COALESCE(SUM(Amount), 0) FROM DelivererRewards
WHERE DelivererName = ?1 AND TownID = ?2 AND IsCountry = '1' AND IsTransfer = '是'

-- Command: ProDelivererGetRewardByDelivererID rows
SELECT DelivererRewardID, TransferOrderID, TransferMethod, Amount, TransferTime
FROM DelivererRewards WHERE TownID = ?1 AND DelivererID = ?2
ORDER BY DelivererRewardID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: DelivererGetRewardDetailByDelivererRewardID rows
SELECT DelivererID, DelivererName, SendTotal, FeeTotal, PerCollectReward, TownFee, SuplusFee, RewardRate, RewardTotal,
       Deposit, RewardSuplus, ReceivedReward, PayReward
FROM DelivererRewards WHERE DelivererRewardID = ?

-- Command: DelivererGetRewardDetailByDelivererRewardID2 rows
SELECT IsTransfer, TransferOrderID, TransferMethod, TransferID, Amount, TransferTime, Remark,
       ManagerID, ManagerName, RegisterTime
FROM DelivererRewards WHERE DelivererRewardID = ?

-- Delivery data of a carriage (ExpressNumber): the totals, address, tool and payment are kept on
-- each row of the number; the first row is read.

-- Command: GetPostInfoByExpressNumber rows
SELECT WaresTotal, QuantityTotal, AmountTotal, WeightTotal, IsPost, PostName, ProvinceName, CityName, TownName,
       SignAddress, RegisterAddress, Longitude, Latitude, RealName, Mobile, Phone, Remark
FROM GoodsExpresses WHERE ExpressNumber = ? ORDER BY GoodsExpressID LIMIT 1

-- Command: GetPostToolByExpressNumber rows
SELECT PostTool, CountryName, PostDistance, PostFee, IsInsure, Insure, FeeTotal, PayTotal, IsPay, PayOrderID, PayTime,
       IsRefund, RefundOrderID, RefundTime, IsTransfer, TransferOrderID, TransferTime, RefundRemark
FROM GoodsExpresses WHERE ExpressNumber = ? ORDER BY GoodsExpressID LIMIT 1

-- Command: GetGoodsExpressSetByExpressNumber rows
SELECT GoodsExpressID, WaresPicture, WaresName, Quantity, Total, RegisterTime, TownID, StoreID
FROM GoodsExpresses WHERE ExpressNumber = ? ORDER BY GoodsExpressID

-- Command: GetExpressDetailByGoodsExpressID rows
SELECT WaresID, WaresPicture, WaresName, Unit, Price, Quantity, Total, Weight, Total2, OwnerName, MemberName, RegisterTime,
       TownID, StoreID
FROM GoodsExpresses WHERE GoodsExpressID = ?

-- Command: GetExpressNumberByGoodsExpressID rows
SELECT ExpressNumber, WaresTotal, QuantityTotal, AmountTotal, WeightTotal, IsPay, PayOrderID, PayTime
FROM GoodsExpresses WHERE GoodsExpressID = ?

-- Standard fee to a village: the city's counties, the county's villages, the village's distance.

-- Command: SelectCountyByCityID rows
SELECT CountyID, CountyName FROM Counties WHERE CityID = ? ORDER BY CountyID

-- Command: SelectCountryByCountyID rows
SELECT CountryID, CountryName FROM Countries WHERE CountyID = ? ORDER BY CountryID

-- Command: GetDistanceByCountryID rows
SELECT Distance FROM Countries WHERE CountryID = ?

-- The deliverer's profile, security answer, accounts, notices, messages and feedback.

-- Command: GetDelivererDetailByDelivererID rows
SELECT DelivererName, ProvinceName, CityName, TownName, RealName, Email, Mobile, Address, Postcode
FROM Deliverers WHERE DelivererID = ?

-- Command: SelectQuestionByDelivererName rows
SELECT Question FROM Deliverers WHERE DelivererName = ?

-- Command: DelivererVerifyAnswer exists
SELECT 1 FROM Deliverers WHERE DelivererName = ?1 AND Question = ?2 AND Answer = ?3

-- Command: GetDelivererInfoByDelivererName rows
SELECT RealName, Email, Mobile, Address, Postcode FROM Deliverers WHERE DelivererName = ?

-- Command: ChangeInfoByDelivererName update
UPDATE Deliverers SET RealName = ?1, Email = ?2, Mobile = ?3, Address = ?4, Postcode = ?5 WHERE DelivererName = ?7

-- Command: DelivererChangeQuestion update
UPDATE Deliverers SET Question = ?1, Answer = ?2 WHERE DelivererName = ?3

-- Command: GetAliPayAccountByDelivererName rows
SELECT AliPayAccount, AliPayName FROM Deliverers WHERE DelivererName = ?

-- Command: DelivererChangeAlipayAccount update
UPDATE Deliverers SET AliPayAccount = ?1, AliPayName = ?2 WHERE DelivererName = ?3

-- Command: GetWxPayAccountByDelivererName rows
SELECT WxPayAccount, WxPayName FROM Deliverers WHERE DelivererName = ?

-- Command: DelivererChangeWxpayAccount update
UPDATE Deliverers SET WxPayAccount = ?1, WxPayName = ?2 WHERE DelivererName = ?3

-- Command: ProDelivererGetNoticeIsDeliverer rows
SELECT NoticeID, Notice, Author, RegisterTime FROM Notices WHERE NoticeType = 'Deliverer'
ORDER BY NoticeID DESC
LIMIT ?2 OFFSET (?1 - 1) * ?2

-- Command: ProDelivererGetMessageByDelivererName rows
SELECT MessageID, Message, Author, RegisterTime FROM Messages WHERE UserType = 'Deliverer' AND UserName = ?1
ORDER BY MessageID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: ProDelivererGetFeedbackByDelivererName rows
SELECT FeedbackID, Feedback, UserName, RegisterTime FROM Feedbacks WHERE UserType = 'Deliverer' AND UserName = ?1
ORDER BY FeedbackID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: DelivererAddFeedback update
INSERT INTO Feedbacks (Feedback, UserType, UserID, UserName, TownID)
SELECT ?1, 'Deliverer', DelivererID, DelivererName, TownID FROM Deliverers WHERE DelivererName = ?2 AND DelivererID = ?3

-- Order notifications: the number of carriages the town has had.

-- Command: GetGoodsDeliverCountByTownID rows
SELECT COUNT(*) FROM GoodsDelivers WHERE TownID = ?
