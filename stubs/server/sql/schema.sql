-- Schema of the replacement for the app's backend server (see stubs/server/README.md).
-- Columns are named as the app names the values; IDs are integers given by the database.

CREATE ALIAS IF NOT EXISTS DISTANCE FOR "com.star.weidian.server.WeiDianServer.distance";
-- URLDECODE(text, 'UTF-8'): for the few requests whose fields the app URL-encodes.
CREATE ALIAS IF NOT EXISTS URLDECODE FOR "java.net.URLDecoder.decode(java.lang.String, java.lang.String)";
CREATE ALIAS IF NOT EXISTS URLDECODE FOR "java.net.URLDecoder.decode(java.lang.String, java.lang.String)";

CREATE TABLE Versions (
    VersionID INT AUTO_INCREMENT PRIMARY KEY,
    Version VARCHAR(20) NOT NULL,
    ApkSize VARCHAR(20),
    UpdateContent VARCHAR(500)
);

CREATE TABLE Provinces (
    ProvinceID INT AUTO_INCREMENT PRIMARY KEY,
    ProvinceName VARCHAR(50) NOT NULL
);

CREATE TABLE Cities (
    CityID INT AUTO_INCREMENT PRIMARY KEY,
    CityName VARCHAR(50) NOT NULL,
    ProvinceID INT NOT NULL
);

CREATE TABLE Towns (
    TownID INT AUTO_INCREMENT PRIMARY KEY,
    TownName VARCHAR(50) NOT NULL,
    CityID INT NOT NULL
);

CREATE TABLE Counties (
    CountyID INT AUTO_INCREMENT PRIMARY KEY,
    CountyName VARCHAR(50) NOT NULL,
    CityID INT NOT NULL
);

CREATE TABLE Countries (
    CountryID INT AUTO_INCREMENT PRIMARY KEY,
    CountryName VARCHAR(50) NOT NULL,
    CountyID INT NOT NULL,
    Distance DECIMAL(10,1),
    IsShow INT DEFAULT 1 NOT NULL
);

CREATE TABLE Departments (
    DepartmentID INT AUTO_INCREMENT PRIMARY KEY,
    DepartmentName VARCHAR(50) NOT NULL,
    DepartmentType INT NOT NULL
);

CREATE TABLE Categories (
    CategoryID INT AUTO_INCREMENT PRIMARY KEY,
    CategoryName VARCHAR(50) NOT NULL,
    DepartmentID INT NOT NULL
);

CREATE TABLE Classes (
    ClassesID INT AUTO_INCREMENT PRIMARY KEY,
    ClassesName VARCHAR(50) NOT NULL,
    ClassesType INT NOT NULL
);

CREATE TABLE Sorts (
    SortID INT AUTO_INCREMENT PRIMARY KEY,
    SortName VARCHAR(50) NOT NULL,
    ClassesID INT NOT NULL
);

CREATE TABLE Types (
    TypeID INT AUTO_INCREMENT PRIMARY KEY,
    TypeName VARCHAR(50) NOT NULL,
    SortID INT NOT NULL
);

