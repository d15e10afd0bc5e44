/*
 * Manages data table records through TableDao, and the table data itself through JdbcTemplate.
 * Creating a table either saves only the record, or stores and unpacks an uploaded zip, saves the
 * record, and pipes the first shapefile through shp2pgsql into psql. geometry_columns is then read
 * to confirm the import and record the geometry type. Table data is returned as plain rows, a
 * GeoJSON FeatureCollection, or a single vector tile.
 */
package com.garralin.vision.service.impl;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.ZipUtil;

import com.garralin.vision.config.AtlasVisionConfig;
import com.garralin.vision.dao.TableDao;
import com.garralin.vision.dto.TableDto;
import com.garralin.vision.dto.TableVo;
import com.garralin.vision.enmus.DatabaseType;
import com.garralin.vision.enmus.ResourceType;
import com.garralin.vision.entity.TableInfo;
import com.garralin.vision.handler.GeoJsonHandler;
import com.garralin.vision.handler.GeometryTypeHandler;
import com.garralin.vision.handler.ShapeImportHandler;
import com.garralin.vision.service.TableService;
import com.garralin.vision.util.DbTool;
import com.garralin.vision.util.Path;
import com.garralin.vision.util.Tool;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.github.pagehelper.util.StringUtil;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 数据表服务，数据表存放在本地PostgreSQL的"owner"."tableId"中
 */
@Service
public class TableServiceImpl implements TableService {

    private static final Logger log = LoggerFactory.getLogger(TableServiceImpl.class);

    @Resource
    private AtlasVisionConfig visionConfig;

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Resource
    private TableDao tableDao;

    @Value("${spring.datasource.url}")
    private String dbUrl;

    @Value("${spring.datasource.username}")
    private String dbUser;

    @Value("${spring.datasource.password}")
    private String dbPassword;

    @Override
    public List<TableInfo> getTables(TableVo param) {
        return tableDao.findTables(param);
    }

    @Override
    public TableInfo getTable(TableVo param) {
        return tableDao.findTableByIdAndOwner(param.getOwner(), param.getTableId());
    }

    @Override
    public TableInfo createTable(String owner, TableDto data) {
        // An empty or null id is replaced by a nanoId. The id names both the data directory and
        // the PostgreSQL table owner.tableId.
        String tableId = StringUtil.isEmpty(data.getTableId()) ? IdUtil.nanoId() : data.getTableId();
        TableInfo tableInfo = new TableInfo();
        tableInfo.setOwner(owner);
        tableInfo.setTableId(tableId);
        tableInfo.setName(data.getName());
        tableInfo.setDescription(data.getDescription());
        tableInfo.setType(data.getType());
        tableInfo.setSource(data.getSource());
        tableInfo.setCreatedAt(new Date());
        if (ObjectUtil.isNull(data.getFile())) {
            // 仅注册，外部数据由触发器关联
            tableDao.saveTable(tableInfo);
            return tableInfo;
        }
        // 保存并解压shapefile压缩包
        String tableDir = Path.mergePath(visionConfig.getDataDir(), owner, ResourceType.TABLE.getDirName(), tableId);
        // 数据表目录须在所属人的数据表目录内
        FileUtil.checkSlip(new File(Path.mergePath(visionConfig.getDataDir(), owner, ResourceType.TABLE.getDirName())), new File(tableDir));
        // With tableDir <dataDir>/o1/<tables>/t1, the upload is written to .../t1.zip, which is
        // outside the directory wiped next.
        String zipPath = tableDir + ".zip";
        Tool.uploadFile(data.getFile(), zipPath);
        // Wiping tableDir removes files left by an earlier upload under the same id, so the search
        // below sees only this archive.
        FileUtil.del(tableDir);
        ZipUtil.unzip(zipPath, tableDir);
        // The search is recursive and case-insensitive on the extension. When several .shp files
        // match, only the first one returned is imported and used for the default name.
        List<File> shps = FileUtil.loopFiles(tableDir, file -> file.getName().toLowerCase().endsWith(".shp"));
        if (shps.isEmpty()) {
            log.error("压缩包{}中未找到shp文件", zipPath);
            return null;
        }
        if (StringUtil.isEmpty(tableInfo.getName())) {
            tableInfo.setName(FileUtil.getPrefix(shps.get(0)));
        }
        // 插入触发器会删除同名数据表，所以先登记再导入
        tableInfo.setSource(null);
        tableDao.saveTable(tableInfo);
        Matcher urlMatcher = Pattern.compile("//([^:/]+)(?::(\\d+))?/([^?]+)").matcher(dbUrl);
        urlMatcher.find();
        // 文件、表名和连接信息作为命令参数传入，不经shell解析
        String cmd = "shp2pgsql -k -s 4326 \"$1\" \"$2\" | PGPASSWORD=\"$3\" psql -q -v ON_ERROR_STOP=1 -h \"$4\" -p \"$5\" -U \"$6\" -d \"$7\"";
        // shp2pgsql -k keeps identifier case, -s 4326 assigns SRID 4326, and ON_ERROR_STOP halts
        // psql at the first failing statement. The arguments after tableDir follow the $1 to $7
        // order: shapefile, owner.tableId, password, host, port, user, database.
        try {
            new ShapeImportHandler(cmd, tableDir, shps.get(0).getAbsolutePath(), owner + "." + tableId, dbPassword, urlMatcher.group(1),
                    ObjectUtil.defaultIfNull(urlMatcher.group(2), "5432"), dbUser, urlMatcher.group(3)).call();
        } catch (Exception e) {
            log.error("数据{}导入失败，失败原因是{}", tableId, e.toString());
        }
        // 记录几何类型
        List<String> types = jdbcTemplate.queryForList("SELECT lower(type) FROM geometry_columns WHERE f_table_schema = ? AND f_table_name = ?",
                String.class, owner, tableId);
        // No row means no geometry column was registered for owner.tableId. The import is then
        // treated as failed, even if nothing was thrown, and the record saved above is deleted.
        if (types.isEmpty()) {
            log.error("数据{}导入失败", tableId);
            tableDao.deleteTable(owner, tableId);
            return null;
        }
        TableInfo typeInfo = new TableInfo();
        typeInfo.setOwner(owner);
        typeInfo.setTableId(tableId);
        // Only the first geometry column's type is kept, lowercased, so MULTIPOLYGON becomes
        // multipolygon.
        typeInfo.setType(types.get(0));
        tableDao.updateTable(typeInfo);
        tableInfo.setType(types.get(0));
        return tableInfo;
    }

