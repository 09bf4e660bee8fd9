#!/bin/bash
# Stops the Parse Server and the YouTube stand-in started by start.sh (PostgreSQL stays up).
cd "$(dirname "$0")"
for name in parse youtube; do
  pid=$(cat "run/$name.pid" 2>/dev/null) || continue
  if kill "$pid" 2>/dev/null; then
    for _ in $(seq 20); do ps -o stat= -p "$pid" | grep -qv Z || break; sleep 0.5; done
    echo "stopped $name ($pid)"
  fi
  rm -f "run/$name.pid"
done
exit 0
