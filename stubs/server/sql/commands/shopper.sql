-- Commands of the member's shopper centre and deliveries (ShopperCenter, ShopperPost).
-- Format: stubs/server/README.md. Flags kept as '是'/'否' are sent as 1/0 where the screen tests
-- "1"/"0". A wares line of a checkout is one row; its number's totals, address, tool and payment
-- are kept on every row of the number (see schema.sql).

-- Command: ProGetStoreCollect202001 rows
SELECT StoreCollectID, PictureName, StoreID, StoreName, SignAddress, RegisterAddress, RegisterTime, TownID
FROM StoreCollects WHERE MemberName = ?1 ORDER BY StoreCollectID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: DeleteStoreCollect update
DELETE FROM StoreCollects WHERE StoreCollectID = ?

-- Command: ProGetWaresCollect202001 rows
SELECT WaresCollectID, PictureName, WaresID, WaresName, SignAddress, RegisterAddress, RegisterTime, TownID, StoreID
FROM WaresCollects WHERE MemberName = ?1 ORDER BY WaresCollectID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: DeleteWaresCollect update
DELETE FROM WaresCollects WHERE WaresCollectID = ?

-- The last column is the folder of the store's picture (its town).
-- Command: ProGetVerifyByMemberName rows
SELECT v.VerifyID, s.PictureName, v.StoreName, s.SignAddress, s.RegisterAddress, v.RegisterTime, v.TownID
FROM Verifies v JOIN Stores s ON s.StoreID = v.StoreID
WHERE v.MemberName = ?1 ORDER BY v.VerifyID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: GetVerifyDetailByVerifyID202115 rows
SELECT StoreLicense, OwnerCertify, TownID, StoreID, StoreName, Creator, MemberName, RegisterTime, VerifyFee,
       CASE WHEN IsPay = '是' THEN 1 ELSE 0 END, PayOrderID, PayTime,
       CASE WHEN IsVerify = '是' THEN 1 ELSE 0 END, CASE WHEN IsAdmin = '是' THEN 1 ELSE 0 END,
       PromoterName, VerifyTime
FROM Verifies WHERE VerifyID = ?

-- Command: ProGetLeavewordByMemberName rows
SELECT LeavewordID, Leaveword, MemberName, RegisterTime
FROM Leavewords WHERE MemberName = ?1 ORDER BY LeavewordID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: GetReplyByLeavewordID rows
SELECT ReplyID, Reply, MemberName, RegisterTime FROM Replies WHERE LeavewordID = ? ORDER BY ReplyID

-- Command: ProGetStoreTransferByMemberID rows
SELECT TransferID, StoreName, Amount, RegisterTime
FROM StoreTransfers WHERE MemberID = ?1 ORDER BY TransferID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: GetTransferDetailByTransferID202001 rows
SELECT StoreID, StoreName, OwnerName, Amount, Remark, CASE WHEN IsPay = '是' THEN 1 ELSE 0 END,
       PayOrderID, PayMethod, PayID, PayTime, MemberID, RegisterTime
FROM StoreTransfers WHERE TransferID = ?

-- Command: ProGetCommentByMemberName rows
SELECT CommentID, Comment, MemberName, RegisterTime
FROM Comments WHERE MemberName = ?1 ORDER BY CommentID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: GetResponseByCommentID rows
SELECT ResponseID, Response, MemberName, RegisterTime FROM Responses WHERE CommentID = ? ORDER BY ResponseID

-- Command: ProGetEvaluateByMemberName rows
SELECT EvaluateID, Evaluate, MemberName, RegisterTime
FROM Evaluates WHERE MemberName = ?1 ORDER BY EvaluateID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: GetExplainByEvaluateID rows
SELECT ExplainID, Explain, OwnerName, RegisterTime FROM Explains WHERE EvaluateID = ? ORDER BY ExplainID

