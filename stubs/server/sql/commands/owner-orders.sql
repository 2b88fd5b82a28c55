-- Commands of the store owner's records and orders (OwnerCenter): verifications,
-- messages, transfers, comments, in-store orders, evaluations, deliveries, recharges, checks, postal orders.
-- Format: stubs/server/README.md. Flags kept as '是'/'否' are sent as 1/0 where the screen tests "1"/"0".
-- The owner is the member named in the request (OwnerName on the rows).

-- The verifications of the stores the member created (fields: creator, page, size); the last column
-- is the folder of the store's picture (its town).
-- Command: ProGetVerifyByCreator202001 rows
SELECT v.VerifyID, s.PictureName, v.StoreName, s.SignAddress, s.RegisterAddress, v.RegisterTime, v.TownID
FROM Verifies v JOIN Stores s ON s.StoreID = v.StoreID
WHERE v.Creator = ?1 ORDER BY v.VerifyID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: GetVerifyDetailByVerifyID1801 rows
SELECT StoreID, StoreName, Creator, MemberName, RegisterTime, VerifyFee, CASE WHEN IsPay = '是' THEN 1 ELSE 0 END,
       PayOrderID, PayTime, CASE WHEN IsVerify = '是' THEN 1 ELSE 0 END, CASE WHEN IsAdmin = '是' THEN 1 ELSE 0 END,
       PromoterName, VerifyTime
FROM Verifies WHERE VerifyID = ?

-- Messages left for the owner's stores, and the owner's replies.
-- Command: ProGetLeavewordByOwnerName rows
SELECT LeavewordID, Leaveword, MemberName, RegisterTime
FROM Leavewords WHERE OwnerName = ?1 ORDER BY LeavewordID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- The message's store and author (StoreLeavewordReply sends all eight back with the reply).
-- Command: GetLeavewordDetailByLeavewordID rows
SELECT StoreID, StoreName, TownID, DepartmentID, CategoryID, MemberName, OwnerName, RegisterTime
FROM Leavewords WHERE LeavewordID = ?

-- Fields: reply, message, its eight detail fields with the author (the replying member) sixth.
-- Command: AddReply201801 update
INSERT INTO Replies (Reply, LeavewordID, MemberName) VALUES (?1, ?2, ?6)

-- Command: DeleteReply update
DELETE FROM Replies WHERE ReplyID = ?

-- Command: ProGetStoreTransferByOwnerName rows
SELECT TransferID, StoreName, Amount, RegisterTime
FROM StoreTransfers WHERE OwnerName = ?1 ORDER BY TransferID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Comments on the owner's wares, and the owner's responses.
-- Command: ProGetCommentByOwnerName rows
SELECT CommentID, Comment, MemberName, RegisterTime
FROM Comments WHERE OwnerName = ?1 ORDER BY CommentID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- The wares, its class, its store's name, address and picture, the store's province, city and town,
-- and the comment (WaresCommentResponse sends them back with the response).
-- Command: GetCommentDetailByCommentID rows
SELECT c.WaresID, c.WaresName, c.ClassesID, s.StoreName, s.SignAddress, s.PictureName, s.ProvinceID, s.CityID,
       c.TownID, c.Comment
FROM Comments c LEFT JOIN Stores s ON s.StoreID = c.StoreID WHERE c.CommentID = ?

-- Fields: response, comment, wares, wares name, class, the responding member, then the detail's rest.
-- Command: AddResponse201801 update
INSERT INTO Responses (Response, CommentID, WaresID, MemberName) VALUES (URLDECODE(?1, 'UTF-8'), ?2, ?3, ?6)

-- Command: DeleteResponse update
DELETE FROM Responses WHERE ResponseID = ?

