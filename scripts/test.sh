#!/usr/bin/env bash
# 构建并运行全部测试：安装并启动PostgreSQL/PostGIS及所需工具，然后 mvn test
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/postgres.sh
mvn -B test
