-- Schema of the replacement for the app's backend server (see stubs/server/README.md).
-- Columns are named as the app names the values; IDs are integers given by the database.

CREATE ALIAS IF NOT EXISTS DISTANCE FOR "com.star.weidian.server.WeiDianServer.distance";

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
    Distance DECIMAL(10,1)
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
