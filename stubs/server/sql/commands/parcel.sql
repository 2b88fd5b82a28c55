-- Commands of the parcel (快递, WaresPosts) flow: the member's order posts (ShopperCenter
-- AddOrderPost, MyOrderPost, MyPaidPost, MySendPost, WaresPostDetail, WaresPostState) and the
-- courier's parcels (CourierShopper CourierPaidPostList, CourierWaresPostDetail,
-- CourierWaresPostState, CourierMySendPostList, CourierMySendPostTotal). Format: stubs/server/README.md.
-- A parcel is made from one Orders row (OrderID); the app sends its address fields URL-encoded
-- (Uri.encode), and the coordinates as shown ("" or "null" when the address has none).
-- Lists give ID, picture, wares name, sign address, register address, a third line, TownID, StoreID
-- (Global/WaresPostAdapter).

-- Command: WaresPostExist exists
SELECT 1 FROM WaresPosts WHERE OrderID = ?

-- Fields: PostName, ProvinceName, CityName, TownName, SignAddress, RegisterAddress, Longitude,
-- Latitude, RealName, Mobile, Phone, Remark, OrderID.
-- Command: ChangeWaresPostByOrderID update
UPDATE WaresPosts SET IsPost = '是', PostName = URLDECODE(?1, 'UTF-8'), ProvinceName = URLDECODE(?2, 'UTF-8'),
    CityName = URLDECODE(?3, 'UTF-8'), TownName = URLDECODE(?4, 'UTF-8'),
    SignAddress = URLDECODE(?5, 'UTF-8'), RegisterAddress = URLDECODE(?6, 'UTF-8'),
    Longitude = CAST(NULLIF(NULLIF(?7, ''), 'null') AS DOUBLE), Latitude = CAST(NULLIF(NULLIF(?8, ''), 'null') AS DOUBLE),
    RealName = URLDECODE(?9, 'UTF-8'), Mobile = URLDECODE(?10, 'UTF-8'), Phone = URLDECODE(?11, 'UTF-8'),
    Remark = URLDECODE(?12, 'UTF-8')
WHERE OrderID = ?13

-- OrderInfoID, wares name, the store owner's ID, amount, buyer ID and name, price, market price,
-- StoreID and store name.
-- Command: GetOrderInfoByOrderID201801 rows
SELECT o.OrderID, o.WaresName, st.OwnerID, o.Total, o.MemberID, o.MemberName, o.Price, w.MarketPrice,
       o.StoreID, st.StoreName
FROM Orders o LEFT JOIN Stores st ON st.StoreID = o.StoreID LEFT JOIN Wares w ON w.WaresID = o.WaresID
WHERE o.OrderID = ?

-- Fields 1-12 as ChangeWaresPostByOrderID, 13-22 the GetOrderInfoByOrderID201801 row, 23 MemberID,
-- 24 MemberName, 25 OrderID: the wares line is taken from the order itself.
-- Command: AddOrderPost update
INSERT INTO WaresPosts (OrderID, WaresID, WaresPicture, WaresName, Quantity, Total, StoreID, TownID, OwnerName,
    MemberID, MemberName, IsPost, PostName, ProvinceName, CityName, TownName, SignAddress, RegisterAddress,
    Longitude, Latitude, RealName, Mobile, Phone, Remark)
SELECT o.OrderID, o.WaresID, o.WaresPicture, o.WaresName, o.Quantity, o.Total, o.StoreID, o.TownID, o.OwnerName,
    ?23, ?24, '是', URLDECODE(?1, 'UTF-8'), URLDECODE(?2, 'UTF-8'), URLDECODE(?3, 'UTF-8'), URLDECODE(?4, 'UTF-8'),
    URLDECODE(?5, 'UTF-8'), URLDECODE(?6, 'UTF-8'),
    CAST(NULLIF(NULLIF(?7, ''), 'null') AS DOUBLE), CAST(NULLIF(NULLIF(?8, ''), 'null') AS DOUBLE),
    URLDECODE(?9, 'UTF-8'), URLDECODE(?10, 'UTF-8'), URLDECODE(?11, 'UTF-8'), URLDECODE(?12, 'UTF-8')
FROM Orders o WHERE o.OrderID = ?25 AND NOT EXISTS (SELECT 1 FROM WaresPosts WHERE OrderID = ?25)

-- Command: GetPostInfoByOrderID rows
SELECT IsPost, PostName, ProvinceName, CityName, TownName, SignAddress, RegisterAddress, Longitude, Latitude,
       RealName, Mobile, Phone, Remark
FROM WaresPosts WHERE OrderID = ?

-- Then the amount and weight totals (the order line's Total, Quantity times the wares' Weight).
-- Command: GetPostToolByOrderID rows
SELECT PostTool, PostDistance, PostTime, PostFee, IsPay, PayOrderID, PayTime,
       Total, Quantity * (SELECT Weight FROM Wares WHERE WaresID = WaresPosts.WaresID) FROM WaresPosts WHERE OrderID = ?

