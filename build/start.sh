#!/usr/bin/env bash
# Starts the app as a user would: the replacement server, then the launcher intent under
# Robolectric with the location permission granted and a device position set. Prints the first
# screen's texts and saves target/screen.png.
#   build/start.sh [-Dlat=.. -Dlon=..] [-Donboarded=true]
cd "$(dirname "$0")/.."
mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "$@" \
    | grep -vE '^\[|^WARNING|^SLF4J|Intent = |\[Robolectric\]'