    @Override
    public TableInfo replaceTable(String owner, String tableId, TableDto data) {
        // The old record is removed before the new one is created under the same id. If the import
        // fails, createTable returns null and the old record stays deleted.
        tableDao.deleteTable(owner, tableId);
        data.setTableId(tableId);
        return createTable(owner, data);
    }

    @Override
    public TableInfo updateTable(String owner, String tableId, TableInfo data) {
        data.setOwner(owner);
        data.setTableId(tableId);
        data.setUpdatedAt(new Date());
        tableDao.updateTable(data);
        return data;
    }

    @Override
    public boolean deleteTable(String owner, String tableId) {
        return tableDao.deleteTable(owner, tableId) > 0;
    }

    @Override
    public List<Map<String, Object>> getTableColumns(String owner, String tableId) {
        return jdbcTemplate.queryForList(DatabaseType.POSTGRES.getQueryColumns(), owner, tableId);
    }

    @Override
    public Object getTableData(String owner, String tableId, TableVo filter, List<Map<String, Object>> fieldModels) {
        // Appends the filter text after WHERE as written. For example, filter name='a', limit 10
        // and offset 20 give SELECT * FROM "o1"."t1" WHERE name='a' LIMIT 10 OFFSET 20.
        StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(owner).append("\".\"").append(tableId).append("\"");
        if (StringUtil.isNotEmpty(filter.getFilter())) {
            sql.append(" WHERE ").append(filter.getFilter());
        }
        if (ObjectUtil.isNotNull(filter.getLimit())) {
            sql.append(" LIMIT ").append(filter.getLimit());
        }
        if (ObjectUtil.isNotNull(filter.getOffset())) {
            sql.append(" OFFSET ").append(filter.getOffset());
        }
        if ("geojson".equalsIgnoreCase(filter.getFormat())) {
            // COALESCE turns json_agg's null over zero rows into an empty features array, so an
            // empty result is still a valid FeatureCollection.
            String geoSql = "SELECT json_build_object('type', 'FeatureCollection', 'features', "
                    + "COALESCE(json_agg(ST_AsGeoJSON(t.*)::json), '[]'::json)) AS geojson FROM (" + sql + ") t";
            return jdbcTemplate.queryForObject(geoSql, new GeoJsonHandler());
        } else if ("pbf".equalsIgnoreCase(filter.getFormat())) {
            // 全部数据生成一个0级矢量瓦片
            List<String> cols = new ArrayList<>();
            String geomCol = null;
            // The first field model with a non-empty geometry value becomes the tile geometry: it
            // is transformed to 3857 and clipped to the zoom 0 tile. Any later geometry fields
            // pass through unchanged.
            for (Map<String, Object> col : fieldModels) {
                String name = "\"" + col.get("name") + "\"";
                if (ObjectUtil.isNotEmpty(col.get("geometry")) && geomCol == null) {
                    geomCol = name;
                    cols.add("ST_AsMVTGeom(ST_Transform(" + name + ", 3857), ST_TileEnvelope(0, 0, 0)) AS " + name);
                } else {
                    cols.add(name);
                }
            }
            // ST_AsMVT's arguments are the layer name (tableId), an extent of 4096, and the
            // unquoted geometry column name, which falls back to geom when no field was marked.
            String mvtSql = "SELECT ST_AsMVT(q, ?, 4096, ?) FROM (SELECT " + String.join(", ", cols) + " FROM (" + sql + ") t) q";
            return jdbcTemplate.queryForObject(mvtSql, byte[].class, tableId, geomCol == null ? "geom" : geomCol.replace("\"", ""));
        }
        return jdbcTemplate.query(sql.toString(), new GeometryTypeHandler(fieldModels));
    }

    @Override
    public PageInfo<TableInfo> getPageTables(TableVo param) {
        // startPage applies to the next query on this thread, the one inside getTables, so pageNum
        // 2 with pageSize 10 yields rows 11 to 20. Both values must be non-null because they are
        // unboxed to int.
        PageHelper.startPage(param.getPageNum(), param.getPageSize());
        List<TableInfo> dataList = getTables(param);
        return new PageInfo<>(dataList);
    }

    @Override
    public boolean checkDbSupport() {
        try {
            // Every database except Derby counts as supported; a failure to read the type is
            // logged and counted as unsupported.
            return !DbTool.isDerbyDb(jdbcTemplate);
        } catch (SQLException e) {
            log.error("获取数据库类型失败，失败原因是{}", e.toString());
            return false;
        }
    }

    /**
     * Plot data goes through createTable unchanged, taking either the record-only path or the zip
     * and shapefile import path.
     */
    @Override
    public Object importPlot(String owner, TableDto data) {
        // 标绘数据按数据表导入
        return createTable(owner, data);
    }
}
