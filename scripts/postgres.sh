#!/usr/bin/env bash
# 安装（apt-get）并启动 PostgreSQL 15 + PostGIS，监听 127.0.0.1，创建 application.yml 所用的库和用户。
# 也安装程序和测试所需的工具：shp2pgsql（postgis）、psql、Open Sans与DejaVu字体、sqlite3。
set -euo pipefail
DB_NAME="${ATLAS_DB_NAME:-atlas_vision}"
DB_USER="${ATLAS_DB_USER:-atlas}"
DB_PASSWORD="${ATLAS_DB_PASSWORD:-atlas}"

need=""
for p in postgresql postgresql-15-postgis-3 postgis fonts-open-sans fonts-dejavu-core sqlite3; do
  dpkg -s "$p" >/dev/null 2>&1 || need="$need $p"
done
if [ -n "$need" ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $need >/dev/null
fi

if ! pg_lsclusters -h | grep -q '^15 *main .*online'; then
  pg_ctlcluster 15 main start
fi
for i in $(seq 1 30); do
  su postgres -c "pg_isready -q -h 127.0.0.1" && break
  sleep 1
done

su postgres -c "psql -q -v ON_ERROR_STOP=1" <<SQL
DO \$\$ BEGIN
  IF NOT EXISTS (SELECT FROM pg_roles WHERE rolname = '$DB_USER') THEN
    CREATE ROLE "$DB_USER" LOGIN SUPERUSER PASSWORD '$DB_PASSWORD';
  END IF;
END \$\$;
SQL
su postgres -c "psql -tAc \"SELECT 1 FROM pg_database WHERE datname = '$DB_NAME'\"" | grep -q 1 \
  || su postgres -c "createdb -O '$DB_USER' '$DB_NAME'"
echo "PostgreSQL ready: $DB_USER@127.0.0.1:5432/$DB_NAME"
