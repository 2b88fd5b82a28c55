-- Commands of the courier's centre (CourierShopper, CourierInfo, CourierStandard) and of the
-- courier's order notifications (Global/MyServiceCarry). Format: stubs/server/README.md.
-- A single-send order (GoodsSends) takes its tool, fee and addresses from the first GoodsPosts row
-- of its PostNumber; a combined order (GoodsCarries) from the GoodsCombines row of store 1
-- (SerialNumber 1) of its CombineNumber. Distances to the courier are in km.

-- Command: ProCourierGetGoodsSendByLocation202108 rows
SELECT s.GoodsSendID, p.PostTool, p.PostDistance, p.PostTime, p.PostFee, s.RegisterTime,
       ROUND(DISTANCE(?3, ?4, st.Longitude, st.Latitude) / 1000, 2) AS Distance, p.ToolDetail
FROM GoodsSends s
JOIN GoodsPosts p ON p.GoodsPostID = (SELECT MIN(GoodsPostID) FROM GoodsPosts WHERE PostNumber = s.PostNumber)
JOIN Stores st ON st.StoreID = s.StoreID
WHERE s.TownID = ?1 AND p.ToolType = ?2 AND s.IsProcess = '否'
ORDER BY Distance, s.GoodsSendID
LIMIT ?6 OFFSET (?5 - 1) * ?6

-- Command: ProCourierGetGoodsSendByTownID202108 rows
SELECT s.GoodsSendID, p.PostTool, p.PostDistance, p.PostTime, p.PostFee, s.RegisterTime, p.ToolDetail
FROM GoodsSends s
JOIN GoodsPosts p ON p.GoodsPostID = (SELECT MIN(GoodsPostID) FROM GoodsPosts WHERE PostNumber = s.PostNumber)
WHERE s.TownID = ?1 AND p.ToolType = ?2 AND s.IsProcess = '否'
ORDER BY s.GoodsSendID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: ProCourierGetGoodsSendByCourierName rows
SELECT s.GoodsSendID, p.PostTool, p.PostTime, p.PostDistance, p.PostFee, s.RegisterTime
FROM GoodsSends s
JOIN GoodsPosts p ON p.GoodsPostID = (SELECT MIN(GoodsPostID) FROM GoodsPosts WHERE PostNumber = s.PostNumber)
WHERE s.TownID = ?1 AND s.CourierName = ?2
ORDER BY s.GoodsSendID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: GetSendDetailByGoodsSendID202108 rows
SELECT p.ToolType, p.ToolID, p.PostTool, p.ToolDetail, p.PostDistance, p.PostTime, p.PostFee,
       s.IsProcess, s.CourierID, s.CourierName, s.ProcessTime
FROM GoodsSends s
JOIN GoodsPosts p ON p.GoodsPostID = (SELECT MIN(GoodsPostID) FROM GoodsPosts WHERE PostNumber = s.PostNumber)
WHERE s.GoodsSendID = ?

-- Command: GetSendDetailByGoodsSendID2 rows
SELECT s.PostNumber, p.PostName, p.SignAddress, p.RegisterAddress,
       st.StoreID, st.StoreName, st.SignAddress, st.RegisterAddress
FROM GoodsSends s
JOIN GoodsPosts p ON p.GoodsPostID = (SELECT MIN(GoodsPostID) FROM GoodsPosts WHERE PostNumber = s.PostNumber)
JOIN Stores st ON st.StoreID = s.StoreID
WHERE s.GoodsSendID = ?

-- Command: GetIsProcessByGoodsSendID rows
SELECT CASE WHEN IsProcess = '是' THEN 1 ELSE 0 END FROM GoodsSends WHERE GoodsSendID = ?

-- Command: GetCourierAccessByCourierName rows
SELECT Access FROM Couriers WHERE CourierName = ?

-- Command: ChangeIsProcessByGoodsSendID update
UPDATE GoodsSends SET IsProcess = '是', CourierID = ?1, CourierName = ?2, ProcessTime = CURRENT_TIMESTAMP
WHERE GoodsSendID = ?3 AND IsProcess = '否'

-- Command: GetSendStateByGoodsSendID202011 rows
SELECT CourierName, AmountTotal, OwnerName, PayTotal, MemberName,
       IsRefund, RefundOrderID, RefundTime, RefundAmount, RefundRemark
FROM GoodsSends WHERE GoodsSendID = ?

