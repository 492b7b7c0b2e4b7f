#!/usr/bin/env bash
# Sets up the local MariaDB server for the tool, as root: installs Debian's mariadb-server when it
# is missing, (re)starts the server on the given port (3306 by default, 3307 to see Main's
# fallback), loads the vertico2014 schema and gives root@localhost the password in Main's URLs.
# Usage: bash database.sh [port]
set -euo pipefail
port=${1:-3306}
cd "$(dirname "$0")"
if ! command -v mariadbd >/dev/null; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
mariadb-admin shutdown 2>/dev/null || true
mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
nohup mariadbd --user=mysql --port="$port" >/tmp/mariadb.log 2>&1 &
for _ in $(seq 30); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
mariadb < src/main/resources/vertico2014.sql
mariadb -e "ALTER USER root@localhost IDENTIFIED VIA mysql_native_password USING PASSWORD('<DB_PASSWORD>') OR unix_socket"
echo "MariaDB is running on port $port"
