#!/usr/bin/env bash
# Starts the promo server stand-in, then the app's launcher screen in Robolectric (see README).
set -e
cd "$(dirname "$0")"
java stubs/promo-server/PromoServer.java 9339 stubs/promo-server/items.json &
server=$!
trap 'kill $server' EXIT
for i in $(seq 100); do (: < /dev/tcp/127.0.0.1/9339) 2>/dev/null && break; sleep 0.2; done
mvn -q -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
