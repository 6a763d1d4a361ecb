#!/usr/bin/env bash
# Signs the app's package (target/app-resources.apk, the package that the host installs) with the
# build's own signing key, and makes the newer version's package that the stand-in serves to the
# update check (the "update" entry of stubs/server/data-shell.json): the app's package name at that
# version, signed with the same key.  $1 project root, $2 target folder
set -euo pipefail
base=$1; out=$2/packages
mkdir -p "$out"
if [ ! -f "$out/app.p12" ]; then
  keytool -genkeypair -alias app -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=vosapp, O=build" \
    -keystore "$out/app.p12" -storetype PKCS12 -storepass vosapp -keypass vosapp >/dev/null 2>&1
fi
sign() { jarsigner -keystore "$out/app.p12" -storepass vosapp -sigalg SHA256withRSA -digestalg SHA-256 "$1" app >/dev/null; }
sign "$2/app-resources.apk"
version=$(sed -n 's/.*"version": "\([0-9.]*\)".*/\1/p' "$base/stubs/server/data-shell.json")
file=$(sed -n 's/.*"file": "\([^"]*\)".*/\1/p' "$base/stubs/server/data-shell.json")
code=$(echo "$version" | awk -F. '{print $1 * 10000 + $2 * 100 + $3}')
cat > "$out/AndroidManifest.xml" <<XML
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="com.synerel.vosapp"
    android:versionCode="$code" android:versionName="$version" />
XML
aapt package -f -M "$out/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk -F "$base/$file"
sign "$base/$file"
