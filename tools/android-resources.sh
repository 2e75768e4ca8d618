#!/usr/bin/env bash
# Unpacks the AAR dependencies (Maven puts none on a class path) and compiles the app's resources
# with Debian's aapt: R classes into target/generated-sources/r, the resource table into
# target/resources.ap_ (read by Robolectric through test_config.properties).
# Usage: tools/android-resources.sh <framework-res.apk>
set -euo pipefail
framework="$1"
target=target
res_args=()
packages=()

for aar in "$target"/aar/main/*.aar; do
  [ -e "$aar" ] || continue
  dir="$target/aar/unpacked/$(basename "$aar" .aar)"
  rm -rf "$dir"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$target/classes"
  fi
  if [ -d "$dir/res" ]; then
    # aapt v1 does not know aapt2's short form of an id declaration.
    grep -rl '<id name=' "$dir/res" | xargs -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' || true
    res_args+=(-S "$dir/res")
  fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$package" ] && packages+=("$package")
done

# Test-only AARs (androidx.test:monitor for Robolectric): classes only.
mkdir -p "$target/test-classes"
for aar in "$target"/aar/test/*.aar; do
  [ -e "$aar" ] || continue
  [ -e "$target/aar/main/$(basename "$aar")" ] && continue
  dir="$target/aar/unpacked-test/$(basename "$aar" .aar)"
  rm -rf "$dir"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$target/test-classes"
  fi
done

extra=$(IFS=:; echo "${packages[*]:-}")
extra="${extra:+$extra:}com.cyberia.platform.collection"
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r" src/main/assets
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$extra"