-- In-store orders of the owner's stores, one row per wares line.
-- Command: ProGetOrderByOwnerName202001 rows
SELECT OrderID, WaresPicture, WaresName, Quantity, Total, RegisterTime, TownID, StoreID
FROM Orders WHERE OwnerName = ?1 ORDER BY OrderID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Evaluations of the owner's in-store orders, and the owner's explanations.
-- Command: ProGetEvaluateByOwnerName rows
SELECT EvaluateID, Evaluate, MemberName, RegisterTime
FROM Evaluates WHERE OwnerName = ?1 ORDER BY EvaluateID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- The order, wares, store, town, class, member, wares name, time, evaluation and owner
-- (WaresEvaluateExplain sends all ten back with the explanation).
-- Command: GetEvaluateDetailByEvaluateID rows
SELECT OrderID, WaresID, StoreID, TownID, ClassesID, MemberName, WaresName, RegisterTime, Evaluate, OwnerName
FROM Evaluates WHERE EvaluateID = ?

-- Fields: explanation, evaluation, three detail fields, the owner, then the detail's rest.
-- Command: AddExplain201801 update
INSERT INTO Explains (Explain, EvaluateID, OwnerName) VALUES (URLDECODE(?1, 'UTF-8'), ?2, ?6)

-- Command: DeleteExplain update
DELETE FROM Explains WHERE ExplainID = ?

-- Deliveries of the owner's wares: single (GoodsPosts, by a courier: GoodsSends), combined
-- (GoodsCombines, GoodsCarries) and transport (GoodsExpresses, by deliverers: GoodsDelivers).
-- Command: ProGetGoodsPostByOwnerName rows
SELECT GoodsPostID, WaresPicture, WaresName, Quantity, Total, RegisterTime, TownID, StoreID
FROM GoodsPosts WHERE OwnerName = ?1 ORDER BY GoodsPostID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Fields: town, owner, page, size.
-- Command: ProGetGoodsSendByOwnerName rows
SELECT s.GoodsSendID, p.PostTool, p.PostDistance, p.PostTime, p.PostFee, s.RegisterTime
FROM GoodsSends s
LEFT JOIN GoodsPosts p ON p.GoodsPostID = (SELECT MIN(GoodsPostID) FROM GoodsPosts WHERE PostNumber = s.PostNumber)
WHERE s.TownID = ?1 AND s.OwnerName = ?2 ORDER BY s.GoodsSendID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: ProGetGoodsCombineByOwnerName rows
SELECT GoodsCombineID, PostNumber, WaresTotal, QuantityTotal, AmountTotal, RegisterTime
FROM GoodsCombines WHERE OwnerName = ?1 ORDER BY GoodsCombineID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- A carriage concerns the owner when one of its combine's stores is the owner's (fields: town, owner, page, size).
-- Command: ProGetGoodsCarryByOwnerName rows
SELECT g.GoodsCarryID, c.PostTool, c.PostDistance, c.PostTime, c.PostFee, g.RegisterTime
FROM GoodsCarries g
LEFT JOIN GoodsCombines c ON c.CombineNumber = g.CombineNumber AND c.SerialNumber = 1
WHERE g.TownID = ?1 AND EXISTS (SELECT 1 FROM GoodsCombines o WHERE o.CombineNumber = g.CombineNumber AND o.OwnerName = ?2)
ORDER BY g.GoodsCarryID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: ProGetGoodsExpressByOwnerName rows
SELECT GoodsExpressID, WaresPicture, WaresName, Quantity, Total, RegisterTime, TownID, StoreID
FROM GoodsExpresses WHERE OwnerName = ?1 ORDER BY GoodsExpressID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Fields: town, owner, page, size.
-- Command: ProGetGoodsDeliverByOwnerName rows
SELECT d.GoodsDeliverID, e.PostTool, e.CountryName, e.PostDistance, e.PostFee, d.RegisterTime
FROM GoodsDelivers d
LEFT JOIN GoodsExpresses e ON e.GoodsExpressID = (SELECT MIN(GoodsExpressID) FROM GoodsExpresses WHERE ExpressNumber = d.ExpressNumber)
WHERE d.TownID = ?1 AND d.OwnerName = ?2 ORDER BY d.GoodsDeliverID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Paid display time (Recharges, by RechargeType) of the member's scenes, kinds, wares and sides:
-- months are the paid days over 30, the price the amount per month; the recharge is its own order.

