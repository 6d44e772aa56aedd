#!/usr/bin/env bash
# Starts the stand-in data service (stubs/dataservice), runs the given command, then stops the
# service by its pid. Usage: bash stubs/with-service.sh COMMAND...
set -u
cd "$(dirname "$0")/.."
dir=target/stub-service
mkdir -p "$dir"
rm -f "$dir/pid"
java stubs/dataservice/DataService.java "$dir" > "$dir/service.log" 2>&1 &
for _ in $(seq 1 120); do
  [ -s "$dir/pid" ] && break
  kill -0 $! 2>/dev/null || { cat "$dir/service.log"; exit 1; }
  sleep 0.5
done
[ -s "$dir/pid" ] || { cat "$dir/service.log"; exit 1; }
"$@"
status=$?
kill "$(cat "$dir/pid")" 2>/dev/null
exit $status
