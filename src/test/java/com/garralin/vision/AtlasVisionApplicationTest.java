/*
 * Checks that the started application has created exactly three non-internal triggers on the
 * tables table in PostgreSQL, with the names compared in any order.
 */
package com.garralin.vision;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

/**
 * 程序启动：上下文连接数据库启动，启动处理器在tables上建好三个触发器
 */
class AtlasVisionApplicationTest extends ApiTestSupport {

    @Test
    void startsAndCreatesTableTriggers() {
        assertThat(jdbcTemplate.queryForList(
                "SELECT tgname FROM pg_trigger WHERE tgrelid = 'tables'::regclass AND NOT tgisinternal", String.class))
                .containsExactlyInAnyOrder("create_foregin_table", "update_foreign_table", "delete_foregin_table");
    }
}
