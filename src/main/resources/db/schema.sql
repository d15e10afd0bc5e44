-- Atlas Vision 数据库结构，每次启动执行
-- 列名为带引号的驼峰命名；Object字段为json列（JsonTypeHandler读写），数组字段为数组列

CREATE TABLE IF NOT EXISTS dicts (
    "dictId" varchar(64) PRIMARY KEY,
    "typeCode" varchar(128),
    "typeName" varchar(255),
    code varchar(128),
    owner varchar(128),
    name varchar(255),
    description text,
    tags text[],
    "createdAt" timestamp,
    "updatedAt" timestamp,
    "deletedAt" timestamp
);

CREATE TABLE IF NOT EXISTS maps (
    "mapId" varchar(128) NOT NULL,
    owner varchar(128) NOT NULL,
    name varchar(255),
    description text,
    tags text[],
    type varchar(32),
    center float8[],
    zoom float8,
    bearing float8,
    pitch float8,
    basemap json,
    layers json,
    "createdAt" timestamp,
    "updatedAt" timestamp,
    "deletedAt" timestamp,
    PRIMARY KEY (owner, "mapId")
);

CREATE TABLE IF NOT EXISTS earths (
    "mapId" varchar(128) NOT NULL,
    owner varchar(128) NOT NULL,
    "earthId" varchar(128),
    name varchar(255),
    description text,
    tags text[],
    type varchar(32),
    center float8[],
    bounds json,
    orientation json,
    duration bigint,
    "defaultImgUrl" text,
    terrain json,
    baselayer json,
    layers json,
    "createdAt" timestamp,
    "updatedAt" timestamp,
    "deletedAt" timestamp,
    PRIMARY KEY (owner, "mapId")
);

CREATE TABLE IF NOT EXISTS styles (
    "styleId" varchar(128) NOT NULL,
    owner varchar(128) NOT NULL,
    name varchar(255),
    description text,
    tags text[],
    type varchar(32),
    version integer,
    center float8[],
    zoom float8,
    bearing float8,
    pitch float8,
    light json,
    sources json,
    sprite text,
    glyphs text,
    transition json,
    layers json,
    "createdAt" timestamp,
    "updatedAt" timestamp,
    "deletedAt" timestamp,
    PRIMARY KEY (owner, "styleId")
);

CREATE TABLE IF NOT EXISTS scenes (
    "sceneId" varchar(128) NOT NULL,
    owner varchar(128) NOT NULL,
    name varchar(255),
    description text,
    tags text[],
    type varchar(32),
    thumbnail text,
    carto json,
    heat integer,
    "createdAt" timestamp,
    "updatedAt" timestamp,
    "deletedAt" timestamp,
    PRIMARY KEY (owner, "sceneId")
);

CREATE TABLE IF NOT EXISTS templates (
    "templateId" varchar(128) NOT NULL,
    owner varchar(128) NOT NULL,
    name varchar(255),
    description text,
    tags text[],
    type varchar(32),
    "templateSvg" text,
    template text,
    thumbnail text,
    carto json,
    center float8[],
    zoom float8,
    bearing float8,
    pitch float8,
    basemap json,
    layers json,
    adminregion json,
    "createdAt" timestamp,
    "updatedAt" timestamp,
    "deletedAt" timestamp,
    PRIMARY KEY (owner, "templateId")
);

CREATE TABLE IF NOT EXISTS models (
    "modelId" varchar(128) NOT NULL,
    owner varchar(128) NOT NULL,
    name varchar(255),
    description text,
    tags text[],
    type varchar(32),
    version json,
    parameters json,
    tables json,
    operators json,
    output varchar(128),
    "createdAt" timestamp,
    "updatedAt" timestamp,
    "deletedAt" timestamp,
    PRIMARY KEY (owner, "modelId")
);

CREATE TABLE IF NOT EXISTS tables (
    "tableId" varchar(128) NOT NULL,
    owner varchar(128) NOT NULL,
    name varchar(255),
    description text,
    tags text[],
    type varchar(32),
    source json,
    "createdAt" timestamp,
    "updatedAt" timestamp,
    "deletedAt" timestamp,
    PRIMARY KEY (owner, "tableId")
);

CREATE TABLE IF NOT EXISTS tilesets (
    "tilesetId" varchar(128) NOT NULL,
    owner varchar(128) NOT NULL,
    name varchar(255),
    description text,
    tags text[],
    type varchar(32),
    metadata json,
    "createdAt" timestamp,
    "updatedAt" timestamp,
    "deletedAt" timestamp,
    PRIMARY KEY (owner, "tilesetId")
);

CREATE TABLE IF NOT EXISTS fonts (
    "fontId" varchar(128) NOT NULL,
    owner varchar(128) NOT NULL,
    name varchar(255),
    description text,
    tags text[],
    type varchar(32),
    "familyName" varchar(255),
    "styleName" varchar(64),
    coverage json,
    "createdAt" timestamp,
    "updatedAt" timestamp,
    "deletedAt" timestamp,
    PRIMARY KEY (owner, "fontId")
);

CREATE TABLE IF NOT EXISTS sprites (
    "spriteId" varchar(128) NOT NULL,
    owner varchar(128) NOT NULL,
    name varchar(255),
    description text,
    tags text[],
    type varchar(32),
    "createdAt" timestamp,
    "updatedAt" timestamp,
    "deletedAt" timestamp,
    PRIMARY KEY (owner, "spriteId")
);

CREATE TABLE IF NOT EXISTS databases (
    "databaseId" varchar(128) NOT NULL,
    owner varchar(128) NOT NULL,
    name varchar(255),
    description text,
    tags text[],
    type varchar(32),
    host varchar(255),
    port integer,
    database varchar(128),
    username varchar(128),
    password varchar(255),
    "createdAt" timestamp,
    "updatedAt" timestamp,
    "deletedAt" timestamp,
    PRIMARY KEY (owner, "databaseId")
);

-- enable与deletedAt为integer，DbShiroRealm按int读取
CREATE TABLE IF NOT EXISTS users (
    "userId" varchar(64) PRIMARY KEY,
    owner varchar(128) NOT NULL UNIQUE,
    name varchar(255),
    description text,
    password varchar(255) NOT NULL,
    enable integer NOT NULL DEFAULT 1,
    "createdAt" timestamp DEFAULT now(),
    "updatedAt" timestamp,
    "deletedAt" integer DEFAULT 0
);

-- 初始管理员 admin，密码见README
INSERT INTO users ("userId", owner, name, password, enable)
VALUES ('admin', 'admin', '管理员', '1zT9v4jERZIYb4HOKDUWKQ==', 1)
ON CONFLICT DO NOTHING;
