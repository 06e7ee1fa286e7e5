#!/bin/bash
# Build step run by Maven at generate-sources (see ../shared/BUILD.md):
# puts the AARs' classes on the class path, makes R with Debian's aapt from the app's and the
# AARs' resources, writes Robolectric's test config and makes the stand-in server's keystore.
set -e
pass=$1
t=target
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
packages=()
for aar in $t/aars/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    rm -rf "$d" && unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $t/classes
    for jar in "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $t/classes; done
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -s "$d/R.txt" ] && [ "$p" != androidx.cardview ]; then packages+=("$p"); fi
    [ -d "$d/res" ] && res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.tordalio.slobodanjovanovski.tordalio
PROPS
[ -f $t/stand-in.p12 ] || keytool -genkeypair -alias stand-in -keyalg RSA -validity 3650 \
    -dname CN=www.time.mk -ext SAN=dns:www.time.mk,dns:api.backend.example \
    -storetype PKCS12 -keystore $t/stand-in.p12 -storepass "$pass" -keypass "$pass"
