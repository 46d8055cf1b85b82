#!/usr/bin/env bash
# Starts the replacement server (stubs/server) on this machine, runs the given command, then stops
# the server. The server's log is stubs/server/work/server.log.
set -u
cd "$(dirname "$0")/.."
work=stubs/server/work
mkdir -p "$work"
java -Djava.awt.headless=true stubs/server/SarinaServer.java stubs/server/seed.tsv "$work" > "$work/server.log" 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null' EXIT
for _ in $(seq 300); do
    if ! kill -0 $pid 2>/dev/null; then
        cat "$work/server.log"
        exit 1
    fi
    grep -q "listening on" "$work/server.log" && break
    sleep 0.2
done
"$@"