-- People. Access: 1 may log in, 0 is barred. Each record keeps the names of its place as the app sends them.
-- IsOwner: 1 once a promoter has verified the member as a store's owner.
CREATE TABLE Members (
    MemberID INT AUTO_INCREMENT PRIMARY KEY,
    MemberName VARCHAR(50) NOT NULL UNIQUE,
    Password VARCHAR(50) NOT NULL,
    Question VARCHAR(100),
    Answer VARCHAR(100),
    ProvinceID INT, ProvinceName VARCHAR(50),
    CityID INT, CityName VARCHAR(50),
    TownID INT, TownName VARCHAR(50),
    RealName VARCHAR(50), Email VARCHAR(100), Mobile VARCHAR(30), Address VARCHAR(200), Postcode VARCHAR(20),
    AliPayAccount VARCHAR(100), AliPayName VARCHAR(50),
    WxPayAccount VARCHAR(100), WxPayName VARCHAR(50),
    IsOwner INT DEFAULT 0 NOT NULL,
    Access INT DEFAULT 1 NOT NULL,
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

-- ToolType: the courier's vehicle.
CREATE TABLE Couriers (
    CourierID INT AUTO_INCREMENT PRIMARY KEY,
    CourierName VARCHAR(50) NOT NULL UNIQUE,
    Password VARCHAR(50) NOT NULL,
    Question VARCHAR(100), Answer VARCHAR(100),
    ProvinceID INT, ProvinceName VARCHAR(50),
    CityID INT, CityName VARCHAR(50),
    TownID INT, TownName VARCHAR(50),
    RealName VARCHAR(50), Email VARCHAR(100), Mobile VARCHAR(30), Address VARCHAR(200), Postcode VARCHAR(20),
    ToolType VARCHAR(50),
    Deposit DECIMAL(10,2) DEFAULT 0,
    AliPayAccount VARCHAR(100), AliPayName VARCHAR(50),
    WxPayAccount VARCHAR(100), WxPayName VARCHAR(50),
    Access INT DEFAULT 1 NOT NULL,
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

-- IsTown: town deliverer; IsCountry: village deliverer; IsKeeper: keeper of a county ("1"/"0").
CREATE TABLE Deliverers (
    DelivererID INT AUTO_INCREMENT PRIMARY KEY,
    DelivererName VARCHAR(50) NOT NULL UNIQUE,
    Password VARCHAR(50) NOT NULL,
    Question VARCHAR(100), Answer VARCHAR(100),
    ProvinceID INT, ProvinceName VARCHAR(50),
    CityID INT, CityName VARCHAR(50),
    TownID INT, TownName VARCHAR(50),
    CountyID INT, CountyName VARCHAR(50),
    CountryID INT, CountryName VARCHAR(50),
    IsTown VARCHAR(1) DEFAULT '0' NOT NULL,
    IsCountry VARCHAR(1) DEFAULT '0' NOT NULL,
    IsKeeper VARCHAR(1) DEFAULT '0' NOT NULL,
    RealName VARCHAR(50), Email VARCHAR(100), Mobile VARCHAR(30), Address VARCHAR(200), Postcode VARCHAR(20),
    Deposit DECIMAL(10,2) DEFAULT 0,
    AliPayAccount VARCHAR(100), AliPayName VARCHAR(50),
    WxPayAccount VARCHAR(100), WxPayName VARCHAR(50),
    Access INT DEFAULT 1 NOT NULL,
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

CREATE TABLE Promoters (
    PromoterID INT AUTO_INCREMENT PRIMARY KEY,
    PromoterName VARCHAR(50) NOT NULL UNIQUE,
    Password VARCHAR(50) NOT NULL,
    Question VARCHAR(100), Answer VARCHAR(100),
    ProvinceID INT, ProvinceName VARCHAR(50),
    CityID INT, CityName VARCHAR(50),
    TownID INT, TownName VARCHAR(50),
    RealName VARCHAR(50), Email VARCHAR(100), Mobile VARCHAR(30), Address VARCHAR(200), Postcode VARCHAR(20),
    AliPayAccount VARCHAR(100), AliPayName VARCHAR(50),
    WxPayAccount VARCHAR(100), WxPayName VARCHAR(50),
    Access INT DEFAULT 1 NOT NULL,
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

CREATE TABLE Managers (
    ManagerID INT AUTO_INCREMENT PRIMARY KEY,
    ManagerName VARCHAR(50) NOT NULL UNIQUE,
    Password VARCHAR(50) NOT NULL,
    Question VARCHAR(100), Answer VARCHAR(100),
    ProvinceID INT, ProvinceName VARCHAR(50),
    CityID INT, CityName VARCHAR(50),
    TownID INT, TownName VARCHAR(50),
    CountyID INT, CountyName VARCHAR(50),
    RealName VARCHAR(50), Email VARCHAR(100), Mobile VARCHAR(30), Address VARCHAR(200), Postcode VARCHAR(20),
    AliPayAccount VARCHAR(100), AliPayName VARCHAR(50),
    WxPayAccount VARCHAR(100), WxPayName VARCHAR(50),
    Access INT DEFAULT 1 NOT NULL,
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

CREATE TABLE Supers (
    SuperID INT AUTO_INCREMENT PRIMARY KEY,
    SuperName VARCHAR(50) NOT NULL UNIQUE,
    Password VARCHAR(50) NOT NULL,
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

-- What a town shows. MemberName is who added a row; OwnerName the store's verified owner.
-- PromoterName (here and on kinds, wares, sides, scenes): the promoter who entered the row.
-- IsShow: 1 shown, 0 hidden. PictureName: the picture's file name without ".jpg".
CREATE TABLE Stores (
    StoreID INT AUTO_INCREMENT PRIMARY KEY,
    PictureName VARCHAR(100),
    StoreName VARCHAR(100) NOT NULL,
    ShopHours VARCHAR(100),
    Phone VARCHAR(30), Mobile VARCHAR(30),
    SignAddress VARCHAR(200), RegisterAddress VARCHAR(200),
    Longitude DOUBLE, Latitude DOUBLE,
    ProvinceID INT, CityID INT, CountyID INT, TownID INT NOT NULL,
    DepartmentID INT, CategoryID INT,
    MemberID INT, MemberName VARCHAR(50),
    OwnerID INT, OwnerName VARCHAR(50),
    Description VARCHAR(1000),
    IsAgent INT DEFAULT 0 NOT NULL,
    PromoterName VARCHAR(50),
    IsShow INT DEFAULT 1 NOT NULL,
    ShowCount INT DEFAULT 0 NOT NULL,
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

-- A store's wares groups.
CREATE TABLE Kinds (
    KindID INT AUTO_INCREMENT PRIMARY KEY,
    KindName VARCHAR(100) NOT NULL,
    StoreID INT NOT NULL, TownID INT,
    ClassesID INT, SortID INT, TypeID INT,
    MemberID INT, MemberName VARCHAR(50),
    PromoterName VARCHAR(50),
    IsShow INT DEFAULT 1 NOT NULL,
    ShowCount INT DEFAULT 0 NOT NULL,
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

-- Length, Width, Height and Weight are NULL for services (the app tests "null").
CREATE TABLE Wares (
    WaresID INT AUTO_INCREMENT PRIMARY KEY,
    PictureName VARCHAR(100),
    WaresName VARCHAR(100) NOT NULL,
    MarketUnit VARCHAR(20), MarketPrice DECIMAL(10,2),
    PromoteUnit VARCHAR(20), PromotePrice DECIMAL(10,2),
    Stock INT,
    Length DECIMAL(10,2), Width DECIMAL(10,2), Height DECIMAL(10,2), Weight DECIMAL(10,2),
    Description VARCHAR(1000),
    KindID INT, StoreID INT NOT NULL, TownID INT,
    ClassesID INT, SortID INT, TypeID INT,
    MemberID INT, MemberName VARCHAR(50), OwnerName VARCHAR(50),
    PromoterName VARCHAR(50),
    IsShow INT DEFAULT 1 NOT NULL,
    ShowCount INT DEFAULT 0 NOT NULL,
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

-- Extra pictures of a wares item.
CREATE TABLE Sides (
    SideID INT AUTO_INCREMENT PRIMARY KEY,
    PictureName VARCHAR(100),
    SideName VARCHAR(100) NOT NULL,
    Description VARCHAR(1000),
    WaresID INT NOT NULL, StoreID INT, TownID INT,
    MemberID INT, MemberName VARCHAR(50), OwnerName VARCHAR(50),
    PromoterName VARCHAR(50),
    IsShow INT DEFAULT 1 NOT NULL,
    ShowCount INT DEFAULT 0 NOT NULL,
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

-- Pictures of a store.
CREATE TABLE Scenes (
    SceneID INT AUTO_INCREMENT PRIMARY KEY,
    PictureName VARCHAR(100),
    SceneName VARCHAR(100) NOT NULL,
    Description VARCHAR(1000),
    StoreID INT NOT NULL, TownID INT,
    MemberID INT, MemberName VARCHAR(50), OwnerName VARCHAR(50),
    PromoterName VARCHAR(50),
    IsShow INT DEFAULT 1 NOT NULL,
    ShowCount INT DEFAULT 0 NOT NULL,
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

-- Pre-sale comments on wares, and the owner's responses.
CREATE TABLE Comments (
    CommentID INT AUTO_INCREMENT PRIMARY KEY,
    Comment VARCHAR(1000) NOT NULL,
    WaresID INT, WaresName VARCHAR(100), StoreID INT, TownID INT, ClassesID INT,
    MemberName VARCHAR(50), OwnerName VARCHAR(50),
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

CREATE TABLE Responses (
    ResponseID INT AUTO_INCREMENT PRIMARY KEY,
    Response VARCHAR(1000) NOT NULL,
    CommentID INT NOT NULL, WaresID INT,
    MemberName VARCHAR(50),
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

-- After-sale evaluations of in-store orders, and the owner's explanations.
CREATE TABLE Evaluates (
    EvaluateID INT AUTO_INCREMENT PRIMARY KEY,
    Evaluate VARCHAR(1000) NOT NULL,
    OrderID INT, WaresID INT, WaresName VARCHAR(100), StoreID INT, TownID INT, ClassesID INT,
    MemberName VARCHAR(50), OwnerName VARCHAR(50),
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

CREATE TABLE Explains (
    ExplainID INT AUTO_INCREMENT PRIMARY KEY,
    Explain VARCHAR(1000) NOT NULL,
    EvaluateID INT NOT NULL,
    OwnerName VARCHAR(50),
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

-- Messages left for a store, and the replies.
CREATE TABLE Leavewords (
    LeavewordID INT AUTO_INCREMENT PRIMARY KEY,
    Leaveword VARCHAR(1000) NOT NULL,
    StoreID INT, StoreName VARCHAR(100), TownID INT, DepartmentID INT, CategoryID INT,
    MemberName VARCHAR(50), OwnerName VARCHAR(50),
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

CREATE TABLE Replies (
    ReplyID INT AUTO_INCREMENT PRIMARY KEY,
    Reply VARCHAR(1000) NOT NULL,
    LeavewordID INT NOT NULL,
    MemberName VARCHAR(50),
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

CREATE TABLE StoreCollects (
    StoreCollectID INT AUTO_INCREMENT PRIMARY KEY,
    StoreID INT NOT NULL, StoreName VARCHAR(100), PictureName VARCHAR(100),
    SignAddress VARCHAR(200), RegisterAddress VARCHAR(200),
    OwnerName VARCHAR(50), MemberName VARCHAR(50) NOT NULL,
    ProvinceID INT, CityID INT, CountyID INT, TownID INT, DepartmentID INT, CategoryID INT,
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

CREATE TABLE WaresCollects (
    WaresCollectID INT AUTO_INCREMENT PRIMARY KEY,
    WaresID INT NOT NULL, WaresName VARCHAR(100), PictureName VARCHAR(100),
    Unit VARCHAR(20), Price DECIMAL(10,2),
    StoreID INT, SignAddress VARCHAR(200), RegisterAddress VARCHAR(200),
    OwnerName VARCHAR(50), MemberName VARCHAR(50) NOT NULL,
    TownID INT, ClassesID INT,
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

-- Store verification: licence and owner certificate pictures, fee, payment, the promoter's check;
-- IsProcess is 1 while the manager or super admin named ProcessName has it open.
-- Flags here and in the order tables below are '是' or '否', as the screens compare them.
CREATE TABLE Verifies (
    VerifyID INT AUTO_INCREMENT PRIMARY KEY,
    StoreID INT NOT NULL, StoreName VARCHAR(100), TownID INT,
    StoreLicense VARCHAR(100), OwnerCertify VARCHAR(100),
    Creator VARCHAR(50), MemberID INT, MemberName VARCHAR(50),
    VerifyFee DECIMAL(10,2),
    IsPay VARCHAR(2) DEFAULT '否' NOT NULL, PayOrderID VARCHAR(100), PayTime TIMESTAMP(0),
    IsVerify VARCHAR(2) DEFAULT '否' NOT NULL, IsAdmin VARCHAR(2) DEFAULT '否' NOT NULL,
    PromoterName VARCHAR(50), VerifyTime TIMESTAMP(0),
    IsProcess INT DEFAULT 0 NOT NULL, ProcessName VARCHAR(50),
    IsBuyback VARCHAR(2) DEFAULT '否' NOT NULL,
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

-- A promoter's check (audit) of a store.
CREATE TABLE StoreChecks (
    CheckID INT AUTO_INCREMENT PRIMARY KEY,
    StoreID INT NOT NULL, StoreName VARCHAR(100), TownID INT,
    CheckFee DECIMAL(10,2),
    IsPay VARCHAR(2) DEFAULT '否' NOT NULL, PayOrderID VARCHAR(100), PayTime TIMESTAMP(0),
    IsCheck VARCHAR(2) DEFAULT '否' NOT NULL, IsPass VARCHAR(1) DEFAULT '0' NOT NULL,
    PromoterName VARCHAR(50), CheckTime TIMESTAMP(0), CheckMessage VARCHAR(1000),
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

-- Money a member pays to a verified store.
CREATE TABLE StoreTransfers (
    TransferID INT AUTO_INCREMENT PRIMARY KEY,
    StoreID INT NOT NULL, StoreName VARCHAR(100), TownID INT, OwnerName VARCHAR(50),
    Amount DECIMAL(10,2), Remark VARCHAR(500),
    IsPay VARCHAR(2) DEFAULT '否' NOT NULL, PayOrderID VARCHAR(100), PayMethod VARCHAR(20), PayID VARCHAR(100), PayTime TIMESTAMP(0),
    MemberID INT, MemberName VARCHAR(50),
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

-- Paid display time of a store's contents. RechargeType: Store, Scene, Kind, Wares or Side; ItemID that row's ID.
CREATE TABLE Recharges (
    RechargeID INT AUTO_INCREMENT PRIMARY KEY,
    RechargeType VARCHAR(10) NOT NULL, ItemID INT NOT NULL, ItemName VARCHAR(100),
    StoreID INT, TownID INT, MemberID INT, MemberName VARCHAR(50),
    Amount DECIMAL(10,2), Days INT,
    IsPay VARCHAR(2) DEFAULT '否' NOT NULL, PayOrderID VARCHAR(100), PayTime TIMESTAMP(0),
    StartTime TIMESTAMP(0), EndTime TIMESTAMP(0),
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

-- A member's delivery addresses.
CREATE TABLE Posts (
    PostID INT AUTO_INCREMENT PRIMARY KEY,
    PostName VARCHAR(100),
    ProvinceID INT, ProvinceName VARCHAR(50),
    CityID INT, CityName VARCHAR(50),
    TownID INT, TownName VARCHAR(50),
    SignAddress VARCHAR(200), RegisterAddress VARCHAR(200),
    Longitude DOUBLE, Latitude DOUBLE,
    RealName VARCHAR(50), Mobile VARCHAR(30), Phone VARCHAR(30),
    MemberID INT, MemberName VARCHAR(50) NOT NULL,
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

-- Orders: one row per wares line; the lines of one checkout share OrderNumber (PostNumber,
-- CombineNumber, ExpressNumber below), and the number's totals, address, tool and payment are
-- kept on each of its rows.
CREATE TABLE Orders (
    OrderID INT AUTO_INCREMENT PRIMARY KEY,
    OrderNumber VARCHAR(50) NOT NULL,
    WaresTotal INT, QuantityTotal INT, AmountTotal DECIMAL(10,2),
    WaresID INT, WaresPicture VARCHAR(100), WaresName VARCHAR(100),
    Unit VARCHAR(20), Price DECIMAL(10,2), Quantity INT, Total DECIMAL(10,2),
    StoreID INT, TownID INT, OwnerName VARCHAR(50),
    MemberID INT, MemberName VARCHAR(50),
    Remark VARCHAR(500),
    IsPay VARCHAR(2) DEFAULT '否' NOT NULL, PayOrderID VARCHAR(100), PayTime TIMESTAMP(0),
    IsRefund VARCHAR(2) DEFAULT '否' NOT NULL, RefundOrderID VARCHAR(100), RefundTime TIMESTAMP(0), RefundRemark VARCHAR(500),
    IsTransfer VARCHAR(2) DEFAULT '否' NOT NULL, TransferOrderID VARCHAR(100), TransferTime TIMESTAMP(0),
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

-- Parcel (快递, WaresPost) of one in-store order line (OrderID), sent to the member's address and
-- taken, collected and delivered by a courier (the three courier columns of each step).
CREATE TABLE WaresPosts (
    WaresPostID INT AUTO_INCREMENT PRIMARY KEY,
    OrderID INT NOT NULL,
    WaresID INT, WaresPicture VARCHAR(100), WaresName VARCHAR(100), Quantity INT, Total DECIMAL(10,2),
    StoreID INT, TownID INT, OwnerName VARCHAR(50),
    MemberID INT, MemberName VARCHAR(50),
    IsPost VARCHAR(2) DEFAULT '否' NOT NULL, PostName VARCHAR(100),
    ProvinceName VARCHAR(50), CityName VARCHAR(50), TownName VARCHAR(50),
    SignAddress VARCHAR(200), RegisterAddress VARCHAR(200), Longitude DOUBLE, Latitude DOUBLE,
    RealName VARCHAR(50), Mobile VARCHAR(30), Phone VARCHAR(30), Remark VARCHAR(500),
    ToolType VARCHAR(20), ToolID VARCHAR(20), PostTool VARCHAR(50), ToolDetail VARCHAR(200),
    PostDistance DECIMAL(10,2), PostTime VARCHAR(50), PostFee DECIMAL(10,2),
    IsInsure VARCHAR(1) DEFAULT '0' NOT NULL, Insure DECIMAL(10,2), FeeTotal DECIMAL(10,2), PayTotal DECIMAL(10,2),
    IsPay VARCHAR(2) DEFAULT '否' NOT NULL, PayOrderID VARCHAR(100), PayTime TIMESTAMP(0),
    IsProcess VARCHAR(2) DEFAULT '否' NOT NULL, CourierID INT, CourierName VARCHAR(50), ProcessTime TIMESTAMP(0),
    IsCollect VARCHAR(2) DEFAULT '否' NOT NULL, CourierID2 INT, CourierName2 VARCHAR(50), CollectTime TIMESTAMP(0),
    IsSend VARCHAR(2) DEFAULT '否' NOT NULL, CourierID3 INT, CourierName3 VARCHAR(50), SendTime TIMESTAMP(0),
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

-- Single delivery (单送) by a courier from one store.
CREATE TABLE GoodsPosts (
    GoodsPostID INT AUTO_INCREMENT PRIMARY KEY,
    PostNumber VARCHAR(50) NOT NULL,
    WaresTotal INT, QuantityTotal INT, AmountTotal DECIMAL(10,2), WeightTotal DECIMAL(10,2),
    WaresID INT, WaresPicture VARCHAR(100), WaresName VARCHAR(100),
    Unit VARCHAR(20), Price DECIMAL(10,2), Quantity INT, Total DECIMAL(10,2), Weight DECIMAL(10,2), Total2 DECIMAL(10,2),
    StoreID INT, TownID INT, OwnerName VARCHAR(50),
    MemberID INT, MemberName VARCHAR(50),
    IsPost VARCHAR(2) DEFAULT '否' NOT NULL, PostName VARCHAR(100),
    ProvinceName VARCHAR(50), CityName VARCHAR(50), TownName VARCHAR(50),
    SignAddress VARCHAR(200), RegisterAddress VARCHAR(200), Longitude DOUBLE, Latitude DOUBLE,
    RealName VARCHAR(50), Mobile VARCHAR(30), Phone VARCHAR(30), Remark VARCHAR(500),
    ToolType VARCHAR(20), ToolID VARCHAR(20), PostTool VARCHAR(50), ToolDetail VARCHAR(200),
    PostDistance DECIMAL(10,2), PostTime VARCHAR(50), PostFee DECIMAL(10,2),
    IsInsure VARCHAR(1) DEFAULT '0' NOT NULL, Insure DECIMAL(10,2), FeeTotal DECIMAL(10,2), PayTotal DECIMAL(10,2),
    IsCombine VARCHAR(2) DEFAULT '否' NOT NULL,
    IsPay VARCHAR(2) DEFAULT '否' NOT NULL, PayOrderID VARCHAR(100), PayTime TIMESTAMP(0),
    IsRefund VARCHAR(2) DEFAULT '否' NOT NULL, RefundOrderID VARCHAR(100), RefundTime TIMESTAMP(0), RefundRemark VARCHAR(500),
    IsTransfer VARCHAR(2) DEFAULT '否' NOT NULL, TransferOrderID VARCHAR(100), TransferTime TIMESTAMP(0),
    AppraiseInfo VARCHAR(1000), AppraiseTime TIMESTAMP(0),
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

-- Combined delivery (并送): several post numbers, SerialNumber 1-4, under one CombineNumber.
CREATE TABLE GoodsCombines (
    GoodsCombineID INT AUTO_INCREMENT PRIMARY KEY,
    CombineNumber VARCHAR(50) NOT NULL,
    SerialNumber INT,
    PostNumber VARCHAR(50),
    WaresTotal INT, QuantityTotal INT, AmountTotal DECIMAL(10,2), WeightTotal DECIMAL(10,2),
    WaresSum INT, QuantitySum INT, AmountSum DECIMAL(10,2), WeightSum DECIMAL(10,2),
    StoreID INT, StoreName VARCHAR(100), TownID INT, OwnerName VARCHAR(50),
    MemberID INT, MemberName VARCHAR(50),
    IsPost VARCHAR(2) DEFAULT '否' NOT NULL, PostName VARCHAR(100),
    ProvinceName VARCHAR(50), CityName VARCHAR(50), TownName VARCHAR(50),
    SignAddress VARCHAR(200), RegisterAddress VARCHAR(200), Longitude DOUBLE, Latitude DOUBLE,
    RealName VARCHAR(50), Mobile VARCHAR(30), Phone VARCHAR(30), Remark VARCHAR(500),
    ToolType VARCHAR(20), ToolID VARCHAR(20), PostTool VARCHAR(50), ToolDetail VARCHAR(200),
    PostDistance DECIMAL(10,2), PostTime VARCHAR(50), PostFee DECIMAL(10,2),
    IsInsure VARCHAR(1) DEFAULT '0' NOT NULL, Insure DECIMAL(10,2), FeeTotal DECIMAL(10,2), PayTotal DECIMAL(10,2),
    IsPay VARCHAR(2) DEFAULT '否' NOT NULL, PayOrderID VARCHAR(100), PayTime TIMESTAMP(0),
    IsRefund VARCHAR(2) DEFAULT '否' NOT NULL, RefundOrderID VARCHAR(100), RefundTime TIMESTAMP(0), RefundRemark VARCHAR(500),
    IsTransfer VARCHAR(2) DEFAULT '否' NOT NULL, TransferOrderID VARCHAR(100), TransferTime TIMESTAMP(0),
    AppraiseInfo VARCHAR(1000), AppraiseTime TIMESTAMP(0),
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

-- Carriage (运送) by a deliverer to a village of a county.
CREATE TABLE GoodsExpresses (
    GoodsExpressID INT AUTO_INCREMENT PRIMARY KEY,
    ExpressNumber VARCHAR(50) NOT NULL,
    WaresTotal INT, QuantityTotal INT, AmountTotal DECIMAL(10,2), WeightTotal DECIMAL(10,2),
    WaresID INT, WaresPicture VARCHAR(100), WaresName VARCHAR(100),
    Unit VARCHAR(20), Price DECIMAL(10,2), Quantity INT, Total DECIMAL(10,2), Weight DECIMAL(10,2), Total2 DECIMAL(10,2),
    StoreID INT, TownID INT, OwnerName VARCHAR(50),
    MemberID INT, MemberName VARCHAR(50),
    IsPost VARCHAR(2) DEFAULT '否' NOT NULL, PostName VARCHAR(100),
    ProvinceName VARCHAR(50), CityName VARCHAR(50), TownName VARCHAR(50),
    SignAddress VARCHAR(200), RegisterAddress VARCHAR(200), Longitude DOUBLE, Latitude DOUBLE,
    RealName VARCHAR(50), Mobile VARCHAR(30), Phone VARCHAR(30), Remark VARCHAR(500),
    ToolType VARCHAR(20), ToolID VARCHAR(20), PostTool VARCHAR(50), ToolDetail VARCHAR(200),
    CountyID INT, CountyName VARCHAR(50), CountryID INT, CountryName VARCHAR(50),
    PostDistance DECIMAL(10,2), PostTime VARCHAR(50), PostFee DECIMAL(10,2),
    IsInsure VARCHAR(1) DEFAULT '0' NOT NULL, Insure DECIMAL(10,2), FeeTotal DECIMAL(10,2), PayTotal DECIMAL(10,2),
    IsPay VARCHAR(2) DEFAULT '否' NOT NULL, PayOrderID VARCHAR(100), PayTime TIMESTAMP(0),
    IsRefund VARCHAR(2) DEFAULT '否' NOT NULL, RefundOrderID VARCHAR(100), RefundTime TIMESTAMP(0), RefundRemark VARCHAR(500),
    IsTransfer VARCHAR(2) DEFAULT '否' NOT NULL, TransferOrderID VARCHAR(100), TransferTime TIMESTAMP(0),
    AppraiseInfo VARCHAR(1000), AppraiseTime TIMESTAMP(0),
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

-- A courier's handling of a paid single delivery (by PostNumber) ...
CREATE TABLE GoodsSends (
    GoodsSendID INT AUTO_INCREMENT PRIMARY KEY,
    PostNumber VARCHAR(50) NOT NULL,
    StoreID INT, TownID INT, OwnerName VARCHAR(50), MemberName VARCHAR(50),
    AmountTotal DECIMAL(10,2), PayTotal DECIMAL(10,2),
    IsProcess VARCHAR(2) DEFAULT '否' NOT NULL, CourierID INT, CourierName VARCHAR(50), ProcessTime TIMESTAMP(0),
    IsRefund VARCHAR(2) DEFAULT '否' NOT NULL, RefundOrderID VARCHAR(100), RefundTime TIMESTAMP(0), RefundAmount DECIMAL(10,2), RefundRemark VARCHAR(500),
    IsTransfer VARCHAR(2) DEFAULT '否' NOT NULL, TransferOrderID VARCHAR(100), TransferTime TIMESTAMP(0), TransferAmount DECIMAL(10,2), TransferRemark VARCHAR(500),
    IsCollect VARCHAR(2) DEFAULT '否' NOT NULL, CollectTime TIMESTAMP(0),
    IsSend VARCHAR(2) DEFAULT '否' NOT NULL, SendTime TIMESTAMP(0),
    IsAppraise VARCHAR(2) DEFAULT '否' NOT NULL, AppraiseInfo VARCHAR(1000), AppraiseTime TIMESTAMP(0),
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

-- ... of a paid combined delivery (by CombineNumber) ...
CREATE TABLE GoodsCarries (
    GoodsCarryID INT AUTO_INCREMENT PRIMARY KEY,
    CombineNumber VARCHAR(50) NOT NULL,
    TownID INT, MemberName VARCHAR(50),
    AmountSum DECIMAL(10,2), PayTotal DECIMAL(10,2),
    IsProcess VARCHAR(2) DEFAULT '否' NOT NULL, CourierID INT, CourierName VARCHAR(50), ProcessTime TIMESTAMP(0),
    IsRefund VARCHAR(2) DEFAULT '否' NOT NULL, RefundOrderID VARCHAR(100), RefundTime TIMESTAMP(0), RefundAmount DECIMAL(10,2), RefundRemark VARCHAR(500),
    IsTransfer VARCHAR(2) DEFAULT '否' NOT NULL, TransferOrderID VARCHAR(100), TransferTime TIMESTAMP(0), TransferAmount DECIMAL(10,2), TransferRemark VARCHAR(500),
    -- the goods money of stores 2-4 of the combine (SerialNumber 2-4)
    IsTransfer2 VARCHAR(2) DEFAULT '否' NOT NULL, TransferOrderID2 VARCHAR(100), TransferTime2 TIMESTAMP(0), TransferAmount2 DECIMAL(10,2), TransferRemark2 VARCHAR(500),
    IsTransfer3 VARCHAR(2) DEFAULT '否' NOT NULL, TransferOrderID3 VARCHAR(100), TransferTime3 TIMESTAMP(0), TransferAmount3 DECIMAL(10,2), TransferRemark3 VARCHAR(500),
    IsTransfer4 VARCHAR(2) DEFAULT '否' NOT NULL, TransferOrderID4 VARCHAR(100), TransferTime4 TIMESTAMP(0), TransferAmount4 DECIMAL(10,2), TransferRemark4 VARCHAR(500),
    IsCollect VARCHAR(2) DEFAULT '否' NOT NULL, CollectTime TIMESTAMP(0),
    IsSend VARCHAR(2) DEFAULT '否' NOT NULL, SendTime TIMESTAMP(0),
    IsAppraise VARCHAR(2) DEFAULT '否' NOT NULL, AppraiseInfo VARCHAR(1000), AppraiseTime TIMESTAMP(0),
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

-- ... and the deliverers' handling of a paid carriage (by ExpressNumber): taken by a town
-- deliverer, kept by the county's keeper (DelivererID2), brought by the village's deliverer (DelivererID3).
CREATE TABLE GoodsDelivers (
    GoodsDeliverID INT AUTO_INCREMENT PRIMARY KEY,
    ExpressNumber VARCHAR(50) NOT NULL,
    StoreID INT, TownID INT, CountyID INT, CountryID INT,
    OwnerName VARCHAR(50), MemberName VARCHAR(50), RealName VARCHAR(50), RegisterAddress VARCHAR(200),
    Longitude DOUBLE, Latitude DOUBLE,
    AmountTotal DECIMAL(10,2), PostFee DECIMAL(10,2), PayTotal DECIMAL(10,2),
    IsProcess VARCHAR(2) DEFAULT '否' NOT NULL, DelivererID INT, DelivererName VARCHAR(50), ProcessTime TIMESTAMP(0),
    IsRefund VARCHAR(2) DEFAULT '否' NOT NULL, RefundOrderID VARCHAR(100), RefundTime TIMESTAMP(0), RefundAmount DECIMAL(10,2), RefundRemark VARCHAR(500),
    IsTransfer VARCHAR(2) DEFAULT '否' NOT NULL, TransferOrderID VARCHAR(100), TransferTime TIMESTAMP(0), TransferAmount DECIMAL(10,2), TransferRemark VARCHAR(500),
    IsCollect VARCHAR(2) DEFAULT '否' NOT NULL, CollectTime TIMESTAMP(0),
    IsKeep VARCHAR(2) DEFAULT '否' NOT NULL, KeepTime TIMESTAMP(0), DelivererID2 INT, DelivererName2 VARCHAR(50),
    IsArrive VARCHAR(2) DEFAULT '否' NOT NULL, ArriveTime TIMESTAMP(0),
    IsSend VARCHAR(2) DEFAULT '否' NOT NULL, SendTime TIMESTAMP(0), DelivererID3 INT, DelivererName3 VARCHAR(50),
    IsAppraise VARCHAR(2) DEFAULT '否' NOT NULL, AppraiseInfo VARCHAR(1000), AppraiseTime TIMESTAMP(0),
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

-- Reward payouts to couriers and deliverers.
-- Each payout keeps the figures it was worked out from (count, fee total, rate, reward, deposit,
-- surplus, received before, payable) and how it was transferred, by which manager.
-- RewardType: GoodsSend or GoodsCarry for couriers; IsTown/IsKeeper/IsCountry say the deliverer's role.
CREATE TABLE CourierRewards (
    CourierRewardID INT AUTO_INCREMENT PRIMARY KEY,
    CourierID INT NOT NULL, CourierName VARCHAR(50), TownID INT, RewardType VARCHAR(20),
    SendTotal INT, FeeTotal DECIMAL(10,2), RewardRate DECIMAL(10,2), RewardTotal DECIMAL(10,2),
    Deposit DECIMAL(10,2), RewardSuplus DECIMAL(10,2), ReceivedReward DECIMAL(10,2), PayReward DECIMAL(10,2),
    Amount DECIMAL(10,2), Remark VARCHAR(500),
    IsTransfer VARCHAR(2) DEFAULT '否' NOT NULL, TransferMethod VARCHAR(20), TransferID VARCHAR(100),
    TransferOrderID VARCHAR(100), TransferTime TIMESTAMP(0),
    ManagerID INT, ManagerName VARCHAR(50),
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

CREATE TABLE DelivererRewards (
    DelivererRewardID INT AUTO_INCREMENT PRIMARY KEY,
    DelivererID INT NOT NULL, DelivererName VARCHAR(50), TownID INT,
    IsTown VARCHAR(1), IsCountry VARCHAR(1), IsKeeper VARCHAR(1),
    SendTotal INT, FeeTotal DECIMAL(10,2), PerCollectReward DECIMAL(10,2), TownFee DECIMAL(10,2), SuplusFee DECIMAL(10,2), RewardRate DECIMAL(10,2), RewardTotal DECIMAL(10,2),
    Deposit DECIMAL(10,2), RewardSuplus DECIMAL(10,2), ReceivedReward DECIMAL(10,2), PayReward DECIMAL(10,2),
    Amount DECIMAL(10,2), Remark VARCHAR(500),
    IsTransfer VARCHAR(2) DEFAULT '否' NOT NULL, TransferMethod VARCHAR(20), TransferID VARCHAR(100),
    TransferOrderID VARCHAR(100), TransferTime TIMESTAMP(0),
    ManagerID INT, ManagerName VARCHAR(50),
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

-- Notices by NoticeType: System, Member, Courier, Deliverer, Promoter, Admin or Town (TownID set).
CREATE TABLE Notices (
    NoticeID INT AUTO_INCREMENT PRIMARY KEY,
    Notice VARCHAR(2000) NOT NULL,
    NoticeType VARCHAR(20) NOT NULL,
    TownID INT,
    Author VARCHAR(50),
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

-- Messages to one user, and feedback from one user, with its answers.
-- UserType: Member, Courier, Deliverer, Promoter or Manager; UserName that user's name.
CREATE TABLE Messages (
    MessageID INT AUTO_INCREMENT PRIMARY KEY,
    Message VARCHAR(2000) NOT NULL,
    UserType VARCHAR(20) NOT NULL, UserName VARCHAR(50) NOT NULL,
    Author VARCHAR(50),
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

CREATE TABLE Feedbacks (
    FeedbackID INT AUTO_INCREMENT PRIMARY KEY,
    Feedback VARCHAR(2000) NOT NULL,
    UserType VARCHAR(20) NOT NULL, UserID INT, UserName VARCHAR(50) NOT NULL,
    TownID INT,
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);

CREATE TABLE Answers (
    AnswerID INT AUTO_INCREMENT PRIMARY KEY,
    Answer VARCHAR(2000) NOT NULL,
    FeedbackID INT NOT NULL,
    Author VARCHAR(50),
    RegisterTime TIMESTAMP(0) DEFAULT CURRENT_TIMESTAMP NOT NULL
);
