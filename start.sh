#!/usr/bin/env bash
# The start: runs the backend stand-in (stubs/BackendStub.java) on 127.0.0.1, launches the app's
# launcher activity under Robolectric (the host) with -Dseriexion.api pointing at it, prints the
# screen's visible texts and writes target/screen.png. Extra arguments go to the stand-in,
# e.g. --balance 900.
set -euo pipefail
cd "$(dirname "$0")"
port=${PORT:-8787}
java stubs/BackendStub.java "$port" "$@" &
stub=$!
trap 'kill $stub 2>/dev/null' EXIT
for _ in $(seq 100); do (exec 3<>/dev/tcp/127.0.0.1/"$port") 2>/dev/null && break; sleep 0.2; done
mvn -B -q test -Dtest=ScreenPrinter -Dsurefire.failIfNoSpecifiedTests=false -Dseriexion.api="http://127.0.0.1:$port"
