#!/usr/bin/env bash
# 启动程序：安装并启动PostgreSQL/PostGIS，安装字形构建替身，然后 mvn spring-boot:run（参数原样传给程序）
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/postgres.sh
mvn -B -q compile
bash scripts/glyphs.sh
exec mvn -B spring-boot:run ${1:+-Dspring-boot.run.arguments="$*"}