-- Command: GetSendStateByGoodsSendID2202011 rows
SELECT IsTransfer, TransferOrderID, TransferTime, TransferAmount, TransferRemark,
       IsCollect, CollectTime, IsSend, SendTime, IsAppraise, AppraiseInfo, AppraiseTime
FROM GoodsSends WHERE GoodsSendID = ?

-- Command: ChangeIsCollectByGoodsSendID update
UPDATE GoodsSends SET IsCollect = '是', CollectTime = CURRENT_TIMESTAMP
WHERE GoodsSendID = ? AND IsTransfer = '是' AND IsCollect = '否'

-- Command: ChangeIsSendByGoodsSendID update
UPDATE GoodsSends SET IsSend = '是', SendTime = CURRENT_TIMESTAMP
WHERE GoodsSendID = ? AND IsCollect = '是' AND IsSend = '否'

-- Totals and rewards of the courier's delivered single-send orders in the town.

-- Command: CourierGetGoodsSendSendTotal rows
SELECT COUNT(*) FROM GoodsSends WHERE CourierName = ?1 AND TownID = ?2 AND IsSend = '是'

-- Command: CourierGetGoodsSendFeeTotal rows
SELECT COALESCE(SUM(p.PostFee), 0)
FROM GoodsSends s
JOIN GoodsPosts p ON p.GoodsPostID = (SELECT MIN(GoodsPostID) FROM GoodsPosts WHERE PostNumber = s.PostNumber)
WHERE s.CourierName = ?1 AND s.TownID = ?2 AND s.IsSend = '是'

-- Command: CourierGetDepositByCourierName rows
SELECT Deposit FROM Couriers WHERE CourierName = ?1 AND TownID = ?2

-- Command: CourierGetReceivedRewardIsGoodsSend rows
SELECT COALESCE(SUM(Amount), 0) FROM CourierRewards
WHERE CourierName = ?1 AND TownID = ?2 AND RewardType = 'GoodsSend' AND IsTransfer = '是'

-- Command: CourierGetReceivedRewardIsGoodsCarry rows
SELECT COALESCE(SUM(Amount), 0) FROM CourierRewards
WHERE CourierName = ?1 AND TownID = ?2 AND RewardType = 'GoodsCarry' AND IsTransfer = '是'

-- Command: ProCourierGetRewardByCourierID rows
SELECT CourierRewardID, TransferOrderID, TransferMethod, Amount, TransferTime
FROM CourierRewards WHERE TownID = ?1 AND CourierID = ?2
ORDER BY CourierRewardID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: CourierGetRewardDetailByCourierRewardID rows
SELECT CourierID, CourierName, SendTotal, FeeTotal, RewardRate, RewardTotal,
       Deposit, RewardSuplus, ReceivedReward, PayReward
FROM CourierRewards WHERE CourierRewardID = ?

-- Command: CourierGetRewardDetailByCourierRewardID2 rows
SELECT IsTransfer, TransferOrderID, TransferMethod, TransferID, Amount, TransferTime, Remark,
       ManagerID, ManagerName, RegisterTime
FROM CourierRewards WHERE CourierRewardID = ?

-- Combined orders.

-- Command: ProCourierGetGoodsCarryByLocation202108 rows
SELECT g.GoodsCarryID, c.PostTool, c.PostDistance, c.PostTime, c.PostFee, g.RegisterTime,
       ROUND(DISTANCE(?3, ?4, st.Longitude, st.Latitude) / 1000, 2) AS Distance, c.ToolDetail
FROM GoodsCarries g
JOIN GoodsCombines c ON c.CombineNumber = g.CombineNumber AND c.SerialNumber = 1
JOIN Stores st ON st.StoreID = c.StoreID
WHERE g.TownID = ?1 AND c.ToolType = ?2 AND g.IsProcess = '否'
ORDER BY Distance, g.GoodsCarryID
LIMIT ?6 OFFSET (?5 - 1) * ?6