-- The wares' town, class and store, then its picture, unit, price, view count and order count
-- (AddEvaluate and WaresComment send them back; WaresDetail's collection reads all eight).
-- Command: GetWaresAddressIDAndClassID rows
SELECT TownID, ClassesID, StoreID, PictureName, PromoteUnit, PromotePrice, ShowCount,
       (SELECT COUNT(*) FROM Orders o WHERE o.WaresID = w.WaresID)
FROM Wares w WHERE WaresID = ?

-- Fields: Evaluate, OrderID, WaresID, WaresName, MemberName, OwnerName, TownID, ClassesID, StoreID, ...
-- Command: AddEvaluate201801 update
INSERT INTO Evaluates (Evaluate, OrderID, WaresID, WaresName, MemberName, OwnerName, TownID, ClassesID, StoreID)
VALUES (URLDECODE(?1, 'UTF-8'), ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9)

-- Store and wares facts sent back with each line of an order (the carts send them on as they come).
-- Command: GetShopcartInfoByWaresID rows
SELECT s.StoreName, s.Phone, s.Mobile, s.OwnerName, s.ShopHours, w.ClassesID, s.ProvinceID, s.CityID, s.CountyID,
       s.SignAddress, s.Latitude, s.Longitude, w.SortID, w.TypeID, s.RegisterTime
FROM Wares w JOIN Stores s ON s.StoreID = w.StoreID WHERE w.WaresID = ?

-- Fields: OrderNumber, WaresTotal, QuantityTotal, AmountTotal, WaresID, WaresPicture, WaresName, Unit, Price,
-- Quantity, Total, (2 facts), MemberID, MemberName, (2), TownID, (6), StoreID, (5).
-- Command: AddOrder202001 update
INSERT INTO Orders (OrderNumber, WaresTotal, QuantityTotal, AmountTotal, WaresID, WaresPicture, WaresName,
                    Unit, Price, Quantity, Total, MemberID, MemberName, TownID, StoreID, OwnerName)
VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11, ?14, ?15, ?18, ?25,
        (SELECT OwnerName FROM Stores WHERE StoreID = ?25))

-- Command: ProGetOrderByMemberName202001 rows
SELECT OrderID, WaresPicture, WaresName, Quantity, Total, RegisterTime, TownID, StoreID
FROM Orders WHERE MemberName = ?1 ORDER BY OrderID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: GetOrderDetailByOrderID202001 rows
SELECT WaresID, WaresPicture, WaresName, Unit, Price, Quantity, Total, OwnerName, MemberName, RegisterTime,
       TownID, StoreID
FROM Orders WHERE OrderID = ?

-- Command: GetOrderNumberByOrderID rows
SELECT OrderNumber, WaresTotal, QuantityTotal, AmountTotal, CASE WHEN IsPay = '是' THEN 1 ELSE 0 END,
       PayOrderID, PayTime, CASE WHEN IsRefund = '是' THEN 1 ELSE 0 END, RefundOrderID, RefundTime,
       CASE WHEN IsTransfer = '是' THEN 1 ELSE 0 END, TransferOrderID, TransferTime, RefundRemark
FROM Orders WHERE OrderID = ?

-- Command: GetOrderSetByOrderNumber rows
SELECT OrderID, WaresPicture, WaresName, Quantity, Total, RegisterTime, TownID, StoreID
FROM Orders WHERE OrderNumber = ? ORDER BY OrderID

-- Fields: PostName, ProvinceName, CityName, TownName, SignAddress, RegisterAddress, [Longitude, Latitude,]
-- RealName, Mobile, Phone, MemberID, MemberName; the typed ones (name, addresses, real name, mobile, phone)
-- come URL-encoded (Uri.encode).
-- Command: AddPostInfo update
INSERT INTO Posts (PostName, ProvinceName, CityName, TownName, SignAddress, RegisterAddress, RealName, Mobile, Phone,
                   MemberID, MemberName)
