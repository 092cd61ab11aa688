#!/usr/bin/env bash
# Extracts every <in>/*.aar into <out>/<aar file name without .aar>/
# (classes.jar, libs/, res/, assets/, AndroidManifest.xml, R.txt), and removes
# dirs of AARs that are no longer there (version change without `mvn clean`).
# maven-dependency-plugin cannot unpack AARs itself ("No such archiver: 'aar'"), so it only copies them.
# Usage: unpack-aars.sh <dir with .aar files> <out dir>
set -euo pipefail
IN=$1; OUT=$2
mkdir -p "$IN" "$OUT"
shopt -s nullglob
for d in "$OUT"/*/; do
  d=${d%/}
  [ -f "$IN/$(basename "$d").aar" ] || rm -rf "$d"
done
for f in "$IN"/*.aar; do
  f=$(cd "$(dirname "$f")" && pwd)/$(basename "$f")
  dest="$OUT/$(basename "$f" .aar)"
  [ -f "$dest/.unpacked" ] && continue
  rm -rf "$dest"; mkdir -p "$dest"
  if command -v unzip >/dev/null; then   # fast path; `jar` (always there with the JDK) starts a JVM per AAR
    unzip -q -o "$f" 'classes.jar' 'libs/*' 'res/*' 'assets/*' 'AndroidManifest.xml' 'R.txt' -d "$dest" || [ $? -eq 11 ]  # 11 = some patterns matched nothing
  else
    ( cd "$dest" && jar xf "$f" classes.jar libs res assets AndroidManifest.xml R.txt )
  fi
  touch "$dest/.unpacked"
done
