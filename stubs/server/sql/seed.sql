-- Seed data of the replacement for the app's backend server (see stubs/server/README.md):
-- the plainest data a start needs.

INSERT INTO Versions (Version, ApkSize, UpdateContent) VALUES ('2021.15', '12.6', '修复已知问题');

INSERT INTO Provinces (ProvinceID, ProvinceName) VALUES
(20, '广西壮族自治区'),
(19, '广东省');

INSERT INTO Cities (CityID, CityName, ProvinceID) VALUES
(2001, '南宁市', 20),
(2010, '百色市', 20),
(1901, '广州市', 19);

INSERT INTO Towns (TownID, TownName, CityID) VALUES
(1001, '青秀区城区', 2001),
(1002, '兴宁区城区', 2001),
(1094, '右江区城区', 2010),
(1095, '靖西市城区', 2010),
(1096, '田阳区城区', 2010),
(1201, '天河区城区', 1901);

INSERT INTO Counties (CountyID, CountyName, CityID) VALUES
(201001, '靖西市', 2010);

INSERT INTO Countries (CountryID, CountryName, CountyID, Distance) VALUES
(20100101, '新靖镇旧州村', 201001, 8.5),
(20100102, '湖润镇新灶村', 201001, 42.0);

-- DepartmentType and ClassesType: 1 = 实物类, 2 = 服务类
INSERT INTO Departments (DepartmentID, DepartmentName, DepartmentType) VALUES
(1, '食品百货', 1),
(2, '服装鞋帽', 1),
(3, '餐饮美食', 2),
(4, '生活服务', 2);

INSERT INTO Categories (CategoryID, CategoryName, DepartmentID) VALUES
(1, '超市', 1),
(2, '水果店', 1),
(3, '男装', 2),
(4, '女装', 2),
(5, '快餐', 3),
(6, '粉店', 3),
(7, '理发', 4),
(8, '家政', 4);

INSERT INTO Classes (ClassesID, ClassesName, ClassesType) VALUES
(1, '食品', 1),
(2, '服饰', 1),
(3, '餐饮', 2),
(4, '服务', 2);

INSERT INTO Sorts (SortID, SortName, ClassesID) VALUES
(1, '水果', 1),
(2, '粮油', 1),
(3, '上衣', 2),
(4, '鞋子', 2),
(5, '主食', 3),
(6, '饮品', 3),
(7, '美发', 4),
(8, '清洁', 4);

INSERT INTO Types (TypeID, TypeName, SortID) VALUES
(1, '苹果', 1),
(2, '香蕉', 1),
(3, '大米', 2),
(4, '食用油', 2),
(5, 'T恤', 3),
(6, '衬衫', 3),
(7, '运动鞋', 4),
(8, '皮鞋', 4),
(9, '米粉', 5),
(10, '盖饭', 5),
(11, '奶茶', 6),
(12, '果汁', 6),
(13, '剪发', 7),
(14, '烫染', 7),
(15, '保洁', 8),
(16, '洗衣', 8);

-- Rows added later get IDs after the seeded ones.
ALTER TABLE Provinces ALTER COLUMN ProvinceID RESTART WITH 100;
ALTER TABLE Cities ALTER COLUMN CityID RESTART WITH 10000;
ALTER TABLE Towns ALTER COLUMN TownID RESTART WITH 10000;
ALTER TABLE Counties ALTER COLUMN CountyID RESTART WITH 1000000;
ALTER TABLE Countries ALTER COLUMN CountryID RESTART WITH 100000000;
ALTER TABLE Departments ALTER COLUMN DepartmentID RESTART WITH 100;
ALTER TABLE Categories ALTER COLUMN CategoryID RESTART WITH 100;
ALTER TABLE Classes ALTER COLUMN ClassesID RESTART WITH 100;
ALTER TABLE Sorts ALTER COLUMN SortID RESTART WITH 100;
ALTER TABLE Types ALTER COLUMN TypeID RESTART WITH 100;