VALUES (URLDECODE(?, 'UTF-8'), ?, ?, ?, URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'),
        URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'), ?, ?)

-- Command: AddPostInfo2 update
INSERT INTO Posts (PostName, ProvinceName, CityName, TownName, SignAddress, RegisterAddress, Longitude, Latitude,
                   RealName, Mobile, Phone, MemberID, MemberName)
VALUES (URLDECODE(?, 'UTF-8'), ?, ?, ?, URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'), ?, ?, URLDECODE(?, 'UTF-8'),
        URLDECODE(?, 'UTF-8'), URLDECODE(?, 'UTF-8'), ?, ?)

-- Command: ProGetPostByMemberName rows
SELECT PostID, PostName, SignAddress, RegisterAddress, RealName
FROM Posts WHERE MemberName = ?1 ORDER BY PostID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Command: GetPostDetailByPostID rows
SELECT PostName, ProvinceName, CityName, TownName, SignAddress, RegisterAddress, Longitude, Latitude,
       RealName, Mobile, Phone
FROM Posts WHERE PostID = ?

-- Command: GetPostInfoByPostID rows
SELECT PostName, ProvinceName, CityName, TownName, SignAddress, RegisterAddress, RealName, Mobile, Phone
FROM Posts WHERE PostID = ?

-- The fields come URL-encoded (Uri.encode), then the PostID.
-- Command: ChangePostInfoByPostID update
UPDATE Posts SET PostName = URLDECODE(?, 'UTF-8'), SignAddress = URLDECODE(?, 'UTF-8'),
       RegisterAddress = URLDECODE(?, 'UTF-8'), RealName = URLDECODE(?, 'UTF-8'), Mobile = URLDECODE(?, 'UTF-8'),
       Phone = URLDECODE(?, 'UTF-8')
WHERE PostID = ?

-- Command: GetAddressNameByPostID rows
SELECT ProvinceName, CityName, TownName FROM Posts WHERE PostID = ?

-- Command: ChangePostTownByPostID update
UPDATE Posts SET ProvinceName = ?, CityName = ?, TownName = ? WHERE PostID = ?

-- Command: ChangePostLocationByPostID update
UPDATE Posts SET Longitude = ?, Latitude = ? WHERE PostID = ?

-- Command: DeletePost update
DELETE FROM Posts WHERE PostID = ?

-- Deliveries. A quick-delivery cart (快送车) becomes GoodsPosts rows under one PostNumber; a
-- transport cart (运送车) GoodsExpresses rows under one ExpressNumber; a combine cart (并送车)
-- GoodsCombines rows (SerialNumber 1-4, one per PostNumber) under one CombineNumber.
-- Fields: PostNumber, WaresTotal, QuantityTotal, AmountTotal, WeightTotal, WaresID, WaresPicture, WaresName,
-- Unit, Price, Quantity, Total, Weight, Total2, (2 facts), MemberID, MemberName, (2), TownID, (6), StoreID, (5).
-- Command: AddGoodsPost202011 update
INSERT INTO GoodsPosts (PostNumber, WaresTotal, QuantityTotal, AmountTotal, WeightTotal, WaresID, WaresPicture, WaresName,
                        Unit, Price, Quantity, Total, Weight, Total2, MemberID, MemberName, TownID, StoreID, OwnerName)
VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11, ?12, NULLIF(?13, 'null'), NULLIF(?14, 'null'), ?17, ?18, ?21, ?28,
        (SELECT OwnerName FROM Stores WHERE StoreID = ?28))

-- Command: ProGetGoodsPostByMemberName rows
SELECT GoodsPostID, WaresPicture, WaresName, Quantity, Total, RegisterTime, TownID, StoreID
FROM GoodsPosts WHERE MemberName = ?1 ORDER BY GoodsPostID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- The address fields come URL-encoded (Uri.encode); a missing position reads "null".
-- Fields: PostName, ProvinceName, CityName, TownName, SignAddress, RegisterAddress, Longitude, Latitude,
-- RealName, Mobile, Phone, Remark, PostNumber.
-- Command: ChangeGoodsPostByPostNumber update
UPDATE GoodsPosts SET IsPost = '是', PostName = URLDECODE(?1, 'UTF-8'), ProvinceName = URLDECODE(?2, 'UTF-8'),
       CityName = URLDECODE(?3, 'UTF-8'), TownName = URLDECODE(?4, 'UTF-8'), SignAddress = URLDECODE(?5, 'UTF-8'),
       RegisterAddress = URLDECODE(?6, 'UTF-8'), Longitude = NULLIF(?7, 'null'), Latitude = NULLIF(?8, 'null'),
       RealName = URLDECODE(?9, 'UTF-8'), Mobile = URLDECODE(?10, 'UTF-8'), Phone = URLDECODE(?11, 'UTF-8'),
       Remark = URLDECODE(?12, 'UTF-8')
WHERE PostNumber = URLDECODE(?13, 'UTF-8')

-- The distance comes as "1.5公里"; fees left empty by the screen are kept as NULL. A number that no
-- single delivery has is an order's parcel (WaresPosts) by its OrderID.
-- Fields: ToolType, ToolID, PostTool, ToolDetail, PostDistance, PostTime, PostFee, Insure, FeeTotal, PayTotal, PostNumber.
-- Command: ChangePostToolByPostNumber1202108 update
UPDATE GoodsPosts SET ToolType = ?1, ToolID = ?2, PostTool = ?3, ToolDetail = ?4,
       PostDistance = NULLIF(REPLACE(?5, '公里', ''), ''), PostTime = ?6, PostFee = NULLIF(?7, ''), IsInsure = '1',
       Insure = NULLIF(?8, ''), FeeTotal = NULLIF(?9, ''), PayTotal = NULLIF(?10, '')
