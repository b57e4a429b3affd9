-- The CBO database (SQL Server): districts, blocks, villages, CBOs (SHGs) and their members.
create table m_district (
    DISTRICT_ID int primary key,
    DISTRICT_NAME nvarchar(100)
);
create table m_block (
    BLOCK_ID int primary key,
    BLOCK_NAME nvarchar(100),
    DISTRICT_ID int
);
create table m_village (
    VILLAGE_ID int primary key,
    VILLAGE_NAME nvarchar(100),
    BLOCK_ID int
);
create table M_CBO (
    CBO_ID int primary key,
    CBO_Name nvarchar(200),
    Formation_Date datetime
);
create table M_CBO_Member (
    Member_ID nvarchar(20) primary key,
    Name nvarchar(100),
    Husband_Name nvarchar(100),
    Village_ID int
);
create table MP_CBO_MEMBER (
    CBO_ID int,
    Member_ID nvarchar(20),
    DESIGNATION_ID int
);