-- Command: ProCourierGetGoodsCarryByTownID202108 rows
SELECT g.GoodsCarryID, c.PostTool, c.PostDistance, c.PostTime, c.PostFee, g.RegisterTime, c.ToolDetail
FROM GoodsCarries g
JOIN GoodsCombines c ON c.CombineNumber = g.CombineNumber AND c.SerialNumber = 1
WHERE g.TownID = ?1 AND c.ToolType = ?2 AND g.IsProcess = '否'
ORDER BY g.GoodsCarryID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: ProCourierGetGoodsCarryByCourierName rows
SELECT g.GoodsCarryID, c.PostTool, c.PostDistance, c.PostTime, c.PostFee, g.RegisterTime
FROM GoodsCarries g
JOIN GoodsCombines c ON c.CombineNumber = g.CombineNumber AND c.SerialNumber = 1
WHERE g.TownID = ?1 AND g.CourierName = ?2
ORDER BY g.GoodsCarryID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: GetCarryDetailByGoodsCarryID202108 rows
SELECT c.ToolType, c.ToolID, c.PostTool, c.ToolDetail, c.PostDistance, c.PostTime, c.PostFee,
       g.IsProcess, g.CourierID, g.CourierName, g.ProcessTime
FROM GoodsCarries g
JOIN GoodsCombines c ON c.CombineNumber = g.CombineNumber AND c.SerialNumber = 1
WHERE g.GoodsCarryID = ?

-- Command: GetCarryDetailByGoodsCarryID2 rows
SELECT g.CombineNumber, c.PostName, c.SignAddress, c.RegisterAddress,
       st.StoreID, st.StoreName, st.SignAddress, st.RegisterAddress
FROM GoodsCarries g
JOIN GoodsCombines c ON c.CombineNumber = g.CombineNumber AND c.SerialNumber = 1
JOIN Stores st ON st.StoreID = c.StoreID
WHERE g.GoodsCarryID = ?

-- Command: GetIsProcessByGoodsCarryID rows
SELECT CASE WHEN IsProcess = '是' THEN 1 ELSE 0 END FROM GoodsCarries WHERE GoodsCarryID = ?

-- Command: ChangeIsProcessByGoodsCarryID update
UPDATE GoodsCarries SET IsProcess = '是', CourierID = ?1, CourierName = ?2, ProcessTime = CURRENT_TIMESTAMP
WHERE GoodsCarryID = ?3 AND IsProcess = '否'

-- Command: GetCarryStateByGoodsCarryID202011 rows
SELECT g.CourierName, g.AmountSum, c.OwnerName, g.PayTotal, g.MemberName,
       g.IsRefund, g.RefundOrderID, g.RefundTime, g.RefundAmount, g.RefundRemark
FROM GoodsCarries g
LEFT JOIN GoodsCombines c ON c.CombineNumber = g.CombineNumber AND c.SerialNumber = 1
WHERE g.GoodsCarryID = ?

-- Command: GetCarryStateByGoodsCarryID2 rows
SELECT IsTransfer, TransferOrderID, TransferTime, TransferAmount, TransferRemark,
       IsTransfer2, TransferOrderID2, TransferTime2, TransferAmount2, TransferRemark2,
       IsTransfer3, TransferOrderID3, TransferTime3, TransferAmount3, TransferRemark3
FROM GoodsCarries WHERE GoodsCarryID = ?

-- Command: GetCarryStateByGoodsCarryID3 rows
SELECT IsTransfer4, TransferOrderID4, TransferTime4, TransferAmount4, TransferRemark4,
       IsCollect, CollectTime, IsSend, SendTime, IsAppraise, AppraiseInfo, AppraiseTime
FROM GoodsCarries WHERE GoodsCarryID = ?

-- Command: ChangeIsCollectByGoodsCarryID update
UPDATE GoodsCarries SET IsCollect = '是', CollectTime = CURRENT_TIMESTAMP
WHERE GoodsCarryID = ? AND IsTransfer = '是' AND IsCollect = '否'

-- Command: ChangeIsSendByGoodsCarryID update
UPDATE GoodsCarries SET IsSend = '是', SendTime = CURRENT_TIMESTAMP
WHERE GoodsCarryID = ? AND IsCollect = '是' AND IsSend = '否'

-- Command: CourierGetGoodsCarrySendTotal rows
SELECT COUNT(*) FROM GoodsCarries WHERE CourierName = ?1 AND TownID = ?2 AND IsSend = '是'

-- Command: CourierGetGoodsCarryFeeTotal rows
SELECT COALESCE(SUM(c.PostFee), 0)
FROM GoodsCarries g
JOIN GoodsCombines c ON c.CombineNumber = g.CombineNumber AND c.SerialNumber = 1
WHERE g.CourierName = ?1 AND g.TownID = ?2 AND g.IsSend = '是'

-- Delivery data of a single-send order (PostNumber) and of a combined order (CombineNumber):
-- the totals, address, tool and payment are kept on each row of the number; the first row is read.