WHERE PostNumber = ?11;
UPDATE WaresPosts SET ToolType = ?1, ToolID = ?2, PostTool = ?3, ToolDetail = ?4,
       PostDistance = NULLIF(REPLACE(?5, '公里', ''), ''), PostTime = ?6, PostFee = NULLIF(?7, ''), IsInsure = '1',
       Insure = NULLIF(?8, ''), FeeTotal = NULLIF(?9, ''), PayTotal = NULLIF(?10, '')
WHERE CAST(OrderID AS VARCHAR) = ?11 AND NOT EXISTS (SELECT 1 FROM GoodsPosts WHERE PostNumber = ?11)

-- Command: ChangePostToolByPostNumber0202108 update
UPDATE GoodsPosts SET ToolType = ?1, ToolID = ?2, PostTool = ?3, ToolDetail = ?4,
       PostDistance = NULLIF(REPLACE(?5, '公里', ''), ''), PostTime = ?6, PostFee = NULLIF(?7, ''), IsInsure = '0',
       Insure = NULLIF(?8, ''), FeeTotal = NULLIF(?9, ''), PayTotal = NULLIF(?10, '')
WHERE PostNumber = ?11;
UPDATE WaresPosts SET ToolType = ?1, ToolID = ?2, PostTool = ?3, ToolDetail = ?4,
       PostDistance = NULLIF(REPLACE(?5, '公里', ''), ''), PostTime = ?6, PostFee = NULLIF(?7, ''), IsInsure = '0',
       Insure = NULLIF(?8, ''), FeeTotal = NULLIF(?9, ''), PayTotal = NULLIF(?10, '')
WHERE CAST(OrderID AS VARCHAR) = ?11 AND NOT EXISTS (SELECT 1 FROM GoodsPosts WHERE PostNumber = ?11)

-- Command: GetTotalInfoByPostNumber202011 rows
SELECT p.WaresTotal, p.QuantityTotal, p.AmountTotal, p.WeightTotal, s.StoreName
FROM GoodsPosts p JOIN Stores s ON s.StoreID = p.StoreID
WHERE p.PostNumber = ? ORDER BY p.GoodsPostID LIMIT 1

-- Facts of a post number sent back with it into a combined order (AddGoodsCombine202011 looks the
-- store up itself).
-- Command: GetGoodsPostInfoByPostNumber rows
SELECT StoreID, TownID, OwnerName, MemberID, MemberName, WaresTotal, QuantityTotal, AmountTotal, WeightTotal,
       IsPay, IsCombine, RegisterTime
FROM GoodsPosts WHERE PostNumber = ? ORDER BY GoodsPostID LIMIT 1

-- Fields: CombineNumber, WaresSum, QuantitySum, AmountSum, WeightSum, serial (the cart row), PostNumber,
-- WaresTotal, QuantityTotal, AmountTotal, WeightTotal, (2 facts), MemberID, MemberName, (6), StoreName, (4).
-- Command: AddGoodsCombine202011 update
INSERT INTO GoodsCombines (CombineNumber, SerialNumber, PostNumber, WaresTotal, QuantityTotal, AmountTotal, WeightTotal,
                           WaresSum, QuantitySum, AmountSum, WeightSum, StoreID, StoreName, TownID, OwnerName,
                           MemberID, MemberName)
SELECT ?1, ?6, ?7, ?8, ?9, ?10, ?11, ?2, ?3, ?4, ?5, StoreID, ?22, TownID, OwnerName, ?14, ?15
FROM GoodsPosts WHERE GoodsPostID = (SELECT MIN(GoodsPostID) FROM GoodsPosts WHERE PostNumber = ?7);
UPDATE GoodsPosts SET IsCombine = '是' WHERE PostNumber = ?7

-- Command: ProGetGoodsCombineByMemberName rows
SELECT GoodsCombineID, PostNumber, WaresTotal, QuantityTotal, AmountTotal, RegisterTime
FROM GoodsCombines WHERE MemberName = ?1 ORDER BY GoodsCombineID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Fields as ChangeGoodsPostByPostNumber (URL-encoded), ending with the CombineNumber.
-- Command: ChangeGoodsCombineByCombineNumber update
UPDATE GoodsCombines SET IsPost = '是', PostName = URLDECODE(?1, 'UTF-8'), ProvinceName = URLDECODE(?2, 'UTF-8'),
       CityName = URLDECODE(?3, 'UTF-8'), TownName = URLDECODE(?4, 'UTF-8'), SignAddress = URLDECODE(?5, 'UTF-8'),
       RegisterAddress = URLDECODE(?6, 'UTF-8'), Longitude = NULLIF(?7, 'null'), Latitude = NULLIF(?8, 'null'),
       RealName = URLDECODE(?9, 'UTF-8'), Mobile = URLDECODE(?10, 'UTF-8'), Phone = URLDECODE(?11, 'UTF-8'),
       Remark = URLDECODE(?12, 'UTF-8')
