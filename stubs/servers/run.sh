#!/bin/sh
# Starts one stand-in server from stubs/servers/java (see stubs/servers/README.md).
# Usage: stubs/servers/run.sh <SupplierServer|AbaxServer|GuardServer|GoogleServer|SmtpServer|FtpStandIn> [arguments]
# The class path is the project's test class path (Maven), kept in $STANDIN_CP_FILE.
set -e
cd "$(dirname "$0")/../.."
[ $# -ge 1 ] || { sed -n 2,4p "$0"; exit 1; }
CP_FILE=${STANDIN_CP_FILE:-/tmp/standin-cp.txt}
[ -s "$CP_FILE" ] || mvn -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile="$CP_FILE"
OUT=${STANDIN_CLASSES:-/tmp/standin-classes}
mkdir -p "$OUT"
javac -nowarn -d "$OUT" -cp "$(cat "$CP_FILE")" stubs/servers/java/com/velreza/handyman/standin/*.java
NAME=$1
shift
exec java -cp "$OUT:$(cat "$CP_FILE")" "com.velreza.handyman.standin.$NAME" "$@"