-- Paid, not yet delivered: TownID, MemberName, page, size.
-- Command: ProGetPaidPostByMemberName rows
SELECT WaresPostID, WaresPicture, WaresName, SignAddress, RegisterAddress, PayTime, TownID, StoreID
FROM WaresPosts WHERE TownID = ?1 AND MemberName = ?2 AND IsPay = '是' AND IsSend = '否'
ORDER BY WaresPostID DESC LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: ProGetSendPostByMemberName rows
SELECT WaresPostID, WaresPicture, WaresName, SignAddress, RegisterAddress, SendTime, TownID, StoreID
FROM WaresPosts WHERE TownID = ?1 AND MemberName = ?2 AND IsPay = '是' AND IsSend = '是'
ORDER BY WaresPostID DESC LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: GetPostInfoByWaresPostID rows
SELECT IsPost, PostName, ProvinceName, CityName, TownName, SignAddress, RegisterAddress, Longitude, Latitude,
       RealName, Mobile, Phone, Remark
FROM WaresPosts WHERE WaresPostID = ?

-- Command: GetPostToolByWaresPostID rows
SELECT PostTool, PostDistance, PostTime, PostFee, IsPay, PayOrderID, PayTime FROM WaresPosts WHERE WaresPostID = ?

-- Command: GetPostStateByWaresPostID rows
SELECT IsProcess, CourierID, CourierName, ProcessTime, IsCollect, CourierID2, CourierName2, CollectTime,
       IsSend, CourierID3, CourierName3, SendTime
FROM WaresPosts WHERE WaresPostID = ?

-- Command: GetCourierAccessByCourierID rows
SELECT Access FROM Couriers WHERE CourierID = ?

-- Paid parcels of the town no courier has taken, nearest store first: TownID, longitude, latitude,
-- page, size; the third line is the store's distance in km.
-- Command: ProCourierGetPaidPostByLocation rows
SELECT p.WaresPostID, p.WaresPicture, p.WaresName, p.SignAddress, p.RegisterAddress,
       ROUND(DISTANCE(?2, ?3, st.Longitude, st.Latitude) / 1000, 2) AS Distance, p.TownID, p.StoreID
FROM WaresPosts p JOIN Stores st ON st.StoreID = p.StoreID
WHERE p.TownID = ?1 AND p.IsPay = '是' AND p.IsProcess = '否'
ORDER BY Distance, p.WaresPostID LIMIT ?5 OFFSET (?4 - 1) * ?5

-- Ends with the amount and weight totals as GetPostToolByOrderID.
-- Command: GetPostDetailByWaresPostID rows
SELECT WaresID, WaresName, OrderID, Quantity, IsPost, PostName, ProvinceName, CityName, TownName,
       SignAddress, RegisterAddress, Longitude, Latitude, RealName, Mobile, Phone, Remark,
       Total, Quantity * (SELECT Weight FROM Wares WHERE WaresID = WaresPosts.WaresID)
FROM WaresPosts WHERE WaresPostID = ?

-- The courier's three steps, each once and in order: CourierID, CourierName, WaresPostID.
-- Command: ChangePostProcessByWaresPostID update
UPDATE WaresPosts SET IsProcess = '是', CourierID = ?1, CourierName = ?2, ProcessTime = CURRENT_TIMESTAMP(0)
WHERE WaresPostID = ?3 AND IsPay = '是' AND IsProcess = '否'

-- Command: ChangePostCollectByWaresPostID update
UPDATE WaresPosts SET IsCollect = '是', CourierID2 = ?1, CourierName2 = ?2, CollectTime = CURRENT_TIMESTAMP(0)
WHERE WaresPostID = ?3 AND IsProcess = '是' AND IsCollect = '否'

-- Command: ChangePostSendByWaresPostID update
UPDATE WaresPosts SET IsSend = '是', CourierID3 = ?1, CourierName3 = ?2, SendTime = CURRENT_TIMESTAMP(0)
WHERE WaresPostID = ?3 AND IsCollect = '是' AND IsSend = '否'

-- Parcels the courier delivered: TownID, CourierName, page, size.
-- Command: ProCourierGetSendPostByCourierName rows
SELECT WaresPostID, WaresPicture, WaresName, SignAddress, RegisterAddress, SendTime, TownID, StoreID
FROM WaresPosts WHERE TownID = ?1 AND CourierName3 = ?2 AND IsSend = '是'
ORDER BY WaresPostID DESC LIMIT ?4 OFFSET (?3 - 1) * ?4

-- Command: CourierGetMySendPostTotal rows
SELECT COUNT(*) FROM WaresPosts WHERE CourierName3 = ?1 AND TownID = ?2 AND IsSend = '是'
