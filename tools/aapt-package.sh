#!/usr/bin/env bash
# Runs Debian's aapt (aapt1) over the app's res + every unpacked AAR's res.
# Usage: aapt-package.sh <project basedir> <build dir>
# Output: <build>/generated-sources/r/**/R.java, <build>/resources.ap_
set -euo pipefail
BASE=$1; OUT=$2
AARS=$OUT/aars/main
GEN=$OUT/generated-sources/r
APK=$OUT/resources.ap_
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
# R classes that are first-party sources in src/main/java: aapt must not generate them
SKIP_PKGS=" androidx.cardview org.osmdroid.wms "

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$GEN"; mkdir -p "$GEN"
res_args=(); pkgs=()
for d in "$AARS"/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  case "$SKIP_PKGS" in *" $pkg "*) continue ;; esac
  # only libraries that declare resources need an R class
  if [ -s "$d/R.txt" ]; then pkgs+=("$pkg"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")

set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  "${assets[@]}" \
  -I "$FW" \
  -J "$GEN" \
  -F "$APK" \
  --extra-packages "$extra"
