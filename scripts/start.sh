#!/usr/bin/env bash
# Starts the program: the servers, then the app's launcher activity under Robolectric (AppLauncher),
# which prints what each screen shows and saves a PNG of it in target/screens.
set -euo pipefail
cd "$(dirname "$0")/.."
bash server/start.sh
trap 'bash server/stop.sh' EXIT
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false
