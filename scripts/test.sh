#!/usr/bin/env bash
# 构建并运行全部测试：安装并启动PostgreSQL/PostGIS，安装字形构建替身，然后 mvn test
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/postgres.sh
mvn -B -q compile
bash scripts/glyphs.sh
mvn -B test
