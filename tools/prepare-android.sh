#!/usr/bin/env bash
# Run by Maven in generate-sources. Puts the classes of the AARs that the build depends on into
# target/classes (test-only AARs into target/test-classes), and makes R for the app's package and
# for every AAR's package, with the binary resource apk that Robolectric loads, using Debian's aapt.
# Usage: prepare-android.sh TARGET_DIR FRAMEWORK_RES_APK ANDROID_ALL_JAR
set -euo pipefail
target=$1
framework=$2
android_all=$3
base=$(cd "$(dirname "$0")/.." && pwd)
unpacked=$target/aar
mkdir -p "$unpacked" "$target/classes" "$target/test-classes"

res_args=()
packages=()
unpack() { # list-file classes-dir
  [ -s "$1" ] || return 0
  for aar in $(tr ':' ' ' < "$1"); do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    if [ ! -f "$dir/.done" ]; then
      rm -rf "$dir"
      unzip -q -o "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
      done
      if [ -d "$dir/res" ]; then
        # aapt v1 does not know aapt2's <id name="x"/> shorthand.
        { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i 's/<id name=\("[^"]*"\)\s*\/>/<item type="id" name=\1\/>/g'
      fi
      touch "$dir/.done"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
}
unpack "$target/aars-main.txt" "$target/classes"
unpack "$target/aars-test.txt" "$target/test-classes"

# framework-res.apk is API 29, while newer AARs name framework attributes added later (androidx.core's
# android:lStar). A second include apk declares the public attrs of android.R.attr in the android-all
# jar that framework-res lacks, with their real ids; fields without a value (@FlaggedApi) are skipped.
fw_extra=$target/framework-extra
if [ ! -f "$fw_extra/framework-extra.apk" ]; then
  rm -rf "$fw_extra"
  mkdir -p "$fw_extra/res/values"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' \
    > "$fw_extra/AndroidManifest.xml"
  aapt dump resources "$framework" | sed -n 's/^ *spec resource 0x[0-9a-f]* android:attr\/\([^:]*\):.*/\1/p' \
    > "$fw_extra/known.txt"
  javap -constants -cp "$android_all" 'android.R$attr' \
    | sed -n 's/^ *public static final int \([A-Za-z0-9_]*\) = \([0-9]*\);$/\1 \2/p' \
    | awk 'NR == FNR { known[$1] = 1; next } !($1 in known) { printf "%s 0x%08x\n", $1, $2 }' \
      "$fw_extra/known.txt" - > "$fw_extra/missing.txt"
  awk 'BEGIN { print "<resources>" } { print "  <attr name=\"" $1 "\"/>" } END { print "</resources>" }' \
    "$fw_extra/missing.txt" > "$fw_extra/res/values/attrs.xml"
  awk 'BEGIN { print "<resources>" } { print "  <public type=\"attr\" name=\"" $1 "\" id=\"" $2 "\"/>" }
    END { print "</resources>" }' "$fw_extra/missing.txt" > "$fw_extra/res/values/public.xml"
  # -x: ids of a non-application package (package id 0x01, as the framework's).
  aapt package -f -x -M "$fw_extra/AndroidManifest.xml" -S "$fw_extra/res" -F "$fw_extra/framework-extra.apk"
fi

gen=$target/r-gen
rm -rf "$gen"
mkdir -p "$gen"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
# Two include tables of package "android" make aapt warn about their different attr counts at each
# look-up of an attr past framework-res's last one; those warnings are left out of its error output.
{ aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
    -I "$framework" -I "$fw_extra/framework-extra.apk" -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra" \
    2>&1 1>&3 3>&- | { grep -v -e 'entry count inconsistent' -e 'is beyond type entryCount' || true; } >&2; } 3>&1

# Copy only the R files that changed, so that an unchanged R does not force a full recompile.
out=$target/generated-sources/r
(cd "$gen" && find . -name R.java) | while read -r f; do
  mkdir -p "$out/$(dirname "$f")"
  cmp -s "$gen/$f" "$out/$f" || cp "$gen/$f" "$out/$f"
done
