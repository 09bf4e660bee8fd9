#!/usr/bin/env bash
# Builds and runs all tests: starts PostgreSQL, the Parse Server and the YouTube stand-in first,
# and stops the servers after.
set -euo pipefail
cd "$(dirname "$0")/.."
bash server/start.sh
trap 'bash server/stop.sh' EXIT
mvn -B test
