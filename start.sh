#!/usr/bin/env bash
# Starts the client stand-in with the built mod (build first: see README). Typed commands are read from
# standard input; extra arguments go to the JVM, e.g. -Dabyss.audit -Dabyss.audit.exit. Runs in run/.
set -e
top=$(cd "$(dirname "$0")" && pwd)
cp="$top/target/abyss-client.jar:$top/stubs/target/stubs.jar:$(cat "$top/stubs/target/classpath.txt")"
# the stand-in PowerShell (README) comes first on the PATH
export PATH="$top/stubs/bin:$PATH"
mkdir -p "$top/run" && cd "$top/run"
cmd=(java -javaagent:"$top/stubs/target/stubs.jar" "$@" -cp "$cp" net.minecraft.client.main.Main)
if [ -z "${DISPLAY:-}" ]; then exec xvfb-run -a "${cmd[@]}"; else exec "${cmd[@]}"; fi
