#!/usr/bin/env bash
# Called by exec-maven-plugin (phase generate-sources).
#  1. Builds the database asset Pokeinfo_v10.sqlite from its SQL text ($DB_SQL) with sqlite3, into a
#     copy of the app's assets folder beside the resource apk.
#  2. Extracts every AAR that maven-dependency-plugin copied under <aars-dir> into a sibling folder
#     (foo-1.0.aar -> foo-1.0/), so that its classes.jar, res/ and AndroidManifest.xml can be used.
#  3. Runs Debian's aapt over the app's res/ plus the res/ of every main-scope AAR, generating
#     R.java for the app package and for every library package (--extra-packages), and writes the
#     resource apk that Robolectric loads (binary resources mode), assets included.
#
# usage: aapt-package.sh <manifest> <app-res-dir> <app-assets-dir> <aars-dir> <gen-src-dir> <out-apk>
#   <aars-dir>/main holds compile/runtime-scope AARs (resources compiled), <aars-dir>/test test-scope AARs.
# env:   JAR (the JDK's jar tool; the pom passes ${java.home}/bin/jar), AAPT (default: aapt),
#        FRAMEWORK_RES (default: /usr/share/android-framework-res/framework-res.apk), DB_SQL (the SQL)
set -euo pipefail

manifest=$1 app_res=$2 app_assets=$3 aars=$4 gen=$5 out_apk=$6
jar_bin=${JAR:-jar}
aapt_bin=${AAPT:-aapt}
framework_res=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v "$aapt_bin" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
command -v sqlite3 >/dev/null || { echo "sqlite3 not found: apt-get install sqlite3" >&2; exit 1; }
[ -f "$framework_res" ] || { echo "$framework_res missing: apt-get install android-framework-res" >&2; exit 1; }

# 1. assets: the app's own, plus the database built from SQL
assets=$(dirname "$out_apk")/assets
rm -rf "$assets" && mkdir -p "$assets"
cp -r "$app_assets"/. "$assets"/
sqlite3 -bail "$assets/Pokeinfo_v10.sqlite" < "$DB_SQL"

# 2. extract AARs (skipped when already extracted from the same file)
while IFS= read -r -d '' aar; do
  dir=${aar%.aar}
  if [ ! -f "$dir/.extracted" ] || [ "$aar" -nt "$dir/.extracted" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && "$jar_bin" xf "$aar")
    touch "$dir/.extracted"
  fi
done < <(find "$aars" -name '*.aar' -print0)

# 3. aapt over app res + main-scope AAR res
res_args=(-S "$app_res")     # first -S wins on conflicts: app res overrides library res
packages=()
while IFS= read -r -d '' lib_manifest; do
  lib_dir=$(dirname "$lib_manifest")
  pkg=$(tr '\n' ' ' < "$lib_manifest" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
  [ -n "$pkg" ] && packages+=("$pkg")
  if [ -d "$lib_dir/res" ] && [ -n "$(ls -A "$lib_dir/res")" ]; then
    res_args+=(-S "$lib_dir/res")
  fi
done < <(find "$aars/main" -name AndroidManifest.xml -print0 | sort -z)

extra=$(IFS=:; echo "${packages[*]}")
mkdir -p "$gen" "$(dirname "$out_apk")"
rm -f "$out_apk"

echo "aapt: app + ${#packages[@]} library packages, $(( ${#res_args[@]} / 2 )) res dirs"
"$aapt_bin" package -f -m \
  --auto-add-overlay \
  -M "$manifest" \
  -I "$framework_res" \
  "${res_args[@]}" \
  -A "$assets" \
  -J "$gen" \
  --extra-packages "$extra" \
  -F "$out_apk"
