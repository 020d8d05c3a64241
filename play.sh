#!/usr/bin/env bash
# Builds the game and starts it in MicroEmulator's window (240x320), with the stand-in web
# service from stubs/ beside it; the game's http://scores.example/... requests reach that service
# through the proxy settings. Closing the window stops the service.
set -euo pipefail
cd "$(dirname "$0")"
PORT="${PORT:-8099}"
mvn -B -q package -DskipTests
mvn -B -q dependency:copy -Dartifact=org.microemu:microemulator:2.0.4 -DoutputDirectory=target
java stubs/server/scores/ScoreServer.java "$PORT" &
SERVICE=$!
trap 'kill $SERVICE' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -jar target/microemulator-2.0.4.jar \
    --resizableDevice 240 320 --propertiesjad target/RushOnRail.jad --classpath target/RushOnRail.jar \
    com.dortavex.RushOnRail.RushOnRail