-- Command: GetPostInfoByPostNumber202011 rows
SELECT WaresTotal, QuantityTotal, AmountTotal, WeightTotal, IsPost, PostName, ProvinceName, CityName, TownName,
       SignAddress, RegisterAddress, Longitude, Latitude, RealName, Mobile, Phone, Remark
FROM GoodsPosts WHERE PostNumber = ? ORDER BY GoodsPostID LIMIT 1

-- Command: GetPostToolByPostNumber202108 rows
SELECT ToolType, ToolID, PostTool, ToolDetail, PostDistance, PostTime, PostFee, IsInsure, Insure, FeeTotal, PayTotal
FROM GoodsPosts WHERE PostNumber = ? ORDER BY GoodsPostID LIMIT 1

-- Command: GetPostPaymentByPostNumber rows
SELECT IsPay, PayOrderID, PayTime, IsRefund, RefundOrderID, RefundTime, IsTransfer, TransferOrderID, TransferTime, RefundRemark
FROM GoodsPosts WHERE PostNumber = ? ORDER BY GoodsPostID LIMIT 1

-- Command: GetGoodsPostSetByPostNumber rows
SELECT GoodsPostID, WaresPicture, WaresName, Quantity, Total, RegisterTime, TownID, StoreID
FROM GoodsPosts WHERE PostNumber = ? ORDER BY GoodsPostID

-- Command: GetPostDetailByGoodsPostID202011 rows
SELECT WaresID, WaresPicture, WaresName, Unit, Price, Quantity, Total, Weight, Total2, OwnerName, MemberName, RegisterTime,
       TownID, StoreID
FROM GoodsPosts WHERE GoodsPostID = ?

-- Command: GetPostNumberByGoodsPostID202011 rows
SELECT PostNumber, WaresTotal, QuantityTotal, AmountTotal, WeightTotal, IsPay, PayOrderID, PayTime
FROM GoodsPosts WHERE GoodsPostID = ?

-- An order's parcel (WaresPosts) goes by its OrderID when no single delivery has the number.
-- Command: SelectPostLocationByPostNumber rows
(SELECT st.Longitude, st.Latitude, p.Longitude, p.Latitude
FROM GoodsPosts p JOIN Stores st ON st.StoreID = p.StoreID
WHERE p.PostNumber = ?1 ORDER BY p.GoodsPostID LIMIT 1)
UNION ALL
SELECT st.Longitude, st.Latitude, w.Longitude, w.Latitude
FROM WaresPosts w JOIN Stores st ON st.StoreID = w.StoreID
WHERE CAST(w.OrderID AS VARCHAR) = ?1 AND NOT EXISTS (SELECT 1 FROM GoodsPosts WHERE PostNumber = ?1)

-- Command: GetPostInfoByCombineNumber202011 rows
SELECT WaresSum, QuantitySum, AmountSum, WeightSum, IsPost, PostName, ProvinceName, CityName, TownName,
       SignAddress, RegisterAddress, Longitude, Latitude, RealName, Mobile, Phone, Remark
FROM GoodsCombines WHERE CombineNumber = ? ORDER BY SerialNumber LIMIT 1

-- Command: GetPostToolByCombineNumber202108 rows
SELECT ToolType, ToolID, PostTool, ToolDetail, PostDistance, PostTime, PostFee, IsInsure, Insure, FeeTotal, PayTotal
FROM GoodsCombines WHERE CombineNumber = ? ORDER BY SerialNumber LIMIT 1

-- Command: GetCombinePaymentByCombineNumber rows
SELECT IsPay, PayOrderID, PayTime, IsRefund, RefundOrderID, RefundTime, IsTransfer, TransferOrderID, TransferTime, RefundRemark
FROM GoodsCombines WHERE CombineNumber = ? ORDER BY SerialNumber LIMIT 1

-- Command: GetGoodsCombineSetByCombineNumber rows
SELECT GoodsCombineID, PostNumber, WaresTotal, QuantityTotal, AmountTotal, RegisterTime
FROM GoodsCombines WHERE CombineNumber = ? ORDER BY SerialNumber

-- Command: GetCombineDetailByGoodsCombineID202011 rows
SELECT RegisterTime, SerialNumber, PostNumber, WaresTotal, QuantityTotal, AmountTotal, WeightTotal,
       CombineNumber, WaresSum, QuantitySum, AmountSum, WeightSum, IsPay, PayOrderID, PayTime
FROM GoodsCombines WHERE GoodsCombineID = ?

