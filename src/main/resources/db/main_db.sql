-- The main database (SQL Server): the tables and columns that the app's queries name.
create table login_table (
    user_id nvarchar(50) primary key,
    password nvarchar(50) not null,
    utype nvarchar(10),
    dist_code nvarchar(10),
    active int,
    dist_name nvarchar(100),
    block_code nvarchar(10),
    block_name nvarchar(100)
);
create table device_details (
    dev_id nvarchar(100) primary key,
    lat_val nvarchar(30),
    long_val nvarchar(30),
    address nvarchar(500),
    app_download_date datetime,
    last_update datetime,
    last_location nvarchar(500)
);
create table New_Regs_covid_member (
    sl int identity(1,1) primary key,
    ID nvarchar(50),
    member_id nvarchar(50),
    member_name nvarchar(100),
    husband_name nvarchar(100),
    mem_type nvarchar(50),
    theme_name nvarchar(100),
    other_theme nvarchar(100),
    dist_code nvarchar(10),
    dist_name nvarchar(100),
    block_name nvarchar(100),
    block_code nvarchar(10),
    vill_nm nvarchar(100),
    vill_code nvarchar(20),
    VO_Name nvarchar(100),
    shg_name nvarchar(100),
    desg_name nvarchar(100),
    gender nvarchar(10),
    mobile nvarchar(15),
    email nvarchar(100),
    adhar_no nvarchar(16),
    relation nvarchar(20),
    other_relation nvarchar(50),
    covid_status_date nvarchar(20),
    entry_date datetime,
    entry_by nvarchar(50),
    current_covid_status_date nvarchar(20),
    current_covid_status nvarchar(10),
    last_updated datetime,
    lat_val nvarchar(30),
    long_val nvarchar(30),
    address nvarchar(500),
    device_id nvarchar(100),
    tot_infected_member int,
    contact_with_dr_mob nvarchar(15),
    dr_name nvarchar(100)
);
create table M_covid_member (
    ID nvarchar(50) primary key,
    member_id nvarchar(50),
    member_name nvarchar(100),
    mem_type nvarchar(50),
    dist_name nvarchar(100),
    block_name nvarchar(100),
    desg_name nvarchar(100),
    gender nvarchar(10),
    mobile nvarchar(15),
    email nvarchar(100),
    adhar_no nvarchar(16),
    relation nvarchar(20),
    other_relation nvarchar(50),
    covid_status_date nvarchar(20),
    entry_date datetime,
    entry_by nvarchar(50),
    current_covid_status_date nvarchar(20),
    current_covid_status nvarchar(10),
    last_updated datetime,
    block_code nvarchar(10),
    vill_nm nvarchar(100),
    vill_code nvarchar(20),
    cbo_id nvarchar(20),
    cbo_name nvarchar(200),
    husband_name nvarchar(100)
);
create table member_covid_status (
    sl int identity(1,1) primary key,
    ID nvarchar(50),
    member_id nvarchar(50),
    covid_status_date nvarchar(20),
    covid_status nvarchar(10),
    entry_date datetime,
    entry_by nvarchar(50)
);
create table M_theme (
    sl int primary key,
    theme_name nvarchar(100)
);
create table Doctor_List (
    sl int primary key,
    doctor_name nvarchar(100),
    mobile_no nvarchar(15)
);
create table BRLPS_EMP_DETAILS (
    Emp_No nvarchar(20) primary key,
    Emp_Name nvarchar(100),
    Block nvarchar(100),
    desg_name nvarchar(100),
    status nvarchar(20),
    District nvarchar(100)
);