-- Command: ProGetSceneRechargeByMemberID rows
SELECT RechargeID, ItemName, Days / 30, Amount, RegisterTime
FROM Recharges WHERE RechargeType = 'Scene' AND MemberID = ?1 AND IsPay = '是' ORDER BY RechargeID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: GetSceneRechargeDetailByRechargeID rows
SELECT ItemID, ItemName, Days / 30, CAST(Amount * 30 / NULLIF(Days, 0) AS DECIMAL(10,2)), Amount, StartTime, EndTime,
       RechargeID, PayOrderID, PayTime
FROM Recharges WHERE RechargeID = ? AND RechargeType = 'Scene'

-- Command: ProGetKindRechargeByMemberID rows
SELECT RechargeID, ItemName, Days / 30, Amount, RegisterTime
FROM Recharges WHERE RechargeType = 'Kind' AND MemberID = ?1 AND IsPay = '是' ORDER BY RechargeID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: GetKindRechargeDetailByRechargeID rows
SELECT ItemID, ItemName, Days / 30, CAST(Amount * 30 / NULLIF(Days, 0) AS DECIMAL(10,2)), Amount, StartTime, EndTime,
       RechargeID, PayOrderID, PayTime
FROM Recharges WHERE RechargeID = ? AND RechargeType = 'Kind'

-- Command: ProGetWaresRechargeByMemberID rows
SELECT RechargeID, ItemName, Days / 30, Amount, RegisterTime
FROM Recharges WHERE RechargeType = 'Wares' AND MemberID = ?1 AND IsPay = '是' ORDER BY RechargeID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: GetWaresRechargeDetailByRechargeID rows
SELECT ItemID, ItemName, Days / 30, CAST(Amount * 30 / NULLIF(Days, 0) AS DECIMAL(10,2)), Amount, StartTime, EndTime,
       RechargeID, PayOrderID, PayTime
FROM Recharges WHERE RechargeID = ? AND RechargeType = 'Wares'

-- Command: ProGetSideRechargeByMemberID rows
SELECT RechargeID, ItemName, Days / 30, Amount, RegisterTime
FROM Recharges WHERE RechargeType = 'Side' AND MemberID = ?1 AND IsPay = '是' ORDER BY RechargeID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: GetSideRechargeDetailByRechargeID rows
SELECT ItemID, ItemName, Days / 30, CAST(Amount * 30 / NULLIF(Days, 0) AS DECIMAL(10,2)), Amount, StartTime, EndTime,
       RechargeID, PayOrderID, PayTime
FROM Recharges WHERE RechargeID = ? AND RechargeType = 'Side'

-- The postal orders (快递, WaresPosts) of the owner's stores, paid and not yet / already delivered
-- (OwnerCenter PaidWaresPost, SendWaresPost): TownID, OwnerName, page, size. Detail and state are
-- parcel.sql's commands by WaresPostID.
-- Command: ProGetPaidPostByOwnerName rows
SELECT WaresPostID, WaresPicture, WaresName, SignAddress, RegisterAddress, PayTime, TownID, StoreID
FROM WaresPosts WHERE TownID = ?1 AND OwnerName = ?2 AND IsPay = '是' AND IsSend = '否'
ORDER BY WaresPostID DESC LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: ProGetSendPostByOwnerName rows
SELECT WaresPostID, WaresPicture, WaresName, SignAddress, RegisterAddress, SendTime, TownID, StoreID
FROM WaresPosts WHERE TownID = ?1 AND OwnerName = ?2 AND IsPay = '是' AND IsSend = '是'
ORDER BY WaresPostID DESC LIMIT ?4 OFFSET (?3 - 1) * ?4