-- Command: GetStoreCountByCombineNumber rows
SELECT COUNT(*) FROM GoodsCombines WHERE CombineNumber = ?

-- Command: GetStoreLocationByCombineNumber1 rows
SELECT st.StoreName, st.Longitude, st.Latitude
FROM GoodsCombines c JOIN Stores st ON st.StoreID = c.StoreID
WHERE c.CombineNumber = ? AND c.SerialNumber = 1

-- Command: GetStoreLocationByCombineNumber2 rows
SELECT st.StoreName, st.Longitude, st.Latitude
FROM GoodsCombines c JOIN Stores st ON st.StoreID = c.StoreID
WHERE c.CombineNumber = ? AND c.SerialNumber = 2

-- Command: GetStoreLocationByCombineNumber3 rows
SELECT st.StoreName, st.Longitude, st.Latitude
FROM GoodsCombines c JOIN Stores st ON st.StoreID = c.StoreID
WHERE c.CombineNumber = ? AND c.SerialNumber = 3

-- Command: GetStoreLocationByCombineNumber4 rows
SELECT st.StoreName, st.Longitude, st.Latitude
FROM GoodsCombines c JOIN Stores st ON st.StoreID = c.StoreID
WHERE c.CombineNumber = ? AND c.SerialNumber = 4

-- Command: GetPostLocationByCombineNumber rows
SELECT PostName, Longitude, Latitude FROM GoodsCombines WHERE CombineNumber = ? ORDER BY SerialNumber LIMIT 1

-- The courier's profile, security answer, accounts, notices, messages and feedback.

-- Command: GetCourierDetailByCourierID rows
SELECT CourierName, ProvinceName, CityName, TownName, RealName, Email, Mobile, Address, Postcode
FROM Couriers WHERE CourierID = ?

-- Command: SelectQuestionByCourierName rows
SELECT Question FROM Couriers WHERE CourierName = ?

-- Command: CourierVerifyAnswer exists
SELECT 1 FROM Couriers WHERE CourierName = ?1 AND Question = ?2 AND Answer = ?3

-- Command: GetCourierInfoByCourierName rows
SELECT RealName, Email, Mobile, Address, Postcode FROM Couriers WHERE CourierName = ?

-- Command: ChangeInfoByCourierName update
UPDATE Couriers SET RealName = ?1, Email = ?2, Mobile = ?3, Address = ?4, Postcode = ?5 WHERE CourierName = ?7

-- Command: CourierChangeQuestion update
UPDATE Couriers SET Question = ?1, Answer = ?2 WHERE CourierName = ?3

-- Command: GetAliPayAccountByCourierName rows
SELECT AliPayAccount, AliPayName FROM Couriers WHERE CourierName = ?

-- Command: CourierChangeAlipayAccount update
UPDATE Couriers SET AliPayAccount = ?1, AliPayName = ?2 WHERE CourierName = ?3

-- Command: GetWxPayAccountByCourierName rows
SELECT WxPayAccount, WxPayName FROM Couriers WHERE CourierName = ?

-- Command: CourierChangeWxpayAccount update
UPDATE Couriers SET WxPayAccount = ?1, WxPayName = ?2 WHERE CourierName = ?3

-- Command: ProCourierGetNoticeIsCourier rows
SELECT NoticeID, Notice, Author, RegisterTime FROM Notices WHERE NoticeType = 'Courier'
ORDER BY NoticeID DESC
LIMIT ?2 OFFSET (?1 - 1) * ?2

-- Command: ProCourierGetMessageByCourierName rows
SELECT MessageID, Message, Author, RegisterTime FROM Messages WHERE UserType = 'Courier' AND UserName = ?1
ORDER BY MessageID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: ProCourierGetFeedbackByCourierName rows
SELECT FeedbackID, Feedback, UserName, RegisterTime FROM Feedbacks WHERE UserType = 'Courier' AND UserName = ?1
ORDER BY FeedbackID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: CourierAddFeedback update
INSERT INTO Feedbacks (Feedback, UserType, UserID, UserName, TownID)
SELECT ?1, 'Courier', CourierID, CourierName, TownID FROM Couriers WHERE CourierName = ?2 AND CourierID = ?3

-- Order notifications: the number of single-send and combined orders the town has had.

-- Command: GetGoodsSendCountByTownID rows
SELECT COUNT(*) FROM GoodsSends WHERE TownID = ?

-- Command: GetGoodsCarryCountByTownID rows
SELECT COUNT(*) FROM GoodsCarries WHERE TownID = ?
