#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes or target/test-classes) and runs Debian's aapt
# over the app's res and the AARs' res: R.java for every package, and the resources apk Robolectric reads.
# Called by exec-maven-plugin: aapt.sh <basedir> <target dir> <app package>
set -euo pipefail
base=$1; target=$2; pkg=$3
framework=/usr/share/android-framework-res/framework-res.apk
aars=$target/aars; libres=$target/aapt/libres; gen=$target/generated-sources/r
mkdir -p "$aars" "$libres" "$gen" "$target/classes" "$target/test-classes" "$target/aapt/assets"
rm -rf "$libres"/* "$target/aapt/assets"/*

res_args=(); packages=()
unpack() { # unpack <aar> <classes dir>
  local aar=$1 classes=$2 name dir
  name=$(basename "$aar" .aar); dir=$aars/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"; done
  fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$libres/$name"
    # aapt1 knows neither the aapt2 shorthand <id name=".."/> nor android:lStar (API 31)
    find "$libres/$name" -name '*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)"\s*/>|<item name="\1" type="id"/>|g' \
      -e '/<attr name="android:lStar"\s*\/>/d' {} +
    res_args+=(-S "$libres/$name")
  fi
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$target/aapt/assets/" || true
}
for aar in "$target"/aar-files/*.aar; do [ -f "$aar" ] && unpack "$aar" "$target/classes"; done
for aar in "$target"/aar-test-files/*.aar; do [ -f "$aar" ] && unpack "$aar" "$target/test-classes"; done

[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$target/aapt/assets/"
cp "$base/src/main/AndroidManifest.xml" "$target/aapt/AndroidManifest.xml"
extra=$(printf '%s\n' "${packages[@]}" | grep -v "^$pkg\$" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$target/aapt/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" -A "$target/aapt/assets" \
  -I "$framework" -J "$gen" --extra-packages "$extra" -F "$target/aapt/resources.ap_"