WHERE CombineNumber = URLDECODE(?13, 'UTF-8')

-- Fields as ChangePostToolByPostNumber1202108, ending with the CombineNumber.
-- Command: ChangePostToolByCombineNumber1202108 update
UPDATE GoodsCombines SET ToolType = ?1, ToolID = ?2, PostTool = ?3, ToolDetail = ?4,
       PostDistance = NULLIF(REPLACE(?5, '公里', ''), ''), PostTime = ?6, PostFee = NULLIF(?7, ''), IsInsure = '1',
       Insure = NULLIF(?8, ''), FeeTotal = NULLIF(?9, ''), PayTotal = NULLIF(?10, '')
WHERE CombineNumber = ?11

-- Command: ChangePostToolByCombineNumber0202108 update
UPDATE GoodsCombines SET ToolType = ?1, ToolID = ?2, PostTool = ?3, ToolDetail = ?4,
       PostDistance = NULLIF(REPLACE(?5, '公里', ''), ''), PostTime = ?6, PostFee = NULLIF(?7, ''), IsInsure = '0',
       Insure = NULLIF(?8, ''), FeeTotal = NULLIF(?9, ''), PayTotal = NULLIF(?10, '')
WHERE CombineNumber = ?11

-- Command: ProGetGoodsCarryByMemberName rows
SELECT g.GoodsCarryID, c.PostTool, c.PostDistance, c.PostTime, c.PostFee, g.RegisterTime
FROM GoodsCarries g
LEFT JOIN GoodsCombines c ON c.CombineNumber = g.CombineNumber AND c.SerialNumber = 1
WHERE g.TownID = ?1 AND g.MemberName = ?2 ORDER BY g.GoodsCarryID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: GetCombineNumberByGoodsCarryID rows
SELECT CombineNumber FROM GoodsCarries WHERE GoodsCarryID = ?

-- Command: ChangeAppraiseByGoodsCarryID update
UPDATE GoodsCarries SET IsAppraise = '是', AppraiseInfo = URLDECODE(?, 'UTF-8'), AppraiseTime = CURRENT_TIMESTAMP WHERE GoodsCarryID = ?

-- Command: ChangeAppraiseByCombineNumber update
UPDATE GoodsCombines SET AppraiseInfo = URLDECODE(?, 'UTF-8'), AppraiseTime = CURRENT_TIMESTAMP WHERE CombineNumber = ?

-- Command: GetPostNumberByCombineAndSerial rows
SELECT PostNumber FROM GoodsCombines WHERE CombineNumber = ? AND SerialNumber = ?

-- Command: ChangeAppraiseByPostNumber update
UPDATE GoodsPosts SET AppraiseInfo = URLDECODE(?, 'UTF-8'), AppraiseTime = CURRENT_TIMESTAMP WHERE PostNumber = ?

-- Command: ProGetGoodsSendByMemberName rows
SELECT s.GoodsSendID, p.PostTool, p.PostDistance, p.PostTime, p.PostFee, s.RegisterTime
FROM GoodsSends s
LEFT JOIN GoodsPosts p ON p.GoodsPostID = (SELECT MIN(GoodsPostID) FROM GoodsPosts WHERE PostNumber = s.PostNumber)
WHERE s.TownID = ?1 AND s.MemberName = ?2 ORDER BY s.GoodsSendID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: GetPostNumberByGoodsSendID rows
SELECT PostNumber FROM GoodsSends WHERE GoodsSendID = ?

-- Command: ChangeAppraiseByGoodsSendID update
UPDATE GoodsSends SET IsAppraise = '是', AppraiseInfo = URLDECODE(?, 'UTF-8'), AppraiseTime = CURRENT_TIMESTAMP WHERE GoodsSendID = ?

