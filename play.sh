#!/usr/bin/env bash
# Builds the game and starts it in MicroEmulator's window (240x320), with the stand-in web
# service from stubs/ beside it; the game's http://scores.example/... requests reach that service
# through the proxy settings. Closing the window stops the service.
# The device is MicroEmulator's resizable one at 240x320: its screen without full-screen mode is
# set to that size too, so that a canvas measuring itself before it goes full screen reads 240.
set -euo pipefail
cd "$(dirname "$0")"
PORT="${PORT:-8099}"
mvn -B -q package -DskipTests
mvn -B -q dependency:copy -Dartifact=org.microemu:microemulator:2.0.4 -DoutputDirectory=target
mkdir -p target/device/rushonrail
unzip -p target/microemulator-2.0.4.jar org/microemu/device/resizable/device.xml | perl -0pe \
    's#src="normal.png"#src="/org/microemu/device/resizable/normal.png"#; s#<width>176</width>\s*<height>220</height>#<width>240</width><height>320</height>#; s#<y>22</y>\s*<width>176</width>\s*<height>176</height>#<y>0</y><width>240</width><height>320</height>#' \
    > target/device/rushonrail/device.xml
java stubs/server/scores/ScoreServer.java "$PORT" &
SERVICE=$!
trap 'kill $SERVICE' EXIT
until (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; do
    kill -0 $SERVICE; sleep 0.2
done
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" \
    -cp target/microemulator-2.0.4.jar:target/device org.microemu.app.Main --device rushonrail/device.xml \
    --propertiesjad target/RushOnRail.jad --classpath target/RushOnRail.jar \
    com.dortavex.RushOnRail.RushOnRail
