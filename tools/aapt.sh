#!/usr/bin/env bash
# Android resource step of the Maven build (run by exec-maven-plugin in generate-sources).
#  1. unzips every AAR listed by maven-dependency-plugin:build-classpath (in Maven's dependency order)
#     into target/aar/{main,test}/NNN-name/ and unzips its classes.jar (+ libs/*.jar) into
#     target/classes (main AARs) or target/test-classes (test-only AARs, e.g. androidx.test:monitor);
#  2. runs Debian's aapt once over the app's res/ and every AAR's res/, linked against the API 29
#     framework-res.apk, writing target/resources.ap_ (the binary resource table Robolectric loads)
#     and R.java for the app package and every library package that has resources (--extra-packages),
#     all with the ids of that one table.
set -euo pipefail

AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
BASEDIR=${BASEDIR:-$(pwd)}
TARGET=${TARGET:-$BASEDIR/target}
MANIFEST=${MANIFEST:-$BASEDIR/src/main/AndroidManifest.xml}
APP_RES=${APP_RES:-$BASEDIR/src/main/res}
APP_ASSETS=${APP_ASSETS:-$BASEDIR/src/main/assets}

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

unpack() { # $1 = list file written by dependency:build-classpath, $2 = unpack dir, $3 = classes dir
  local list=$1 out=$2 classes=$3 i=0 aar d j
  rm -rf "$out"; mkdir -p "$out" "$classes"
  [ -s "$list" ] || return 0
  while IFS= read -r aar || [ -n "$aar" ]; do
    [ -n "$aar" ] || continue
    i=$((i + 1))
    d=$out/$(printf %03d $i)-$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$classes"; fi
    done
  done < <(tr ':' '\n' < "$list")
}

unpack "$TARGET/aar/main.list" "$TARGET/aar/main" "$TARGET/classes"
unpack "$TARGET/aar/test.list" "$TARGET/aar/test" "$TARGET/test-classes"

# aapt (v1) rejects two things that aapt2-built AARs contain; rewrite them in the unpacked copies:
#  <id name="x"/>                                  -> <item type="id" name="x"/>
#  <attr format="float" name="android:alpha"/> in a declare-styleable -> <attr name="android:alpha"/>
#  <dimen name="x">30%</dimen>                     -> <item name="x" type="dimen" format="fraction">30%</item>
find "$TARGET/aar/main" -path '*/res/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
  -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'

# aapt2's <macro name="m">value</macro> (material >= 1.6) is unknown to aapt (v1): substitute each
# @macro/m reference by its value and drop the <macro> elements.
macros=$TARGET/aar/macros.tsv
perl -ne 'while (/<macro name="([^"]+)">([^<]*)<\/macro>/g) { print "$1\t$2\n" }' \
  $(find "$TARGET/aar/main" -path '*/res/values*/*.xml') > "$macros"
if [ -s "$macros" ]; then
  grep -rlZ --include='*.xml' 'macro' "$TARGET/aar/main" | xargs -0 -r perl -i -e '
    BEGIN { open(M, "<", shift) or die; while (<M>) { chomp; my ($k, $v) = split /\t/, $_, 2; $m{$k} = $v } }
    while (<>) {
      s/<macro name="[^"]+">[^<]*<\/macro>//g;
      s/\@macro\/([A-Za-z0-9_.]+)/exists $m{$1} ? $m{$1} : "\@macro\/$1"/ge;
      print;
    }' "$macros"
fi

# aapt (v1) fails on '@id/x' used before the '@+id/x' that creates it later in the same layout
# (material's layouts do this): declare every id named in the AARs' R.txt up front.
ids=$TARGET/aar/ids/res/values
mkdir -p "$ids"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  cat "$TARGET"/aar/main/*/R.txt 2>/dev/null | awk '$2 == "id" { print $3 }' | sort -u |
    sed 's#.*#    <item type="id" name="&"/>#'
  echo '</resources>'; } > "$ids/aar_ids.xml"

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
res_args=(-S "$APP_RES")
extra=()
for d in "$TARGET"/aar/main/*/; do
  d=${d%/}
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  # a library needs an R class when its R.txt lists symbols
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] && [[ " ${extra[*]-} " != *" $pkg "* ]]; then extra+=("$pkg"); fi
  fi
done

res_args+=(-S "$TARGET/aar/ids/res")

# With ANDROID_ALL_JAR set: newer AndroidX (core >= 1.7) declares framework attributes newer than
# API 29, e.g. android:lStar, which framework-res.apk lacks.  Build a small extra include package named
# "android" (package id 0x01, aapt -x) that declares every android.R.attr of the android-all jar above
# the highest attr id of framework-res.apk, at its real id, and pass it as a second -I.
include_args=(-I "$FRAMEWORK_RES")
if [ -n "${ANDROID_ALL_JAR:-}" ]; then
  stub=$TARGET/aapt/android-attrs
  rm -rf "$stub"; mkdir -p "$stub/res/values"
  max=$("$AAPT" dump resources "$FRAMEWORK_RES" | sed -n 's/.*spec resource 0x\(0101[0-9a-f]\{4\}\) android:attr\/.*/\1/p' | sort | tail -1)
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$stub/AndroidManifest.xml"
  javap -constants -cp "$ANDROID_ALL_JAR" 'android.R$attr' |
    awk -v max=$((16#$max)) '$4 == "int" && $6 == "=" { v = $7; sub(";", "", v); if (v + 0 > max) print $5, v }' |
    { echo '<resources>'
      while read -r name val; do
        printf '    <attr name="%s"/>\n    <public type="attr" name="%s" id="0x%08x"/>\n' "$name" "$name" "$val"
      done
      echo '</resources>'; } > "$stub/res/values/attrs.xml"
  "$AAPT" package -f -x -M "$stub/AndroidManifest.xml" -S "$stub/res" -F "$stub.apk"
  include_args+=(-I "$stub.apk")
fi

gen=$TARGET/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen" "$TARGET/r-txt"
asset_args=()
[ -d "$APP_ASSETS" ] && asset_args=(-A "$APP_ASSETS")
extra_list=$(IFS=:; echo "${extra[*]-}")

# --max-res-version 29: resource directories qualified -v30 and up (e.g. material's color-v31/ that use
# @android:color/system_* of API 31) cannot link against the API 29 framework and are left out.
cmd=("$AAPT" package -f -m --auto-add-overlay --max-res-version "${MAX_RES_VERSION:-29}"
  -M "$MANIFEST" "${include_args[@]}" "${res_args[@]}" "${asset_args[@]}"
  ${extra_list:+--extra-packages "$extra_list"}
  -J "$gen" --output-text-symbols "$TARGET/r-txt" -F "$TARGET/resources.ap_")
echo "${cmd[*]}" > "$TARGET/aapt-command.txt"
echo "aapt: $((${#res_args[@]} / 2)) res dirs, extra packages: ${#extra[@]} (full command in target/aapt-command.txt)"
set +e +o pipefail
"${cmd[@]}" 2>&1 | grep -v '^ResourceType W'   # lookups of the stub's ids past the API 29 attr table warn
rc=${PIPESTATUS[0]}
exit "$rc"
