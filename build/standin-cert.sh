#!/usr/bin/env bash
# Makes the stand-in server's certificate for every host of stubs/server/hosts, and a trust store
# holding it for the JVM that runs the app (-Djavax.net.ssl.trustStore).  $1 project root, $2 target folder
set -euo pipefail
base=$1; out=$2/standin
[ -f "$out/trust.p12" ] && [ "$out/trust.p12" -nt "$base/stubs/server/hosts" ] && exit 0
rm -rf "$out"; mkdir -p "$out"
san=$(awk '!/^#/ && NF>1 {printf "%sdns:%s", (n++ ? "," : ""), $2}' "$base/stubs/server/hosts")
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=standin.synerel.com, O=stand-in" \
  -ext "SAN=$san" -keystore "$out/server.p12" -storetype PKCS12 -storepass standin -keypass standin >/dev/null 2>&1
keytool -exportcert -alias standin -keystore "$out/server.p12" -storepass standin -file "$out/server.cer" >/dev/null 2>&1
keytool -importcert -noprompt -alias standin -file "$out/server.cer" -keystore "$out/trust.p12" -storetype PKCS12 -storepass standin >/dev/null 2>&1