-- Fields: ExpressNumber, WaresTotal, QuantityTotal, AmountTotal, WeightTotal, WaresID, WaresPicture, WaresName,
-- Unit, Quantity, Price, Total, Weight, Total2, (2 facts), MemberID, MemberName, (2), TownID, (6), StoreID, (5).
-- Command: AddGoodsExpress update
INSERT INTO GoodsExpresses (ExpressNumber, WaresTotal, QuantityTotal, AmountTotal, WeightTotal, WaresID, WaresPicture,
                            WaresName, Unit, Quantity, Price, Total, Weight, Total2, MemberID, MemberName, TownID,
                            StoreID, OwnerName)
VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11, ?12, NULLIF(?13, 'null'), NULLIF(?14, 'null'), ?17, ?18, ?21, ?28,
        (SELECT OwnerName FROM Stores WHERE StoreID = ?28))

-- Command: ProGetGoodsExpressByMemberName rows
SELECT GoodsExpressID, WaresPicture, WaresName, Quantity, Total, RegisterTime, TownID, StoreID
FROM GoodsExpresses WHERE MemberName = ?1 ORDER BY GoodsExpressID DESC
LIMIT ?3 OFFSET (?2 - 1) * ?3

-- Fields as ChangeGoodsPostByPostNumber (URL-encoded), ending with the ExpressNumber.
-- Command: ChangeGoodsExpressByExpressNumber update
UPDATE GoodsExpresses SET IsPost = '是', PostName = URLDECODE(?1, 'UTF-8'), ProvinceName = URLDECODE(?2, 'UTF-8'),
       CityName = URLDECODE(?3, 'UTF-8'), TownName = URLDECODE(?4, 'UTF-8'), SignAddress = URLDECODE(?5, 'UTF-8'),
       RegisterAddress = URLDECODE(?6, 'UTF-8'), Longitude = NULLIF(?7, 'null'), Latitude = NULLIF(?8, 'null'),
       RealName = URLDECODE(?9, 'UTF-8'), Mobile = URLDECODE(?10, 'UTF-8'), Phone = URLDECODE(?11, 'UTF-8'),
       Remark = URLDECODE(?12, 'UTF-8')
WHERE ExpressNumber = URLDECODE(?13, 'UTF-8')

-- Fields: PostTool, PostCountry, CountryID, CountyID, PostDistance, PostFee, Insure, FeeTotal, PayTotal, ExpressNumber.
-- Command: ChangePostToolByExpressNumber1 update
UPDATE GoodsExpresses SET PostTool = ?1, CountryName = ?2, CountryID = ?3, CountyID = ?4,
       CountyName = (SELECT CountyName FROM Counties WHERE CountyID = ?4), PostDistance = ?5, PostFee = ?6,
       IsInsure = '1', Insure = ?7, FeeTotal = ?8, PayTotal = ?9
WHERE ExpressNumber = ?10

-- Command: ChangePostToolByExpressNumber0 update
UPDATE GoodsExpresses SET PostTool = ?1, CountryName = ?2, CountryID = ?3, CountyID = ?4,
       CountyName = (SELECT CountyName FROM Counties WHERE CountyID = ?4), PostDistance = ?5, PostFee = ?6,
       IsInsure = '0', Insure = ?7, FeeTotal = ?8, PayTotal = ?9
WHERE ExpressNumber = ?10

-- Command: ProGetGoodsDeliverByMemberName rows
SELECT d.GoodsDeliverID, e.PostTool, e.CountryName, e.PostDistance, e.PostFee, d.RegisterTime
FROM GoodsDelivers d
LEFT JOIN GoodsExpresses e ON e.GoodsExpressID = (SELECT MIN(GoodsExpressID) FROM GoodsExpresses WHERE ExpressNumber = d.ExpressNumber)
WHERE d.TownID = ?1 AND d.MemberName = ?2 ORDER BY d.GoodsDeliverID DESC
LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: GetExpressNumberByGoodsDeliverID rows
SELECT ExpressNumber FROM GoodsDelivers WHERE GoodsDeliverID = ?

-- Command: ChangeAppraiseByGoodsDeliverID update
UPDATE GoodsDelivers SET IsAppraise = '是', AppraiseInfo = URLDECODE(?, 'UTF-8'), AppraiseTime = CURRENT_TIMESTAMP WHERE GoodsDeliverID = ?

-- Command: ChangeAppraiseByExpressNumber update
UPDATE GoodsExpresses SET AppraiseInfo = URLDECODE(?, 'UTF-8'), AppraiseTime = CURRENT_TIMESTAMP WHERE ExpressNumber = ?
