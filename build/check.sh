#!/usr/bin/env bash
# Compiles the whole tree into /tmp/build-NAME (so several people can check at once) and prints the
# errors. Usage: bash build/check.sh NAME
cd "$(dirname "$0")/.." || exit 2
mvn -o -q -B compile -Dbuild.dir=/tmp/build-"${1:-check}" 2>&1 | grep -E 'ERROR|error:|aapt|\.xml:' | grep -v '^\[ERROR\] *$' | head -${LINES_MAX:-400}
