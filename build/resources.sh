#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class path and makes R and the packaged resources with aapt.
#   $1 project root, $2 target folder
set -euo pipefail
base=$1; target=$2; gen=$target/generated-sources/aapt
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$gen" "$target/aar" "$target/classes" "$target/test-classes"
unpack() {   # $1 folder of .aar files, $2 class output folder
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    if [ "$1" != "$target/aar-files/main" ] && [ -e "$target/aar-files/main/$(basename "$f")" ]; then continue; fi
    d=$target/aar/$(basename "$f" .aar)
    if [ ! -f "$d/.done" ] || [ "$f" -nt "$d/.done" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
      # aapt 1 wants ids as items, no format on android: attributes, and ids defined before use
      if [ -d "$d/res/values" ]; then
        sed -i 's#<id name=#<item type="id" name=#; s#<attr format="[^"]*" name="android:#<attr name="android:#g' "$d"/res/values/*.xml
      fi
      if [ -d "$d/res" ]; then find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +; fi
      touch "$d/.done"
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi; done
  done
}
unpack "$target/aar-files/main" "$target/classes"
unpack "$target/aar-files/test" "$target/test-classes"
# The R packages that the code imports (the app's own package comes from the manifest).
pkgs=com.synerel.vosapp.workbench:com.synerel.vosapp.chat:com.synerel.vosapp.commons.logic:com.synerel.vosapp.marketing
pkgs=$pkgs:com.synerel.vosapp.diagnosis:com.synerel.vosapp.supplychain
pkgs=$pkgs:com.ralvevo.jalsalia.commons.ui:com.ralvevo.jalsalia.commons.utils:com.ralvevo.jalsalia.commons.logger:com.ralvevo.jalsalia.commons.cordova
pkgs=$pkgs:com.synerel.vcsp.common.ui:com.synerel.vcsp.captcha:com.synerel.vcsp.account:com.synerel.vcsp.push:com.synerel.vcsp.commons.cordova
pkgs=$pkgs:com.jaltelio.image.ioffice_flutter_plugin
res_args=(-S "$base/src/main/res")
for f in "$target"/aar-files/main/*.aar; do
  d=$target/aar/$(basename "$f" .aar)
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); pkgs=$pkgs:$pkg; fi
done
mkdir -p "$base/src/main/assets"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -A "$base/src/main/assets" -I "$framework" --extra-packages "$pkgs" -J "$gen" -F "$target/app-resources.apk"
# R's numbers are inlined where they are read: when R changes, the Java compile must start over
sum=$(find "$gen" -name R.java -exec md5sum {} + | sort | md5sum | cut -d' ' -f1)
if [ "$(cat "$target/r.sum" 2>/dev/null)" != "$sum" ]; then
  rm -rf "$target/maven-status/maven-compiler-plugin/compile/java-compile"
  echo "$sum" > "$target/r.sum"
fi
mkdir -p "$target/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$base/src/main/AndroidManifest.xml" "$target/app-resources.apk" com.synerel.vosapp \
  > "$target/test-classes/com/android/tools/test_config.properties"
