#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (see pom.xml).
#  1. unzips every AAR listed by dependency:build-classpath,
#  2. extracts each AAR's classes.jar (+ libs/*.jar) into target/classes (compile-scope AARs)
#     or target/test-classes (test-only AARs such as androidx.test:monitor),
#  3. runs Debian's aapt over app res + all AAR res dirs, generating R.java for the app package
#     and for every library package (--extra-packages), plus the binary resource apk for Robolectric.
set -euo pipefail
BASE=$1 OUT=$2 FW=$3
AARS=$OUT/aars GEN=$OUT/generated-sources/aapt
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found: apt-get install -y android-framework-res" >&2; exit 1; }
rm -rf "$AARS" "$GEN"
mkdir -p "$AARS" "$GEN" "$OUT/classes" "$OUT/test-classes"

list() { tr ':' '\n' < "$1" | sed '/^$/d'; }
main_aars=$(list "$OUT/aar-main.txt")
all_aars=$(list "$OUT/aar-all.txt")

res_args=() pkgs=() i=0
for aar in $all_aars; do
  i=$((i+1))
  d=$AARS/$i-$(basename "$aar" .aar)   # index prefix: android.arch.core:runtime and android.arch.lifecycle:runtime share a file name
  unzip -q -o "$aar" -d "$d"
  if grep -qxF "$aar" <<<"$main_aars"; then dest=$OUT/classes; main=1; else dest=$OUT/test-classes; main=0; fi
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
  done
  [ $main = 1 ] || continue
  has_res=0
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); has_res=1; fi
  # a library needs its own R class if it declares symbols (R.txt) - or, for old AARs without R.txt, if it has res
  if [ -s "$d/R.txt" ] || { [ ! -f "$d/R.txt" ] && [ $has_res = 1 ]; }; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$FW" \
  -J "$GEN" --extra-packages "$extra" \
  -F "$OUT/resources.ap_"
# aapt also writes Manifest.java for the custom permission; the sources hold their own copy of it
[ -f "$BASE/src/main/java/tj/proj/org/aprojectenterprise/Manifest.java" ] && rm -f "$GEN/tj/proj/org/aprojectenterprise/Manifest.java"
echo "aar-res.sh: $i AARs, ${#res_args[@]}/2 res dirs, R for the app + $extra"
