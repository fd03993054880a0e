#!/bin/bash
# Resource step of the Maven build (generate-sources): unpacks every AAR that Maven copied to
# target/aars, merges the app's res with theirs, writes R.java for the app and each package that reads an R, the
# resources APK Robolectric loads; the AARs' classes go into target/classes, on every class path.
set -e
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
PACKAGES=com.pelnemex.sdk:com.ralsatec.global:com.misaza.time.wallet.basiclib:com.misaza.global
RES=()
rm -rf $T/generated-sources/r $T/resources.ap_ && mkdir -p $T/classes $T/generated-sources/r $T/test-config/com/android/tools
for f in $T/aars/*.aar; do
  aar=${f%.aar}
  [ -d "$aar" ] || (mkdir -p "$aar" && cd "$aar" && jar xf "../$(basename "$f")")
  [ -f "$aar/classes.jar" ] && (cd $T/classes && jar xf "../../$aar/classes.jar")
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    RES+=(-S "$aar/res")
    PACKAGES="$PACKAGES:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)"
  fi
done
rm -rf $T/classes/META-INF
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I $FW -J $T/generated-sources/r --extra-packages "$PACKAGES" -F $T/resources.ap_ 2>&1 \
  | grep -v 'warning: string .* has no default translation' || true
[ -f $T/resources.ap_ ] || { echo "aapt failed"; exit 1; }
cat > $T/test-config/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.misaza.sm
P
