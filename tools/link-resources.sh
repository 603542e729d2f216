#!/usr/bin/env bash
# Called by pom.xml: unpacks the AARs that Maven copied, puts their classes on the class paths
# and links the app's resources with theirs by Debian's aapt.
# Usage: link-resources.sh <aar dir> <classes dir> <manifest> <res dir> <resource apk> <R sources dir>
set -euo pipefail
aars=$1 classes=$2 manifest=$3 appres=$4 apk=$5 gen=$6
cd "$aars"
res=() pkgs=()
for a in *.aar; do
  d=${a%.aar}
  rm -rf "$d"
  unzip -qo "$a" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d "$classes" -x 'META-INF/*'
  if [ -d "$d/res" ]; then
    # aapt1 knows no <id name=".."/> tag
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=\("[^"]*"\)[^>]*\/>/<item type="id" name=\1\/>/g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$gen"
IFS=:
aapt package -f -m --auto-add-overlay -M "$manifest" -I /usr/share/android-framework-res/framework-res.apk \
  -S "$appres" "${res[@]}" --extra-packages "${pkgs[*]}" --custom-package "${pkgs[0]}" -F "$apk" -J "$gen"
