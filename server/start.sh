#!/bin/bash
# Starts PostgreSQL, the local Parse Server (seeded) and the YouTube stand-in; safe to rerun. Run as root.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p run

# PostgreSQL 15 with role and database kpop
pg_lsclusters -h | grep -q '^15 main' || pg_createcluster 15 main
if ! pg_lsclusters -h | grep -q '^15 main .* online'; then
  pg_ctlcluster 15 main start
  echo "started PostgreSQL 15 main"
fi
psql_pg() { runuser -u postgres -- psql -qtAX -c "$1"; }
[ "$(psql_pg "SELECT 1 FROM pg_roles WHERE rolname='kpop'")" = 1 ] ||
  psql_pg "CREATE ROLE kpop LOGIN SUPERUSER PASSWORD 'kpop'"
[ "$(psql_pg "SELECT 1 FROM pg_database WHERE datname='kpop'")" = 1 ] ||
  psql_pg "CREATE DATABASE kpop OWNER kpop"

[ -d node_modules ] || npm ci --no-audit --no-fund

# running NAME: its pid is alive (zombies count as gone)
running() { [ -f "run/$1.pid" ] && ps -o stat= -p "$(cat "run/$1.pid")" | grep -qv Z; }

# wait_for NAME URL: waits up to 60 s for URL to answer
wait_for() {
  for _ in $(seq 60); do
    curl -sf -o /dev/null "$2" && return 0
    running "$1" || break
    sleep 1
  done
  echo "$1 did not come up; see server/run/$1.log" >&2
  exit 1
}

if ! running parse; then
  PARSE_SERVER_LOGS_FOLDER=run/logs nohup node_modules/.bin/parse-server config.json > run/parse.log 2>&1 < /dev/null &
  echo $! > run/parse.pid
  wait_for parse http://127.0.0.1:1337/parse/health
  echo "started Parse Server on http://127.0.0.1:1337/parse"
fi
node seed.js

if ! running youtube; then
  nohup node ../stubs/youtube/server.js > run/youtube.log 2>&1 < /dev/null &
  echo $! > run/youtube.pid
  wait_for youtube "http://127.0.0.1:${YT_PORT:-8090}/youtube/v3/videos"
  echo "started YouTube stand-in on http://127.0.0.1:${YT_PORT:-8090}"
fi
