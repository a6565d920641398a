#!/usr/bin/env bash
# Starts the app in Robolectric (see README):
#   bash start.sh [activity class] [rows file] [texts or ids to click, comma-separated] [intent extras, comma-separated key=value] [-Dstart.nogrant=true]
set -euo pipefail
cd "$(dirname "$0")"
rows="${2:-}"; [ -n "$rows" ] && rows="$(realpath "$rows")"
exec mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.activity="${1:-}" -Dstart.rows="$rows" -Dstart.click="${3:-}" -Dstart.extras="${4:-}" "${@:5}"
