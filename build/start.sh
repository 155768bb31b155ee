#!/usr/bin/env bash
# Starts the app as a user would: the replacement server, then the launcher intent under
# Robolectric with the location permission granted and a device position set. Prints the first
# screen's texts and saves target/screen.png.
#   build/start.sh [-Dlat=.. -Dlon=..] [-Donboarded=true]
cd "$(dirname "$0")/.."
# The host's noise (Maven, Robolectric, SLF4J) comes on both streams, some of it in terminal
# colours: drop the colour codes, then the noise; the exit status stays Maven's.
mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "$@" 2>&1 \
    | sed -E 's/\x1b\[[0-9;]*m//g; /^\[|^WARNING|^SLF4J|Intent = |\[Robolectric\]|^$/d'
exit "${PIPESTATUS[0]}"
