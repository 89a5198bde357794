#!/usr/bin/env bash
# The start: runs the backend stand-in (stubs/BackendStub.java) on 127.0.0.1, launches the app's
# launcher activity under Robolectric (the host) with -Dseriexion.api pointing at it, prints the
# screen's visible texts and writes target/screen.png. Then each line on standard input acts on
# the app ("tap TEXT", "type HINT=VALUE", "wait SECONDS", "back", "quit") and the screen is printed again.
# Arguments go to the stand-in, e.g. --balance 900.
set -euo pipefail
cd "$(dirname "$0")"
port=${PORT:-8787}
java stubs/BackendStub.java "$port" "$@" &
stub=$!
mkdir -p target
rm -f target/start.in
mkfifo target/start.in
exec 3<&0
{ cat <&3; echo quit; } > target/start.in &
feeder=$!
trap 'kill $stub $feeder 2>/dev/null; rm -f target/start.in' EXIT
for _ in $(seq 100); do (exec 4<>/dev/tcp/127.0.0.1/"$port") 2>/dev/null && break; sleep 0.2; done
mvn -B -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false \
    -Dseriexion.api="http://127.0.0.1:$port" -Dapp.input=target/start.in
