/*
 * Once Spring Boot reports the application ready, sets up database objects on a non-Derby database
 * when the trigger option is on. It first runs a plugin statement built by CreateDatabaseConstant
 * with either kingbase_fdw or postgres_fdw. It then installs PL/pgSQL functions and triggers on
 * the tables table that keep, for each row, a table named by its tableId in a schema named by its
 * owner. Inserts create or import it, updates of tableId rename it and deletes drop it. Any
 * failure is logged and swallowed, so startup goes on.
 */
package com.garralin.vision.handler;

import com.garralin.vision.config.AtlasVisionConfig;
import com.garralin.vision.constant.CreateDatabaseConstant;
import com.garralin.vision.util.DbTool;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.core.Ordered;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 普适组件启动准备
 */
@Component
public class AtlasVisionReadyHandler implements ApplicationListener<ApplicationReadyEvent>, Ordered {

    private static final Logger log = LoggerFactory.getLogger(AtlasVisionReadyHandler.class);

    /**
     * Runs every statement below; each execute call is sent to the database as given.
     */
    @Resource
    private JdbcTemplate jdbcTemplate;

    @Resource
    private AtlasVisionConfig config;

    /**
     * Both scripts share one try block, so if the plugin statement throws, the trigger script is
     * never run.
     */
    @Override
    public void onApplicationEvent(ApplicationReadyEvent event) {
        try {
            // 非Derby库且开启触发器时执行
            if (DbTool.isDerbyDb(jdbcTemplate) || !config.getExecTrigger()) {
                // The Derby check comes first, so on Derby the trigger option is never read.
                return;
            }

            log.info("................execute database sql................");

            // 创建插件
            String pluginName = config.getUseKingbase() ? "kingbase_fdw" : "postgres_fdw";
            // The driver location and plugin name are passed to the SQL builder. This runs before
            // the trigger script, whose insert function imports foreign schemas from a server.
            jdbcTemplate.execute(CreateDatabaseConstant.SQL(config.getDmDriverLocation(), pluginName));

            log.info("................execute table sql................");

            // 生成外部表触发器
            String createForeignTabTriggerSQL = "BEGIN;\n" +
                    "\n" +
                    "CREATE OR REPLACE FUNCTION create_foregin_table ()\n" +
                    "  RETURNS trigger\n" +
                    "  AS $$\n" +
                    "BEGIN\n" +
                    "  EXECUTE format('CREATE SCHEMA IF NOT EXISTS %I', NEW.owner);\n" +
                    "\n" +
                    "  BEGIN\n" +
                    "    EXECUTE format('DROP TABLE IF EXISTS %I.%I CASCADE', NEW.owner, NEW.\"tableId\");\n" +
                    "    EXCEPTION WHEN OTHERS THEN NULL;\n" +
                    "  END;\n" +
                    "\n" +
                    "  BEGIN\n" +
                    "    EXECUTE format('DROP FOREIGN TABLE IF EXISTS %I.%I CASCADE', NEW.owner, NEW.\"tableId\");\n" +
                    "    EXCEPTION WHEN OTHERS THEN NULL;\n" +
                    "  END;\n" +
                    "\n" +
                    "  IF NEW.source IS NULL THEN\n" +
                    "    RETURN NULL;\n" +
                    "  END IF;\n" +
                    "\n" +
                    "  CASE NEW.source->>'dbType'\n" +
                    "    WHEN 'dm' THEN\n" +
                    "      RETURN NULL;\n" +
                    "    WHEN 'postgres' THEN\n" +
                    "       EXECUTE format('IMPORT FOREIGN SCHEMA %I\n" +
                    "           LIMIT TO ( %I )\n" +
                    "           FROM SERVER %I\n" +
                    "           INTO %I',\n" +
                    "           NEW.source->>'schema', NEW.source->>'table', NEW.source->>'databaseId', NEW.owner);\n" +
                    "\n" +
                    "  END CASE;\n" +
                    "\n" +
                    "  EXECUTE format('ALTER FOREIGN TABLE %I.%I\n" +
                    "    RENAME TO %I',\n" +
                    "    NEW.owner, NEW.source->>'table', NEW.\"tableId\");\n" +
                    "\n" +
                    "  RETURN NULL;\n" +
                    "END;\n" +
                    "$$\n" +
                    "LANGUAGE plpgsql;\n" +
                    "\n" +
                    "CREATE OR REPLACE FUNCTION update_foreign_table ()\n" +
                    "  RETURNS trigger\n" +
                    "  AS $$\n" +
                    "BEGIN\n" +
                    "  BEGIN\n" +
                    "    EXECUTE format('ALTER TABLE IF EXISTS %I.%I RENAME TO %I',\n" +
                    "      OLD.\"owner\", OLD.\"tableId\", NEW.\"tableId\");\n" +
                    "    EXCEPTION WHEN OTHERS THEN NULL;\n" +
                    "  END;\n" +
                    "\n" +
                    "  BEGIN\n" +
                    "    EXECUTE format('ALTER FOREIGN TABLE IF EXISTS %I.%I RENAME TO %I',\n" +
                    "      OLD.\"owner\", OLD.\"tableId\", NEW.\"tableId\");\n" +
                    "    EXCEPTION WHEN OTHERS THEN NULL;\n" +
                    "  END;\n" +
                    "\n" +
                    "  RETURN NULL;\n" +
                    "END;\n" +
                    "$$\n" +
                    "LANGUAGE plpgsql;\n" +
                    "\n" +
                    "CREATE OR REPLACE FUNCTION delete_foregin_table ()\n" +
                    "  RETURNS trigger\n" +
                    "  AS $$\n" +
                    "BEGIN\n" +
                    "  BEGIN\n" +
                    "    EXECUTE format('DROP TABLE IF EXISTS %I.%I CASCADE', OLD.owner, OLD.\"tableId\");\n" +
                    "    EXCEPTION WHEN OTHERS THEN NULL;\n" +
                    "  END;\n" +
                    "\n" +
                    "  BEGIN\n" +
                    "    EXECUTE format('DROP FOREIGN TABLE IF EXISTS %I.%I CASCADE', OLD.owner, OLD.\"tableId\");\n" +
                    "    EXCEPTION WHEN OTHERS THEN NULL;\n" +
                    "  END;\n" +
                    "\n" +
                    "  RETURN NULL;\n" +
                    "END;\n" +
                    "$$\n" +
                    "LANGUAGE plpgsql;\n" +
                    "\n" +
                    "DROP TRIGGER IF EXISTS create_foregin_table ON tables;\n" +
                    "DROP TRIGGER IF EXISTS update_foreign_table ON tables;\n" +
                    "DROP TRIGGER IF EXISTS delete_foregin_table ON tables;\n" +
                    "\n" +
                    "CREATE TRIGGER create_foregin_table\n" +
                    "  AFTER INSERT ON tables\n" +
                    "  FOR EACH ROW\n" +
                    "  EXECUTE PROCEDURE create_foregin_table ();\n" +
                    "\n" +
                    "CREATE TRIGGER update_foreign_table\n" +
                    "  AFTER UPDATE OF \"tableId\" ON tables\n" +
                    "  FOR EACH ROW\n" +
                    "  EXECUTE PROCEDURE update_foreign_table ();\n" +
                    "\n" +
                    "CREATE TRIGGER delete_foregin_table\n" +
                    "  AFTER DELETE ON tables\n" +
                    "  FOR EACH ROW\n" +
                    "  EXECUTE PROCEDURE delete_foregin_table ();\n" +
                    "\n" +
                    "COMMIT;";
            // Insert example: owner u1, tableId t1, source {dbType: postgres, schema: public,
            // table: roads, databaseId: srv}. The function creates schema u1, drops any u1.t1
            // (errors ignored), imports public.roads from server srv into u1, then renames
            // u1.roads to u1.t1. A null source or dbType dm stops after the drops. The update
            // trigger fires only when tableId changes and renames OLD.owner.OLD.tableId to the new
            // id. The delete trigger drops both the plain and the foreign form.
            jdbcTemplate.execute(createForeignTabTriggerSQL);

        } catch (Exception e) {
            // Only the exception text is logged, with no stack trace, and startup is not aborted.
            log.error("atlas vision start error,exception is {}", e.toString());
        }
    }

    /**
     * Order among other ready-event listeners; a lower value runs earlier.
     */
    @Override
    public int getOrder() {
        return 0;
    }
}
