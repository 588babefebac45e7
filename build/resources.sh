#!/usr/bin/env bash
# Unpacks the .aar libraries that maven-dependency-plugin copied to target/aar-files: their classes go
# to target/classes, their resources are compiled with the app's by aapt into the R classes and
# target/resources.ap_, and Robolectric is told where the resources are. The libraries that only
# the tests use (from target/aar-test-files) go to target/test-classes.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
res_args=(-S src/main/res)
packages=(com.eltaria.apputils)
for aar in "$T"/aar-files/*.aar; do
  dir="$T/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    find "$dir/res" -name '*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
      -e '/<attr name="android:lStar"\/>/d' {} +
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  case "$pkg" in
    ""|com.eltaria.adnetwork|com.google.android.material) ;;
    *) packages+=("$pkg") ;;
  esac
done
mkdir -p "$T/test-classes"
for aar in "$T"/aar-test-files/*.aar; do
  [ -f "$T/aar-files/$(basename "$aar")" ] && continue
  unzip -qo "$aar" classes.jar -d "$T/aar/test"
  unzip -qo "$T/aar/test/classes.jar" -d "$T/test-classes"
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -A src/main/assets -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$extra"
mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.drarenor.traveller.main
EOF
